/*
 * SkuCall asks native for a pending SKU and finishes it only where the billing stub owns it. No
 * pending SKU gives no GetSku, and an unbought one gives no SkuFinishNative. A bought one gives
 * SkuFinishNative with its bytes and no SkuCancel.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.tordero.GameTestBase;
import com.tordero.cmn.NativeEx;

import org.junit.Test;

import java.util.Arrays;

public class RestoreTest extends GameTestBase {
	/**
	 * Launch already asks GetSkuCnt, so the test compares with the count taken before each call.
	 */
	private static int skuCalls() { return nativeCalls("GetSkuCnt").size(); }

	@Test
	public void pendingSkuThatWasBoughtIsConsumedAndFinished() {
		IabHelper.recordPaidPurchase(new Purchase("gem500", "token-5"));
		// native has no pending SKU: the purchase is left alone
		int asked = skuCalls();
		callMain("SkuCall");
		assertTrue(runUntil(() -> skuCalls() > asked));
		assertTrue(nativeCalls("GetSku").isEmpty());

		// a pending SKU that was not bought
		NativeEx.SetSku("gem100".getBytes());
		callMain("SkuCall");
		assertTrue(runUntil(() -> nativeCalls("GetSku").size() == 1));
		assertTrue(nativeCalls("SkuFinishNative").isEmpty());

		NativeEx.SetSku("gem500".getBytes());
		callMain("SkuCall");
		assertTrue(runUntil(() -> !nativeCalls("SkuFinishNative").isEmpty()));
		assertEquals(Arrays.asList("SkuFinishNative(" + hex("gem500".getBytes()) + ")"), nativeCalls("SkuFinishNative"));
		assertTrue(nativeCalls("SkuCancel").isEmpty());
	}
}

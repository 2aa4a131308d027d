/*
 * CashBuyCall buys a SKU whose name comes as EUC-KR bytes. With the billing stub, an unowned SKU
 * ends as a cancel, CashCancelNative(2). Once recordPaidPurchase owns it, the purchase is consumed
 * and CashFinishNative gets its token and SKU as UTF-8 hex.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.tordero.GameTestBase;

import org.junit.Test;

import java.util.Arrays;

public class PurchaseTest extends GameTestBase {
	@Test
	public void unpaidPurchaseCancelsAndPaidOneIsConsumedAndFinished() throws Exception {
		callMain("CashBuyCall", "gem100", "보석".getBytes("EUC-KR"), 1100, "T1");
		assertTrue(runUntil(() -> !nativeCalls("CashCancelNative").isEmpty()));
		assertEquals("보석", Main.m_strCashName);
		assertEquals("1100", Main.m_strCashPrice);
		assertEquals(Arrays.asList("CashCancelNative(2)"), nativeCalls("CashCancelNative"));

		IabHelper.recordPaidPurchase(new Purchase("gem100", "token-1"));
		callMain("CashBuyCall", "gem100", "보석".getBytes("EUC-KR"), 1100, "T2");
		assertTrue(runUntil(() -> !nativeCalls("CashFinishNative").isEmpty()));
		assertEquals("CashFinishNative(" + hex("token-1", "UTF-8") + ", " + hex("gem100", "UTF-8") + ", null)",
				nativeCalls("CashFinishNative").get(0));
		// The paid buy adds no cancel.
		assertEquals(1, nativeCalls("CashCancelNative").size());
	}
}

package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper and the store behind it, which answers unpaid: setup
 * succeeds, the inventory holds no purchase and a purchase flow ends at once with a failure.
 * Only a test's own call to recordPaidPurchase makes a purchase owned; consuming it succeeds.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	public IabHelper(Context ctx, String base64PublicKey) { }

	public static void recordPaidPurchase(Purchase purchase) {
		synchronized (sOwned) { sOwned.put(purchase.getSku(), purchase); }
	}

	public void enableDebugLogging(boolean enable) { }

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * The listener is called at once on the caller's thread, unlike the real helper, which queries
	 * on a background thread and posts the result back.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		synchronized (sOwned) { inv.mPurchaseMap.putAll(sOwned); }
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	/** No store answers here, so the flow ends at once: paid only where a purchase is owned. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		Purchase purchase;
		synchronized (sOwned) { purchase = sOwned.get(sku); }
		if (purchase == null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase not paid"), null);
		else listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
	}

	/** A flow never waits for an activity result, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean owned;
		synchronized (sOwned) { owned = sOwned.remove(purchase.getSku()) != null; }
		if (owned) listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		else listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
	}

	public void dispose() { }
}

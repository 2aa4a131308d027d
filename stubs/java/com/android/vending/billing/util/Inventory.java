package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the in-app billing helper's inventory: the purchases owned, by product. */
public class Inventory {
	final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
}

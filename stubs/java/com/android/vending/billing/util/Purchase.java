package com.android.vending.billing.util;

/** Stand-in for the in-app billing helper's purchase: the product and its purchase token. */
public class Purchase {
	private final String mSku;
	private final String mToken;

	public Purchase(String sku, String token) {
		mSku = sku;
		mToken = token;
	}

	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
}

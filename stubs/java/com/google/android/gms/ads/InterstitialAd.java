package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK, which reaches no ad network: no ad is ever loaded. */
public final class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	private AdRequest lastRequest;

	public InterstitialAd(Context context) { }

	public void setAdUnitId(String id) { adUnitId = id; }
	public void setAdListener(AdListener listener) { adListener = listener; }
	public void loadAd(AdRequest request) { lastRequest = request; }
	/**
	 * Always false, unlike the real SDK, which answers true once an ad has loaded.
	 */
	public boolean isLoaded() { return false; }
	public void show() { }
}

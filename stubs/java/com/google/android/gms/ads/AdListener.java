package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which reaches no ad network: no ad is ever loaded. */
public abstract class AdListener {
	public void onAdClosed() { }
}

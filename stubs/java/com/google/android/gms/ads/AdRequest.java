package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which reaches no ad network: no ad is ever loaded. */
public final class AdRequest {
	private AdRequest() { }

	public static final class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}

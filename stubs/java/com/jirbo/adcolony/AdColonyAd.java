package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK, which reaches no ad network: no ad is ever ready. */
public class AdColonyAd {
	AdColonyAdListener listener;

	public boolean isReady() { return false; }

	/** Nothing is ready, so showing is an attempt that ends at once. */
	public void show() {
		if (listener != null) listener.onAdColonyAdAttemptFinished(this);
	}
}

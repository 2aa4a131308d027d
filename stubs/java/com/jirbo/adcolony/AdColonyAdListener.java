package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK, which reaches no ad network: no ad is ever ready. */
public interface AdColonyAdListener {
	void onAdColonyAdStarted(AdColonyAd ad);
	void onAdColonyAdAttemptFinished(AdColonyAd ad);
}

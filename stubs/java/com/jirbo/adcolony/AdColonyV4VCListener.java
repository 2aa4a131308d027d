package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK, which reaches no ad network: no ad is ever ready. */
public interface AdColonyV4VCListener {
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}

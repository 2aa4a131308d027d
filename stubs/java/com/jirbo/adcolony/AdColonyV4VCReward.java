package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK, which reaches no ad network: no ad is ever ready. */
public class AdColonyV4VCReward {
	private final boolean success;
	private final int amount;

	AdColonyV4VCReward(boolean success, int amount) {
		this.success = success;
		this.amount = amount;
	}

	public boolean success() { return success; }
	public int amount() { return amount; }
}

package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK, which reaches no ad network: no ad is ever ready. */
public class AdColonyV4VCAd extends AdColonyAd {
	final String zoneId;

	public AdColonyV4VCAd(String zoneId) { this.zoneId = zoneId; }

	public AdColonyV4VCAd withListener(AdColonyAdListener l) { listener = l; return this; }
	/**
	 * No results dialog is set up, unlike AdColony.
	 */
	public AdColonyV4VCAd withResultsDialog() { return this; }
	public int getAvailableViews() { return 0; }
}

package com.tapjoy;

import android.content.Context;

/** Stand-in for the Tapjoy SDK, which reaches no ad network: no content is ever available. */
public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() { return name; }
	public boolean isContentAvailable() { return false; }
	/**
	 * Never followed by onContentReady, unlike Tapjoy when content exists.
	 */
	public void requestContent() { listener.onRequestSuccess(this); }
	public void showContent() { }
}

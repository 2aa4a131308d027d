/*
 * Drives Main's AdCall by type number through callMain, then watches the ad libraries' static
 * fields and the AdFinishNative log. Type 0 connects with the user id, types 1 to 3 ask for an
 * offer wall, a rewarded video and an interstitial, and type 4 sends a "|" separated log as a
 * tracking event.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jirbo.adcolony.AdColony;
import com.tapjoy.Tapjoy;
import com.tordero.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends GameTestBase {
	private static void track(String log, String... fields) {
		// Clearing lastEvent first makes runUntil wait for this call's event rather than the
		// previous one.
		Tapjoy.lastEvent = null;
		callMain("AdCall", 4, log);
		assertTrue(runUntil(() -> Tapjoy.lastEvent != null));
		assertArrayEquals(fields, Tapjoy.lastEvent);
	}

	@Test
	public void adCallsConnectShowAndTrack() {
		callMain("AdCall", 0, "user-7");
		assertTrue(runUntil(() -> "user-7".equals(AdColony.customId)));
		assertNotNull(Tapjoy.connectListener);

		// offer wall: the spinner shows, no content answers AdFinishNative(0, 0) and stops it
		callMain("AdCall", 1, "");
		assertTrue(runUntil(() -> nativeCalls("AdFinishNative").size() == 1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// rewarded video with none ready
		callMain("AdCall", 2, "");
		assertTrue(runUntil(() -> nativeCalls("AdFinishNative").size() == 2));
		assertEquals("AdFinishNative(0, 0)", nativeCalls("AdFinishNative").get(1));

		// an interstitial not loaded shows nothing and answers nothing
		callMain("AdCall", 3, "");
		track("buy|gem|5", "buy", "gem", "5", "");
		assertEquals(2, nativeCalls("AdFinishNative").size());

		track("start", "start");
		// A log split by "|" gives four fields, padded with "" or cut after the fourth; a log with
		// no "|", or one that starts with it, is sent as a single field.
		track("a|b", "a", "b", "", "");
		track("a|b|c|d|e|f", "a", "b", "c", "d");
		track("a|b|", "a", "b", "", "");
		track("|a|b", "|a|b");
	}
}

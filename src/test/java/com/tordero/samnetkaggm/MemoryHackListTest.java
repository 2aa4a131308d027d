package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tordero.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MemoryHackListTest extends GameTestBase {
	/**
	 * closes is the running total of CloseNative calls, which add up over the test.
	 */
	private static void detectedAndClosed(int closes) {
		assertTrue(runUntil(() -> Main.m_bMemoryHackDialog));
		assertEquals("Memory Hack Application Detected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// closes native after 3 s
		assertTrue(runUntil(() -> nativeCalls("CloseNative").size() == closes));
		assertFalse(Main.m_bMemoryHackDialog);
	}

	@Test
	public void namesAreAddedAndALauncherAppThatMatchesClosesNative() {
		launcherApp("com.evil.hackapp", true);
		// Names are separated by "/"; neither com.x nor com.y matches com.evil.hackapp, so nothing
		// is detected.
		callMain("BrowserCall", 2, "com.x/com.y");
		assertTrue(runUntil(() -> Main.m_strMemHackName.contains("com.y")));
		assertFalse(Main.m_bMemoryHackDialog);
		assertTrue(nativeCalls("CloseNative").isEmpty());

		// a name ending in * matches any package that contains what comes before it
		callMain("BrowserCall", 2, "hack*");
		detectedAndClosed(1);

		// an exact name matches, the last of the list too
		launcherApp("com.evil.hackapp", false);
		launcherApp("com.b", true);
		callMain("BrowserCall", 2, "com.a/com.b");
		detectedAndClosed(2);
	}
}

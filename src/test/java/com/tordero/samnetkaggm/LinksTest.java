/*
 * BrowserCall kind 0 starts the store's activity with the product id as payload, and kind 1 views
 * the URL. Where the first store activity can't be found, the older store name is tried.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.tordero.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

public class LinksTest extends GameTestBase {
	@Test
	public void storeLinkFallsBackToTheOlderStoreAndUrlIsViewed() {
		ShadowApplication app = shadowOf(main.getApplication());
		callMain("BrowserCall", 0, "PID0001");
		runUntil(() -> app.peekNextStartedActivity() != null);
		Intent store = app.getNextStartedActivity();
		assertEquals(new ComponentName("com.lguplus.appstore", "android.lguplus.appstore.Store"), store.getComponent());
		assertEquals("PID0001", store.getStringExtra("payload"));

		// where the store is missing, the older store name is asked
		app.checkActivities(true);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName("android.lgt.appstore", "android.lgt.appstore.Store"));
		callMain("BrowserCall", 0, "PID0002");
		runUntil(() -> app.peekNextStartedActivity() != null);
		store = app.getNextStartedActivity();
		assertEquals(new ComponentName("android.lgt.appstore", "android.lgt.appstore.Store"), store.getComponent());
		assertEquals("PID0002", store.getStringExtra("payload"));

		// Turned off again, so viewing the URL needs no resolving browser.
		app.checkActivities(false);
		callMain("BrowserCall", 1, "http://localhost/home");
		runUntil(() -> app.peekNextStartedActivity() != null);
		Intent view = app.getNextStartedActivity();
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/home", view.getDataString());
	}
}

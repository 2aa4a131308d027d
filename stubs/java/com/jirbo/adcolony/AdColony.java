/*
 * Stores the configuration and listeners only. Unlike the AdColony SDK, this stub never calls any
 * registered listener.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AdColony SDK, which reaches no ad network: no ad is ever ready. */
public class AdColony {
	public static String customId;
	public static String appId;
	static String[] zoneIds;
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
	static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();

	public static void pause() { }
	public static void resume(Activity activity) { }
	public static void setCustomID(String id) { customId = id; }

	public static void configure(Activity activity, String clientOptions, String app, String... zones) {
		appId = app;
		zoneIds = zones;
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) { v4vcListeners.add(listener); }
	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) { availabilityListeners.add(listener); }
}

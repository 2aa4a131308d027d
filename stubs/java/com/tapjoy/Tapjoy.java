package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/** Stand-in for the Tapjoy SDK, which reaches no ad network: no content is ever available. */
public class Tapjoy {
	public static String sdkKey;
	static Hashtable<String, ?> connectFlags;
	public static TJConnectListener connectListener;
	static String userId;
	static boolean debug;
	/** The fields of the last event tracked. */
	public static String[] lastEvent;

	public static void onActivityStart(Activity activity) { }
	public static void onActivityStop(Activity activity) { }

	/**
	 * Unlike Tapjoy, this never calls onConnectSuccess or onConnectFailure.
	 */
	public static void connect(Context context, String key, Hashtable<String, ?> flags, TJConnectListener listener) {
		sdkKey = key;
		connectFlags = flags;
		connectListener = listener;
	}

	public static void setUserID(String id) { userId = id; }
	public static void setDebugEnabled(boolean enable) { debug = enable; }
	public static void trackEvent(String name) { lastEvent = new String[] { name }; }

	public static void trackEvent(String category, String name, String parameter1, String parameter2) {
		lastEvent = new String[] { category, name, parameter1, parameter2 };
	}
}

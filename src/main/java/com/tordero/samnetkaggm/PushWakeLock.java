package com.tordero.samnetkaggm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen for a push dialog shown over the lock screen; WakeLockPushMsg releases the
 * lock after the screen timeout.
 */
public class PushWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	static void acquireCpuWakeLock(Context context) {
		// A second call while the lock is held does nothing, so one release always undoes it.
		if (sCpuWakeLock != null) return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "samnetkaggm:PushWakeLock");
		sCpuWakeLock.acquire();
	}

	static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			// Clearing the field lets the next push acquire again, and makes a repeated release do
			// nothing.
			sCpuWakeLock = null;
		}
	}
}

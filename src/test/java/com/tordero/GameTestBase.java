/*
 * Base for Robolectric tests that start Main in landscape and then check what Main and the engine
 * did. Each test gets a fresh Main that has been created, started, resumed and made visible, and
 * the main looper is drained before the test body runs. Calls the engine makes into native code
 * are read back from log entries under the tag SmartEs, written as name(args). callMain reaches
 * Main's static methods by reflection, runUntil polls while background work finishes, and
 * launcherApp edits the package manager so launcher queries see or lose an app.
 */
package com.tordero;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.tordero.samnetkaggm.Main;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Main under Robolectric in landscape, as GameStart runs it, and what the native stand-in received. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class GameTestBase {
	protected ActivityController<Main> controller;
	protected Main main;

	@Before
	public void startMain() {
		// Every media source reports a 100 ms duration and no preparation delay, so sounds prepare
		// at once and end within the short waits the tests use.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		controller = Robolectric.buildActivity(Main.class).create().start().resume().visible();
		main = controller.get();
		idle();
	}

	protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/** The calls the native stand-in logged, oldest first. */
	protected static List<String> nativeCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SmartEs")) calls.add(item.msg);
		return calls;
	}

	protected static List<String> nativeCalls(String name) {
		List<String> calls = new ArrayList<String>();
		// The "(" keeps a name from matching a longer one that starts with it: asking for "Run"
		// does not pick up "RunNative(...)".
		for (String call : nativeCalls()) if (call.startsWith(name + "(")) calls.add(call);
		return calls;
	}

	/** Lets the queue's thread and the UI thread run until the condition holds (5 s at most). */
	protected static boolean runUntil(BooleanSupplier condition) {
		// 250 rounds with a 20 ms sleep make up the 5 s limit; the condition is checked after each
		// idle, so work posted back to the UI thread is counted.
		for (int i = 0; i < 250; i++) {
			idle();
			if (condition.getAsBoolean()) return true;
			// An interrupt ends the wait as a failure rather than retrying.
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		return false;
	}

	/** Native's request: calls Main's static method of that name, as native does through JNI. */
	protected static void callMain(String name, Object... args) {
		try {
			// Methods are matched by name and argument count only, so the first declared overload
			// with that count is the one called; boxed arguments are unboxed by invoke.
			for (Method m : Main.class.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					m.invoke(null, args);
					return;
				}
			}
		} catch (Exception e) {
			// An exception thrown inside the called method arrives wrapped by invoke and fails the
			// test.
			throw new AssertionError(e);
		}
		throw new AssertionError("no Main." + name);
	}

	private static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Installs (or with install false, removes) an app that the launcher lists. */
	protected static void launcherApp(String packageName, boolean install) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		if (!install) {
			// Removal uses the same launcher intent as the install, so only an entry added through
			// this method goes away.
			pm.removeResolveInfosForIntent(launcherIntent(), packageName);
			return;
		}
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Start";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		pm.addResolveInfoForIntent(launcherIntent(), info);
	}

	protected static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		// Masking with 0xff keeps negative bytes to two digits: -1 becomes "ff", not a
		// sign-extended value.
		for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	protected static String hex(String text, String charset) {
		// An unknown charset name fails the test instead of returning a value.
		try { return hex(text.getBytes(charset)); } catch (Exception e) { throw new AssertionError(e); }
	}
}

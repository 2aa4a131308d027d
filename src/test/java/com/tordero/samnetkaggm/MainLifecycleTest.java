/*
 * Checks how Main passes touches, pause and resume, a locked screen, a recreated activity and the
 * back key on to native. Each test drives controller or main, then reads the recorded native calls
 * or the dialog and activity shadows.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import com.tordero.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class MainLifecycleTest extends GameTestBase {
	/**
	 * A MotionEvent with two pointers, ids 0 and 1, at the given points; the pinch tests vary the
	 * second pointer's x.
	 */
	private static MotionEvent twoFingers(int action, float x1, float y1, float x2, float y2) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[0].id = 0;
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x1;
		coords[0].y = y1;
		coords[1].x = x2;
		coords[1].y = y2;
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchGivesDownMoveUpAndPinchDistance() {
		main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 25, 0));
		main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 16, 26, 0));
		// the first move only measures; the second gives the change of distance (100 -> 130)
		main.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 100, 0));
		main.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 130, 0));
		main.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 120, 0));
		// a pointer going up resets the distance, so the next move only measures again
		main.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 120, 0));
		main.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 50, 0));
		// Single touches give 0 for down, 2 for move and 1 for up, each with its x and y. A pinch
		// gives 4 with the second pointer's x and y and the change in distance: 130 - 100 = 30,
		// then 120 - 130 = -10. The move to 50 after the pointer goes up gives no call.
		assertEquals(Arrays.asList("TouchNative(0, 10, 20, 0)", "TouchNative(2, 15, 25, 0)", "TouchNative(1, 16, 26, 0)",
				"TouchNative(4, 130, 0, 30)", "TouchNative(4, 120, 0, -10)"), nativeCalls("TouchNative"));
	}

	@Test
	public void pauseAndResumeReachNativeUnlessLocked() {
		controller.pause();
		assertEquals(1, nativeCalls("PauseNative").size());
		controller.resume();
		// One ResumeNative was recorded before this test's resume, hence the count of 2.
		assertEquals(2, nativeCalls("ResumeNative").size());

		controller.pause();
		KeyguardManager keyguard = (KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE);
		// With the keyguard in restricted input, resume holds ResumeNative back and registers
		// m_unlockReceiver. USER_PRESENT then sends the held resume and clears the receiver.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		controller.resume();
		assertEquals(2, nativeCalls("ResumeNative").size());
		assertNotNull(Main.m_unlockReceiver);
		main.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertNull(Main.m_unlockReceiver);
		assertEquals(3, nativeCalls("ResumeNative").size());
	}

	@Test
	public void requestsReachTheMainThatIsShowing() {
		// After recreate, controller.get() is the new activity, and the browser request must start
		// from it, not from the old one.
		controller.recreate();
		callMain("BrowserCall", 1, "http://localhost/home");
		assertTrue(runUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null));
	}

	@Test
	public void backKeyAsksAndOkClosesNative() {
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the quit dialog leaves native running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(nativeCalls("CloseNative").isEmpty());

		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// OK closes native once and dismisses the dialog.
		assertEquals(1, nativeCalls("CloseNative").size());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}

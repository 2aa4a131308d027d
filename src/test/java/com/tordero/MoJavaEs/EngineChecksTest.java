/*
 * Tests the engine's message boxes and its check for memory-hack apps, using the engine set up by
 * GameTestBase's running Main. box shows a dialog through TMsgMng and returns the latest
 * AlertDialog. closes counts CloseNative calls, which is how the tests tell whether closing a box
 * also finished the game. SetMsgFinish decides that, and SetEventTime sets the timer that closes
 * the timed boxes. detected checks that no frame reaches RunNative while a detection box is up,
 * and that frames run again once its timer closes it.
 */
package com.tordero.MoJavaEs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.tordero.GameTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** TMsgMng's message boxes and TOtherMng's checks, on the engine a running Main set up. */
public class EngineChecksTest extends GameTestBase {
	private static AlertDialog box(int type) {
		TMsgMng.GetInstance().MsgBox("title", "message", type, true);
		// msgShow is the static flag that is set while a box is up; the clicks below check that
		// closing clears it.
		assertTrue(TMsgMng.msgShow);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean shows(AlertDialog d, int which) {
		View button = d.getButton(which);
		return button != null && button.getVisibility() == View.VISIBLE;
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	private static int closes() { return nativeCalls("CloseNative").size(); }

	@Test
	public void messageBoxButtonsByTypeAndItsTimer() {
		TMsgMng msg = TMsgMng.GetInstance();
		// 200 ms keeps the timed boxes below well inside runUntil's 5 s limit.
		msg.SetEventTime(200);
		msg.SetMsgFinish(false);
		AlertDialog ok = box(0);
		assertTrue(shows(ok, DialogInterface.BUTTON_NEUTRAL));
		assertFalse(shows(ok, DialogInterface.BUTTON_POSITIVE));
		click(ok, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(ok.isShowing());
		assertFalse(TMsgMng.msgShow);
		// With finish turned off, OK closes the box without any CloseNative call.
		assertEquals(0, closes());
		msg.SetMsgFinish(true);
		// The same type of box with finish turned on: OK now adds one CloseNative.
		click(box(0), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, closes());

		AlertDialog ask = box(2);
		assertTrue(shows(ask, DialogInterface.BUTTON_POSITIVE) && shows(ask, DialogInterface.BUTTON_NEGATIVE));
		// Negative closes the box without finishing; only positive finishes, which takes the count
		// to 2.
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(TMsgMng.msgShow);
		assertEquals(1, closes());
		click(box(2), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, closes());

		// 1: no button, closed by the timer, which finishes the game here
		AlertDialog timed = box(1);
		assertFalse(shows(timed, DialogInterface.BUTTON_NEUTRAL) || shows(timed, DialogInterface.BUTTON_POSITIVE));
		assertTrue(runUntil(() -> !timed.isShowing()));
		assertEquals(3, closes());

		// 3: OK and the timer; the timer alone closes a box that does not finish the game
		msg.SetMsgFinish(false);
		AlertDialog both = box(3);
		assertTrue(shows(both, DialogInterface.BUTTON_NEUTRAL));
		assertTrue(runUntil(() -> !both.isShowing()));
		// The count stays at 3 because finish was turned off before this box was shown.
		assertEquals(3, closes());
	}

	private static void detected(String text) {
		TRender render = MoJavaEs.GetInstance().GetTRender();
		assertTrue(TMsgMng.GetInstance().IsMemoryHackDialog());
		int frames = nativeCalls("RunNative").size();
		// A frame drawn while the dialog is up leaves the RunNative count unchanged.
		render.onDrawFrame(null);
		assertEquals(frames, nativeCalls("RunNative").size());
		assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		int before = closes();
		// The box closes on its own timer, which the callers set to 100 ms, and that close
		// finishes the game exactly once.
		assertTrue(runUntil(() -> closes() == before + 1));
		assertFalse(TMsgMng.GetInstance().IsMemoryHackDialog());
		render.onDrawFrame(null);
		// Once the dialog is gone, the next frame reaches RunNative again.
		assertEquals(frames + 1, nativeCalls("RunNative").size());
	}

	@Test
	public void builtInPatternsAndListsDetectLauncherApps() {
		TMsgMng.GetInstance().SetEventTime(100);
		TOtherMng other = TOtherMng.GetInstance();
		assertFalse(other.IsRooting());
		// No listed app is installed yet, so the check raises nothing.
		other.CheckPackageHack(0);
		assertFalse(TMsgMng.GetInstance().IsMemoryHackDialog());
		// com.cih.gamecih is caught by a built-in pattern, without any MemoryHackAppAdd.
		launcherApp("com.cih.gamecih", true);
		other.CheckPackageHack(0);
		detected("Please use after erase perfectly relevant application.");
		launcherApp("com.cih.gamecih", false);

		// the list: an empty part ends it, a leading * is no pattern, the last name counts
		launcherApp("pkg.c", true);
		other.MemoryHackAppAdd("a//pkg.c");
		other.MemoryHackAppAdd("*pkg.c");
		other.MemoryHackAppAdd("/pkg.c");
		// MemoryHackAppAdd runs the check itself: none of the three entries above raised a dialog,
		// and the entry on the next line does so without a CheckPackageHack call.
		assertFalse(TMsgMng.GetInstance().IsMemoryHackDialog());
		other.MemoryHackAppAdd("a/pkg.c");
		detected("Please use after erase perfectly relevant application.");
		// The trailing empty part ends this list, so its last name is "pkg*", which matches pkg.c
		// as a prefix.
		other.MemoryHackAppAdd("b/pkg*/");
		detected("Please use after erase perfectly relevant application.");
	}

	@Test
	@Config(qualifiers = "ko-land")
	public void detectionSpeaksKoreanWhereTheSystemDoes() {
		TMsgMng.GetInstance().SetEventTime(100);
		// cn.luomao.speed is also caught by a built-in pattern.
		launcherApp("cn.luomao.speed", true);
		TOtherMng.GetInstance().CheckPackageHack(0);
		// Under the ko-land qualifiers the text comes from the Korean resources, and it must match
		// exactly.
		detected("메모리 핵으로 판단되는 어플리케이션이 검색되었습니다.해당 어플리케이션을 완전히 삭제한 후에 이용해 주시기 바랍니다.");
	}
}

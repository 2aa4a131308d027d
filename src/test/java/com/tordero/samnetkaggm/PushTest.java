/*
 * Sends c2dm intents through the app's receiver into GCMIntentService and checks what each
 * becomes. A registration gives an id in token.f, a message gives counted notifications while the
 * game is stopped, and other message types give a dialog activity that wakes a locked screen.
 * deliver runs the service that the broadcast started and waits until it stops itself, so each
 * check sees a fully handled message.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.tordero.GameTestBase;
import com.tordero.MoJavaEs.TResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushTest extends GameTestBase {
	/**
	 * A message containing this text is posted under NOTIFYID_WAR, apart from the plain ones.
	 */
	private static final String WAR = "\uad70\uc8fc\ub2d8\uc758 \ub3c4\uc2dc\ub97c";

	/** A c2dm intent as the device delivers it: through the manifest's receiver to GCMIntentService. */
	private void deliver(Intent c2dm) {
		ShadowApplication app = shadowOf(main.getApplication());
		// Cleared first so that the next started service is the one this broadcast asked for.
		app.clearStartedServices();
		main.sendBroadcast(c2dm.addCategory(main.getPackageName()));
		idle();
		Intent service = app.getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the recorded intent is run on a service
		// built here.
		GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1).get();
		assertTrue(runUntil(() -> shadowOf(gcm).isStoppedBySelf()));
	}

	private void message(int type, String text) throws Exception {
		// The type goes as a string and the text URL-encoded in UTF-8; notifications and dialogs
		// are expected to show it decoded.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "" + type)
				.putExtra("message", URLEncoder.encode(text, "UTF-8")));
	}

	private Notification posted(int id) {
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Gives null where no notification with that id is posted, or where it was cancelled.
		return shadowOf(nm).getNotification(id);
	}

	@Test
	public void registrationIdIsWrittenToTokenFile() {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// An error registration comes first; only the later id ends up in token.f and the
		// registrar.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-reg"));
		assertTrue(runUntil(() -> TResource.IsFile("token.f")));
		assertEquals("APA91-reg", new String(TResource.ReadFile("token.f")));
		assertEquals("APA91-reg", GCMRegistrar.getRegistrationId(main));
	}

	@Test
	public void plainMessagesBecomeCountedNotificationsNewestFirst() throws Exception {
		// This message is sent while Main is showing, and it is missing from the counted
		// notification, which holds only first and second.
		message(0, "while playing");
		controller.pause().stop();
		message(0, "first");
		message(0, "second");
		message(0, "the war: " + WAR + " falls");
		assertTrue(runUntil(() -> posted(GCMIntentService.NOTIFYID_WAR) != null && posted(GCMIntentService.NOTIFYID).number == 2));

		String day = new SimpleDateFormat("MM/dd").format(new Date());
		Notification plain = posted(GCMIntentService.NOTIFYID);
		assertEquals("Samnetkaggm", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		String text = plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.startsWith(day) && text.endsWith(" second"));
		String big = plain.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
		// Lines run newest first, each as MM/dd HH:mm followed by the text, and every line ends in
		// a newline.
		assertTrue(big, big.matches("(?s)\\d\\d/\\d\\d \\d\\d:\\d\\d second\n\\d\\d/\\d\\d \\d\\d:\\d\\d first\n"));
		Notification war = posted(GCMIntentService.NOTIFYID_WAR);
		assertEquals(1, war.number);
		// The war notification numbers its lines, starting at 1.
		assertTrue(war.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("1. " + day));

		// Cancelling removes both notifications and restarts the count, so third alone counts 1.
		GCMIntentService.NotifyCancel(main);
		assertNull(posted(GCMIntentService.NOTIFYID));
		assertNull(posted(GCMIntentService.NOTIFYID_WAR));
		message(0, "third");
		assertTrue(runUntil(() -> posted(GCMIntentService.NOTIFYID) != null));
		assertEquals(1, posted(GCMIntentService.NOTIFYID).number);
	}

	@Test
	public void otherTypesOpenADialogActivityWakingTheLockedScreen() throws Exception {
		ShadowApplication app = shadowOf(main.getApplication());
		message(3, "event");
		// On an unlocked screen, UnLockPushMsg gets the text as msg and shows it in a dialog; OK
		// starts Main and finishes.
		assertTrue(runUntil(() -> app.peekNextStartedActivity() != null));
		Intent unlocked = app.getNextStartedActivity();
		assertEquals(UnLockPushMsg.class.getName(), unlocked.getComponent().getClassName());
		assertEquals("event", unlocked.getStringExtra("msg"));
		UnLockPushMsg dialogActivity = Robolectric.buildActivity(UnLockPushMsg.class, unlocked).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("event", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Main.class.getName(), shadowOf(dialogActivity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialogActivity.isFinishing());

		shadowOf((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		// SCREEN_OFF_TIMEOUT is in milliseconds, so the wake lock's release comes soon enough for
		// runUntil.
		Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300);
		message(1, "attack");
		assertTrue(runUntil(() -> app.peekNextStartedActivity() != null));
		Intent locked = app.getNextStartedActivity();
		// On a locked screen, WakeLockPushMsg starts instead, with a wake lock held.
		assertEquals(WakeLockPushMsg.class.getName(), locked.getComponent().getClassName());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(lock);
		assertTrue(lock.isHeld());
		WakeLockPushMsg wakeActivity = Robolectric.buildActivity(WakeLockPushMsg.class, locked).setup().get();
		// The negative button finishes without starting Main.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(wakeActivity.isFinishing());
		assertNull(shadowOf(wakeActivity).getNextStartedActivity());
		// released after the screen timeout
		assertTrue(runUntil(() -> !lock.isHeld()));
		assertFalse(lock.isHeld());
	}
}

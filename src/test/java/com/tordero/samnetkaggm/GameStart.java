package com.tordero.samnetkaggm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import com.tordero.MoJavaEs.MoJavaEs;
import com.tordero.MoJavaEs.TRender;
import com.tordero.MoJavaEs.TResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game under Robolectric and plays the device's part: a landscape screen, the sounds
 * known to the media player, Main created, started and resumed, then the GL thread's calls.
 * The log goes to standard output. Run it with the command the README gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameStart {
	@Test
	public void start() {
		// Sends the app's log to standard output.
		ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Main main = Robolectric.buildActivity(Main.class).create().start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		TRender render = MoJavaEs.GetInstance().GetTRender();
		int width = main.getResources().getDisplayMetrics().widthPixels;
		int height = main.getResources().getDisplayMetrics().heightPixels;
		// Robolectric has no GL thread, so the surface callbacks and three frames run here on the
		// test thread with null GL objects.
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, width, height);
		for (int i = 0; i < 3; i++) render.onDrawFrame(null);
		// Runs the UI work the frames posted.
		shadowOf(Looper.getMainLooper()).idle();
		// Prints rooting.f and its folder so they can be inspected after a run.
		System.out.println("rooting.f: " + Arrays.toString(TResource.ReadFile("rooting.f")) + " in " + TResource.GetFilePath());
	}
}

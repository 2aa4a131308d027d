/*
 * Checks what launching Main sets up: a GL surface, rooting.f holding one zero byte, a c2dm
 * REGISTER service and a GetSkuCnt query. It then checks the native calls the renderer makes from
 * the first surface on.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.tordero.GameTestBase;
import com.tordero.MoJavaEs.MoJavaEs;
import com.tordero.MoJavaEs.TRender;
import com.tordero.MoJavaEs.TResource;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Arrays;

public class LaunchTest extends GameTestBase {
	@Test
	public void launchStartsNativeOnFirstSurfaceAndRunsEachFrame() {
		assertTrue(Shadows.shadowOf(main).getContentView() instanceof GLSurfaceView);
		assertArrayEquals(new byte[] { 0 }, TResource.ReadFile("rooting.f"));
		assertTrue(new File(main.getFilesDir(), "rooting.f").isFile());
		assertEquals("com.google.android.c2dm.intent.REGISTER", Shadows.shadowOf(main).getNextStartedService().getAction());
		assertTrue(nativeCalls().contains("GetSkuCnt()"));

		TRender render = MoJavaEs.GetInstance().GetTRender();
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, 470, 320);
		render.onDrawFrame(null);
		render.onDrawFrame(null);
		// A surface made again gives SurfaceNative only, not a second StartNative.
		render.onSurfaceCreated(null, null);

		// StartNative gets bytes 4 to 15 of res.jet, along with the 470 by 320 size.
		byte[] header = Arrays.copyOfRange(TResource.ReadFileRes("res.jet"), 4, 16);
		// The list is sliced from StartNative on, so launch calls before it don't count; each
		// frame is one RunNative(false).
		assertEquals(Arrays.asList("StartNative(" + hex(header) + ", 470, 320)", "ExNative()", "MainNative()",
				"RunNative(false)", "RunNative(false)", "SurfaceNative()"),
				nativeCalls().subList(nativeCalls().indexOf("StartNative(" + hex(header) + ", 470, 320)"), nativeCalls().size()));
	}
}

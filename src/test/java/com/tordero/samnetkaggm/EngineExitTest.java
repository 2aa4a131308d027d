/*
 * DestroyCall finishes Main through the UI thread and kills the process, which ShadowProcess
 * records rather than carrying out.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.tordero.GameTestBase;
import com.tordero.MoJavaEs.TMng;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class EngineExitTest extends GameTestBase {
	@Test
	public void destroyCallEndsMain() {
		TMng.DestroyCall(0);
		assertTrue(runUntil(main::isFinishing));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

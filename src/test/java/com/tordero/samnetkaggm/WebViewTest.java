/*
 * BrowserCall kind 3 opens a CustomWebView dialog on the URL. The test checks that links load in
 * the view and that a link with mp4? starts a video viewer. It also checks that the close button,
 * back with no page history and the page's ReStartGame each close the dialog.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tordero.GameTestBase;
import com.tordero.cmn.CustomWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WebViewTest extends GameTestBase {
	/**
	 * Waits until the latest dialog is a showing CustomWebView, so each open returns the new
	 * dialog, not the closed one.
	 */
	private static CustomWebView open(String url) {
		callMain("BrowserCall", 3, url);
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomWebView && ShadowDialog.getLatestDialog().isShowing()));
		return (CustomWebView) ShadowDialog.getLatestDialog();
	}

	@Test
	public void webDialogOpensAndClosesThreeWays() throws Exception {
		CustomWebView dialog = open("http://localhost/notice");
		WebView web = dialog.mWebView;
		assertEquals("http://localhost/notice", shadowOf(web).getLastLoadedUrl());

		// an ordinary link loads in the view; a link to ...mp4?... goes to a video player
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/next");
		assertEquals("http://localhost/next", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/clip.mp4?id=3");
		// The mp4 link is not loaded in the view but handed to ACTION_VIEW as video/mp4.
		Intent video = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());

		// the close button
		dialog.findViewById(R.id.btn_close).performClick();
		assertTrue(runUntil(() -> !dialog.isShowing()));

		// back where the page can't go back
		CustomWebView second = open("http://localhost/event");
		second.onBackPressed();
		assertTrue(runUntil(() -> !second.isShowing()));

		// the page's jsInterface.ReStartGame()
		CustomWebView third = open("http://localhost/game");
		Object js = shadowOf(third.mWebView).getJavascriptInterface("jsInterface");
		// Called by reflection on whatever object the page sees as jsInterface, as the page's
		// script would call it.
		js.getClass().getMethod("ReStartGame").invoke(js);
		assertTrue(runUntil(() -> !third.isShowing()));
		// The game restart leaves no dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

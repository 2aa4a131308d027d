/*
 * KakaoLoginCall starts a login activity for a result, and that result decides whether native gets
 * KakaoLoginSuccess or KakaoMsgError. Logout and unregister first fail with error codes 1 and 2
 * while the Kakao test API has no answer set for them, then succeed once setAnswer gives an empty
 * JSON object.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kakao.api.Kakao;
import com.tordero.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class KakaoLoginTest extends GameTestBase {
	@Test
	public void loginAnswerLogoutAndUnregisterReachNative() {
		ShadowActivity activity = shadowOf(main);
		callMain("KakaoLoginCall");
		assertTrue(runUntil(() -> activity.peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult login = activity.getNextStartedActivityForResult();
		assertEquals(17797, login.requestCode);
		assertEquals("com.kakao.talk", login.intent.getPackage());

		// KakaoTalk answers without tokens, then with them
		activity.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		activity.receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "at-1").putExtra("refresh_token", "rt-1"));
		// A cancelled result with no tokens gives KakaoMsgError(0, -1), and an OK result with both
		// tokens gives KakaoLoginSuccess; only the last two entries are compared, so earlier
		// native calls don't matter.
		assertEquals(Arrays.asList("KakaoMsgError(0, -1)", "KakaoLoginSuccess()"), nativeCalls().subList(nativeCalls().size() - 2, nativeCalls().size()));

		callMain("KakaoLogoutCall");
		// The cancelled login left the first error, so logout's error is the second.
		assertTrue(runUntil(() -> nativeCalls("KakaoMsgError").size() == 2));
		assertEquals("KakaoMsgError(1, -1)", nativeCalls("KakaoMsgError").get(1));
		Kakao.setAnswer("logout", new JSONObject());
		callMain("KakaoLogoutCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoLogoutSuccess").size() == 1));

		callMain("KakaoUnregisterCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoMsgError").size() == 3));
		assertEquals("KakaoMsgError(2, -1)", nativeCalls("KakaoMsgError").get(2));
		Kakao.setAnswer("unregister", new JSONObject());
		callMain("KakaoUnregisterCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoUnregisterSuccess").size() == 1));
	}
}

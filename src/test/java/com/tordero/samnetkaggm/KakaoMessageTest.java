/*
 * KakaoSendMsgCall stores the friend id and text in KakaoManager's static fields, sends them in
 * the background, and clears both fields when the answer arrives. The answer is error 5 when no
 * answer is set, and KakaoSendMsgSuccess once one is.
 */
package com.tordero.samnetkaggm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.kakao.api.Kakao;
import com.tordero.GameTestBase;
import com.tordero.cmn.KakaoManager;

import org.json.JSONObject;
import org.junit.Test;

public class KakaoMessageTest extends GameTestBase {
	@Test
	public void messageGivesSuccessOrErrorAndClearsItsFields() {
		callMain("KakaoLoginCall");
		assertTrue(runUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
		// The cancelled login leaves KakaoMsgError(0, -1) first, so the send's error is at index
		// 1.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		Main.KakaoSendMsgCall("friend-1", "안녕");
		// The id is stored at once, before the background send answers.
		assertEquals("friend-1", KakaoManager.strSendMsgFUserID);
		assertTrue(runUntil(() -> nativeCalls("KakaoMsgError").size() == 2));
		assertEquals("KakaoMsgError(5, -1)", nativeCalls("KakaoMsgError").get(1));
		assertNull(KakaoManager.strSendMsgFUserID);
		assertNull(KakaoManager.strSendMsg);

		Kakao.setAnswer("sendMessage", new JSONObject());
		Main.KakaoSendMsgCall("friend-2", "hello");
		assertTrue(runUntil(() -> nativeCalls("KakaoSendMsgSuccess").size() == 1));
		assertNull(KakaoManager.strSendMsgFUserID);
		assertNull(KakaoManager.strSendMsg);
	}
}

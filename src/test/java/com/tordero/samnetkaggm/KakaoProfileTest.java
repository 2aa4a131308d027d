/*
 * Runs the Kakao user-info and friend-list requests through Main and checks the native calls that
 * each answer becomes. It first runs them without tokens, then again after a faked login returns
 * them. Kakao.setAnswer sets what the service gives for a request; where none is set, the request
 * ends in the service's error. Strings reach native as EUC-KR bytes, so expectations are built
 * with e, and after drops the calls made before a request so that request's calls can be compared
 * in order.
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
import java.util.List;

public class KakaoProfileTest extends GameTestBase {
	/**
	 * Hex of the text's EUC-KR bytes, which is the form in which the recorded native calls show
	 * strings.
	 */
	private static String e(String s) { return hex(s, "EUC-KR"); }

	/**
	 * A friend entry; a null supported leaves supported_device out, and such an entry is expected
	 * with a 1 in the fourth place, where true gives 1 and false gives 0.
	 */
	private static JSONObject friend(String id, String nick, boolean blocked, Boolean supported) throws Exception {
		JSONObject f = new JSONObject().put("user_id", id).put("nickname", nick).put("profile_image_url", "http://localhost/" + id)
				.put("message_blocked", blocked);
		return supported == null ? f : f.put("supported_device", supported);
	}

	/**
	 * Native calls recorded from index from on; taking the size just before a request makes this
	 * exactly that request's calls.
	 */
	private static List<String> after(int from) { return nativeCalls().subList(from, nativeCalls().size()); }

	@Test
	public void userInfoAndFriendListReachNative() throws Exception {
		// without tokens
		callMain("KakaoUserInfoCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoMsgError").size() == 1));
		// Without tokens the error is -1000, unlike the -1 the service gives once logged in.
		assertEquals("KakaoMsgError(3, -1000)", nativeCalls("KakaoMsgError").get(0));

		ShadowActivity activity = shadowOf(main);
		callMain("KakaoLoginCall");
		// Login starts an activity for result; feeding back access and refresh tokens is what lets
		// later requests reach the service.
		assertTrue(runUntil(() -> activity.peekNextStartedActivityForResult() != null));
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "at").putExtra("refresh_token", "rt"));

		// the service's error, then a user with and without a talk id
		callMain("KakaoUserInfoCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoMsgError").size() == 2));
		assertEquals("KakaoMsgError(3, -1)", nativeCalls("KakaoMsgError").get(1));
		JSONObject user = new JSONObject().put("user_id", "77").put("nickname", "사자").put("profile_image_url", "http://localhost/77")
				.put("status", 2).put("message_blocked", true);
		Kakao.setAnswer("localUser", user);
		callMain("KakaoUserInfoCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoMyInfo").size() == 1));
		// With no hashed_talk_user_id, the status 2 is replaced by -11.
		assertEquals("KakaoMyInfo(" + e("사자") + ", " + e("http://localhost/77") + ", " + e("77") + ", -11, true)", nativeCalls("KakaoMyInfo").get(0));
		// put changes the same object, so this answer keeps every earlier field and adds the talk
		// id, and then the real status 2 is reported.
		Kakao.setAnswer("localUser", user.put("hashed_talk_user_id", "h77"));
		callMain("KakaoUserInfoCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoMyInfo").size() == 2));
		assertEquals("KakaoMyInfo(" + e("사자") + ", " + e("http://localhost/77") + ", " + e("77") + ", 2, true)", nativeCalls("KakaoMyInfo").get(1));

		// friends: an error, then one app friend and two friends, then empty lists
		callMain("KakaoFriendListCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoMsgError").size() == 3));
		// The first number tells which request failed: 3 for user info, 4 for the friend list.
		assertEquals("KakaoMsgError(4, -1)", nativeCalls("KakaoMsgError").get(2));
		Kakao.setAnswer("friends", new JSONObject()
				.put("app_friends_info", new org.json.JSONArray().put(friend("1", "곰", false, null)))
				.put("friends_info", new org.json.JSONArray().put(friend("2", "Fox", true, true)).put(friend("3", "Owl", false, false))));
		int from = nativeCalls().size();
		callMain("KakaoFriendListCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoFriendInfo").size() == 3));
		// In these expectations the last three numbers are 1 for the app friend list or 0
		// otherwise, the index in its list, and that list's length; Owl is index 1 of 2.
		assertEquals(Arrays.asList(
				"KakaoFriendInfo(" + e("곰") + ", " + e("http://localhost/1") + ", " + e("1") + ", 1, false, 1, 0, 1)",
				"KakaoFriendInfo(" + e("Fox") + ", " + e("http://localhost/2") + ", " + e("2") + ", 1, true, 0, 0, 2)",
				"KakaoFriendInfo(" + e("Owl") + ", " + e("http://localhost/3") + ", " + e("3") + ", 0, false, 0, 1, 2)"), after(from));
		Kakao.setAnswer("friends", new JSONObject().put("app_friends_info", new org.json.JSONArray()).put("friends_info", new org.json.JSONArray()));
		int from2 = nativeCalls().size();
		callMain("KakaoFriendListCall");
		assertTrue(runUntil(() -> nativeCalls("KakaoFriendInfo").size() == 5));
		// An empty list still gives one call for each of the two lists, with null strings and
		// length 0.
		assertEquals(Arrays.asList("KakaoFriendInfo(null, null, null, 0, false, 1, 0, 0)",
				"KakaoFriendInfo(null, null, null, 0, false, 0, 0, 0)"), after(from2));
	}
}

/*
 * Every API call is answered from the static map that setAnswer fills, not from Kakao's servers as
 * in the real SDK. A missing answer gives onError with STATUS_NOT_CONNECTED. Logout and unregister
 * clear the tokens and tell the token listener only when an answer was set.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Kakao sign-in service, with no network. Tokens are kept as set. login hands
 * over to the KakaoTalk app under request 17797, and onActivityResult completes with the tokens
 * that result carries. The API calls answer onError, unless a test's own call to setAnswer has
 * given their answer.
 */
public class Kakao {
	public static final int LOGIN_REQUEST_CODE = 17797;
	public static final int STATUS_NOT_CONNECTED = -1;

	public enum LogLevel { Debug, Release }

	public interface KakaoTokenListener { void onSetTokens(String accessToken, String refreshToken); }

	private static final Map<String, JSONObject> sAnswers = new HashMap<String, JSONObject>();

	private final String clientId;
	private final String redirectUri;
	private KakaoTokenListener tokenListener;
	private String accessToken;
	private String refreshToken;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
		this.redirectUri = redirectUri;
	}

	/** For a test: the answer the service gives to one API (localUser, friends, sendMessage, logout, unregister). */
	public static void setAnswer(String api, JSONObject result) {
		synchronized (sAnswers) { sAnswers.put(api, result); }
	}

	/**
	 * Does nothing in this stub, unlike the Kakao SDK, where the level sets how much it logs.
	 */
	public void setLogLevel(LogLevel level) { }

	public void setTokenListener(KakaoTokenListener listener) { tokenListener = listener; }

	public void setTokens(String accessToken, String refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	public boolean hasTokens() { return accessToken != null && refreshToken != null; }

	private void changeTokens(String access, String refresh) {
		setTokens(access, refresh);
		if (tokenListener != null) tokenListener.onSetTokens(access, refresh);
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		handler.onStart();
		Intent intent = new Intent(Intent.ACTION_VIEW).setPackage("com.kakao.talk");
		intent.putExtra("client_id", clientId);
		intent.putExtra("redirect_uri", redirectUri);
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
		String access = data == null ? null : data.getStringExtra("access_token");
		String refresh = data == null ? null : data.getStringExtra("refresh_token");
		if (requestCode != LOGIN_REQUEST_CODE || resultCode != Activity.RESULT_OK || access == null || refresh == null) {
			handler.onError(0, STATUS_NOT_CONNECTED, null);
			return;
		}
		changeTokens(access, refresh);
		try {
			handler.onComplete(200, 0, new JSONObject().put("access_token", access).put("refresh_token", refresh));
		} catch (JSONException e) {
			handler.onError(0, STATUS_NOT_CONNECTED, null);
		}
	}

	private boolean answer(String api, KakaoResponseHandler handler) {
		JSONObject result;
		synchronized (sAnswers) { result = sAnswers.get(api); }
		handler.onStart();
		if (result == null) {
			handler.onError(0, STATUS_NOT_CONNECTED, null);
			return false;
		}
		handler.onComplete(200, 0, result);
		return true;
	}

	public void localUser(KakaoResponseHandler handler) { answer("localUser", handler); }

	public void friends(KakaoResponseHandler handler) { answer("friends", handler); }

	public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId, boolean appFriend, String message, ArrayList<Map<String, String>> executeParams) {
		answer("sendMessage", handler);
	}

	public void logout(KakaoResponseHandler handler) {
		if (answer("logout", handler)) changeTokens(null, null);
	}

	public void unregister(KakaoResponseHandler handler) {
		if (answer("unregister", handler)) changeTokens(null, null);
	}
}

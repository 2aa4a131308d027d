/*
 * Hands each GCM intent to the subclass. Unlike the GCM client library, this stub never calls
 * onUnregistered, onDeletedMessages or onRecoverableError, and never retries a failed
 * registration.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client's base service: a REGISTRATION intent goes to onRegistered (its id
 * kept for GCMRegistrar.getRegistrationId) or onError, a RECEIVE intent to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) { super("GCMIntentService-" + String.join(",", senderIds)); }

	protected abstract void onRegistered(Context context, String registrationId);
	protected abstract void onUnregistered(Context context, String registrationId);
	protected abstract void onMessage(Context context, Intent intent);
	protected abstract void onError(Context context, String errorId);
	protected void onDeletedMessages(Context context, int total) { }
	protected boolean onRecoverableError(Context context, String errorId) { return true; }

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else {
				onError(context, intent.getStringExtra("error"));
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}

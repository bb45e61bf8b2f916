// Stand-in for Firebase Instance ID's FirebaseInstanceId: getInstanceId() makes a token once (a
// random UUID), keeps it on the device (SharedPreferences of the FirebaseApp's context) and completes
// the task with it. Without FirebaseApp.initializeApp the task fails.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final String PREFS = "com.google.firebase.iid.standin";
	private static final String KEY_TOKEN = "token";

	private static FirebaseInstanceId instance;

	private FirebaseInstanceId() {
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
		try {
			final String token = token(FirebaseApp.getInstance().getApplicationContext());
			source.setResult(new InstanceIdResult() {
				@Override
				public String getToken() {
					return token;
				}
			});
		} catch (Exception e) {
			source.setException(e);
		}
		return source.getTask();
	}

	private static synchronized String token(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_TOKEN, token).apply();
		}
		return token;
	}
}

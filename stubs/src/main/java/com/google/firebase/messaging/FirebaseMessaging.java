// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: keeps the auto-init flag. No messages
// are received.
package com.google.firebase.messaging;

public class FirebaseMessaging {
	private static FirebaseMessaging instance;

	private volatile boolean autoInitEnabled;

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public void setAutoInitEnabled(boolean enabled) {
		autoInitEnabled = enabled;
	}

	public boolean isAutoInitEnabled() {
		return autoInitEnabled;
	}
}

// Stand-in for Firebase Analytics' FirebaseAnalytics: logEvent records each event (name and a copy of
// its parameters) in a process-wide list instead of sending it. loggedEvents() / clearLoggedEvents()
// are the stand-in's test access (not in the real SDK).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;
	private static final List<LoggedEvent> LOGGED_EVENTS = new ArrayList<>();

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		synchronized (LOGGED_EVENTS) {
			LOGGED_EVENTS.add(new LoggedEvent(name, params != null ? new Bundle(params) : null));
		}
	}

	/** Test access: the events logged so far in this process, oldest first. */
	public static List<LoggedEvent> loggedEvents() {
		synchronized (LOGGED_EVENTS) {
			return Collections.unmodifiableList(new ArrayList<>(LOGGED_EVENTS));
		}
	}

	/** Test access: forgets the events logged so far. */
	public static void clearLoggedEvents() {
		synchronized (LOGGED_EVENTS) {
			LOGGED_EVENTS.clear();
		}
	}

	/** One recorded logEvent call. */
	public static final class LoggedEvent {
		private final String name;
		private final Bundle params;

		LoggedEvent(String name, Bundle params) {
			this.name = name;
			this.params = params;
		}

		public String getName() {
			return name;
		}

		public Bundle getParams() {
			return params;
		}

		@Override
		public String toString() {
			return name + " " + params;
		}
	}

	/** Standard parameter names. */
	public static final class Param {
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String VALUE = "value";

		private Param() {
		}
	}
}

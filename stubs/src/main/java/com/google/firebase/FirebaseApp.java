// Stand-in for Firebase's FirebaseApp: the default app. initializeApp keeps the application context,
// which the other Firebase stand-ins use (instance id storage, remote-config defaults and values). A
// call with another application (each Robolectric test has its own) makes a new default app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp defaultApp;

	private final Context applicationContext;

	private FirebaseApp(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public static synchronized FirebaseApp initializeApp(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (defaultApp == null || defaultApp.applicationContext != appContext) {
			defaultApp = new FirebaseApp(appContext);
		}
		return defaultApp;
	}

	public static synchronized FirebaseApp getInstance() {
		if (defaultApp == null) {
			throw new IllegalStateException("Default FirebaseApp is not initialized in this process; call FirebaseApp.initializeApp(Context) first");
		}
		return defaultApp;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}

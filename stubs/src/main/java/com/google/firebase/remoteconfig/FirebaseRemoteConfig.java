// Stand-in for Firebase Remote Config's FirebaseRemoteConfig. fetchAndActivate() fetches the key/value
// pairs as one JSON object from the stand-in server at <base>remote-config, base =
// System.getProperty("server.base.url", "http://localhost:8765/"), on a background thread with a short
// timeout, activates them and completes its task (true when the active values changed); when the server
// is unreachable or answers badly the task fails. setDefaultsAsync reads a defaults XML resource
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>) with the FirebaseApp context's resources.
// getString returns the active value, else the default, else "". Values live as long as the
// default FirebaseApp (FirebaseApp.initializeApp with a new application starts empty).
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirebaseRemoteConfig {
	private static final long TIMEOUT_SECONDS = 5;

	private static FirebaseRemoteConfig instance;

	private final FirebaseApp app;
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
			.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
			.callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
			.build();
	private volatile Map<String, String> activeValues = new HashMap<>();
	private volatile Map<String, String> defaultValues = new HashMap<>();
	private volatile FirebaseRemoteConfigSettings settings;

	private FirebaseRemoteConfig(FirebaseApp app) {
		this.app = app;
	}

	public static synchronized FirebaseRemoteConfig getInstance() {
		FirebaseApp app = FirebaseApp.getInstance();
		if (instance == null || instance.app != app) {
			instance = new FirebaseRemoteConfig(app);
		}
		return instance;
	}

	/**
	 * The settings are stored but never read, unlike the real SDK, which applies their fetch
	 * timeout and minimum fetch interval; here the timeout is fixed at TIMEOUT_SECONDS.
	 */
	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		this.settings = settings;
		return Tasks.forResult(null);
	}

	public Task<Void> setDefaultsAsync(int resourceId) {
		try {
			defaultValues = readDefaults(resourceId);
			return Tasks.forResult(null);
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}

	/**
	 * Each call asks the server again, unlike the real SDK, which serves cached values until the
	 * minimum fetch interval has passed.
	 */
	public Task<Boolean> fetchAndActivate() {
		final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
		Thread fetcher = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> fetched = fetch();
					boolean changed = !fetched.equals(activeValues);
					activeValues = fetched;
					source.setResult(changed);
				} catch (Exception e) {
					source.setException(e);
				}
			}
		}, "remote-config-fetch");
		fetcher.setDaemon(true);
		fetcher.start();
		return source.getTask();
	}

	public String getString(String key) {
		String value = activeValues.get(key);
		if (value == null) {
			value = defaultValues.get(key);
		}
		return value != null ? value : "";
	}

	private Map<String, String> fetch() throws IOException {
		String base = System.getProperty("server.base.url", "http://localhost:8765/");
		if (!base.endsWith("/")) {
			base += "/";
		}
		Request request = new Request.Builder().url(base + "remote-config").build();
		try (Response response = client.newCall(request).execute()) {
			String body = response.body() != null ? response.body().string() : "";
			if (!response.isSuccessful()) {
				throw new IOException("remote-config answered HTTP " + response.code());
			}
			JsonObject json;
			try {
				json = JsonParser.parseString(body).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new IOException("remote-config answer is not a JSON object", e);
			}
			Map<String, String> values = new HashMap<>();
			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
				JsonElement value = entry.getValue();
				if (value.isJsonNull()) {
					continue;
				}
				values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
			return values;
		}
	}

	private Map<String, String> readDefaults(int resourceId) throws Exception {
		Map<String, String> values = new HashMap<>();
		XmlResourceParser parser = app.getApplicationContext().getResources().getXml(resourceId);
		try {
			String tag = null;
			String key = null;
			String value = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("entry".equals(tag)) {
						key = null;
						value = null;
					}
				} else if (event == XmlPullParser.TEXT) {
					if ("key".equals(tag)) {
						key = parser.getText().trim();
					} else if ("value".equals(tag)) {
						value = parser.getText();
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("entry".equals(parser.getName()) && key != null) {
						values.put(key, value != null ? value : "");
					}
					tag = null;
				}
			}
		} finally {
			parser.close();
		}
		return values;
	}
}

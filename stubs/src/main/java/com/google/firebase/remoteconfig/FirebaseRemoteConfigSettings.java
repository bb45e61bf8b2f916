// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: the minimum fetch interval.
// The stand-in keeps it but fetches on every fetchAndActivate.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
	private final long minimumFetchIntervalInSeconds;

	private FirebaseRemoteConfigSettings(Builder builder) {
		minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
	}

	public long getMinimumFetchIntervalInSeconds() {
		return minimumFetchIntervalInSeconds;
	}

	public static class Builder {
		private long minimumFetchIntervalInSeconds = 12 * 3600L;

		public Builder setMinimumFetchIntervalInSeconds(long seconds) {
			minimumFetchIntervalInSeconds = seconds;
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings(this);
		}
	}
}

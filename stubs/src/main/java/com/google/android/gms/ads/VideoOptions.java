// Stand-in for Google Mobile Ads' VideoOptions: video settings of native ads. The stand-in's test
// ads have no video, so the setting is ignored.
package com.google.android.gms.ads;

public final class VideoOptions {
	private VideoOptions() {
	}

	public static final class Builder {
		public Builder setStartMuted(boolean startMuted) {
			return this;
		}

		public VideoOptions build() {
			return new VideoOptions();
		}
	}
}

// Stand-in for Google Mobile Ads' VideoOptions: video settings of native ads. The stand-in's test
// ads have no video, so the setting is only kept.
package com.google.android.gms.ads;

public final class VideoOptions {
	private final boolean startMuted;

	private VideoOptions(Builder builder) {
		startMuted = builder.startMuted;
	}

	public static final class Builder {
		private boolean startMuted = true;

		public Builder setStartMuted(boolean startMuted) {
			this.startMuted = startMuted;
			return this;
		}

		public VideoOptions build() {
			return new VideoOptions(this);
		}
	}
}

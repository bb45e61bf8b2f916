// Stand-in for Google Mobile Ads' NativeAdOptions: options of native ad loads. The stand-in's test
// ads have no video, so the video options are ignored.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
	private NativeAdOptions() {
	}

	public static final class Builder {
		public Builder setVideoOptions(VideoOptions videoOptions) {
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions();
		}
	}
}

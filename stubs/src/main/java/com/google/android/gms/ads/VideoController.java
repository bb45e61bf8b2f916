// Stand-in for Google Mobile Ads' VideoController: the video of a native ad's media. The stand-in's
// test ads have no video content, so the lifecycle callbacks are only kept and never called.
package com.google.android.gms.ads;

public final class VideoController {
	private VideoLifecycleCallbacks callbacks;

	public boolean hasVideoContent() {
		return false;
	}

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/** Video events; the app subclasses it without overriding anything. */
	public abstract static class VideoLifecycleCallbacks {
		public VideoLifecycleCallbacks() {
		}
	}
}

// Stand-in for Google Mobile Ads' VideoController: the video of a native ad's media. The stand-in's
// test ads have no video content, so the lifecycle callbacks are never called.
package com.google.android.gms.ads;

public final class VideoController {
	public boolean hasVideoContent() {
		return false;
	}

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
	}

	/** Video events; the app subclasses it without overriding anything. */
	public abstract static class VideoLifecycleCallbacks {
	}
}

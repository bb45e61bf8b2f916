// Stand-in for Google Mobile Ads' AdSize: a banner size in dp. The anchored adaptive size keeps the
// given width and picks a height of 15% of it, between 50 and 90 dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

// Stand-in for Google Mobile Ads' NativeAd: the assets of a loaded native ad. The stand-in's test ad
// is made by AdLoader.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

public abstract class NativeAd {
	public abstract String getHeadline();

	public abstract String getCallToAction();

	public abstract Image getIcon();

	public abstract Double getStarRating();

	public abstract String getAdvertiser();

	public abstract MediaContent getMediaContent();

	public abstract ResponseInfo getResponseInfo();

	public abstract void destroy();

	/** An image asset of a native ad. */
	public abstract static class Image {
		public abstract Drawable getDrawable();
	}

	/** Told each native ad an AdLoader loads. */
	public interface OnNativeAdLoadedListener {
		void onNativeAdLoaded(NativeAd nativeAd);
	}
}

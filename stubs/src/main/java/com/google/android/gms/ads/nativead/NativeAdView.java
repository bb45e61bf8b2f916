// Stand-in for Google Mobile Ads' NativeAdView: root of a native ad's layout. A FrameLayout that
// keeps the asset views the app registers. Inflatable from XML.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
	private MediaView mediaView;
	private View headlineView;
	private View callToActionView;
	private View iconView;
	private View starRatingView;
	private View advertiserView;

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaView getMediaView() {
		return mediaView;
	}

	public void setMediaView(MediaView mediaView) {
		this.mediaView = mediaView;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setHeadlineView(View headlineView) {
		this.headlineView = headlineView;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setCallToActionView(View callToActionView) {
		this.callToActionView = callToActionView;
	}

	public View getIconView() {
		return iconView;
	}

	public void setIconView(View iconView) {
		this.iconView = iconView;
	}

	public View getStarRatingView() {
		return starRatingView;
	}

	public void setStarRatingView(View starRatingView) {
		this.starRatingView = starRatingView;
	}

	public View getAdvertiserView() {
		return advertiserView;
	}

	public void setAdvertiserView(View advertiserView) {
		this.advertiserView = advertiserView;
	}

	/**
	 * The body is empty, unlike the real NativeAdView, which registers the ad so its asset views
	 * report impressions and clicks.
	 */
	public void setNativeAd(NativeAd nativeAd) {
	}
}

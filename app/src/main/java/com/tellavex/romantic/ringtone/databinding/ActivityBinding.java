/*
 * Keeps final, non-null references to the banner layout's views. The protected constructor sets
 * them once, from the subclass that finds them in the inflated tree. Code that shows, hides or
 * loads the ads works on these fields instead of looking views up.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

/**
 * Binding of the banner area (layout_ads), included by the main and policy layouts. The root is
 * layoutAd itself.
 */
public abstract class ActivityBinding extends ViewDataBinding {

	@NonNull
	public final LinearLayout layoutAd;

	@NonNull
	public final LinearLayout layoutPlaceholder;

	@NonNull
	public final RelativeLayout adaptiveAdViewBanner;

	@NonNull
	public final LinearLayout layoutGmsAds;

	@NonNull
	public final AdView adView;

	/**
	 * _localFieldCount is the number of observable fields the binding tracks; the implementing
	 * class passes 0.
	 */
	protected ActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
		LinearLayout layoutAd, LinearLayout layoutPlaceholder, RelativeLayout adaptiveAdViewBanner,
		LinearLayout layoutGmsAds, AdView adView) {

		super(_bindingComponent, _root, _localFieldCount);
		this.layoutAd = layoutAd;
		this.layoutPlaceholder = layoutPlaceholder;
		this.adaptiveAdViewBanner = adaptiveAdViewBanner;
		this.layoutGmsAds = layoutGmsAds;
		this.adView = adView;
	}
}

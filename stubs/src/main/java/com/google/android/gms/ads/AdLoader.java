// Stand-in for Google Mobile Ads' AdLoader: loads native ads. Each loadAd fills with a plain test
// native ad ("Test ad" headline, grey icon, 4.5 stars, no video) on the main looper: first the
// OnNativeAdLoadedListener, then AdListener.onAdLoaded. While MobileAds.setStandInFailLoads(true),
// AdListener.onAdFailedToLoad gets a LoadAdError instead.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
	private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
	private final AdListener adListener;

	private AdLoader(Builder builder) {
		nativeAdLoadedListener = builder.nativeAdLoadedListener;
		adListener = builder.adListener;
	}

	/**
	 * adRequest is ignored, and whether the load fails depends only on AdStandIn, unlike the SDK,
	 * which sends the request for the builder's ad unit.
	 */
	public void loadAd(AdRequest adRequest) {
		final LoadAdError error = AdStandIn.loadError();
		AdStandIn.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					if (adListener != null) {
						adListener.onAdFailedToLoad(error);
					}
					return;
				}
				if (nativeAdLoadedListener != null) {
					nativeAdLoadedListener.onNativeAdLoaded(new TestNativeAd());
				}
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public static class Builder {
		private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
		private AdListener adListener;

		/**
		 * Context and ad unit id are dropped here, whereas the SDK loads ads for that unit.
		 */
		public Builder(Context context, String adUnitId) {
		}

		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
			nativeAdLoadedListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		/**
		 * The options are ignored, whereas the SDK applies them to the ads it loads.
		 */
		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}

	/** The plain test ad every load fills with. */
	private static final class TestNativeAd extends NativeAd {
		private final VideoController videoController = new VideoController();

		@Override
		public String getHeadline() {
			return "Test ad";
		}

		@Override
		public String getCallToAction() {
			return "Open";
		}

		@Override
		public Image getIcon() {
			return new Image() {
				@Override
				public Drawable getDrawable() {
					return new ColorDrawable(Color.LTGRAY);
				}
			};
		}

		@Override
		public Double getStarRating() {
			return 4.5;
		}

		@Override
		public String getAdvertiser() {
			return "Stand-in advertiser";
		}

		@Override
		public MediaContent getMediaContent() {
			return new MediaContent() {
				@Override
				public VideoController getVideoController() {
					return videoController;
				}
			};
		}

		@Override
		public ResponseInfo getResponseInfo() {
			return new ResponseInfo(AdLoader.class.getName());
		}

		@Override
		public void destroy() {
		}
	}
}

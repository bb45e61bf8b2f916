// Part of the Google Mobile Ads stand-in (no counterpart in the real SDK): delivers load results and
// full-screen show events on the main looper, the way the SDK reports them. Every load fills with a
// plain test ad, unless a test has called MobileAds.setStandInFailLoads(true); then every load fails
// with a LoadAdError (code 3, "no fill").
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdStandIn {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdStandIn() {
	}

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Null when loads fill; the error to report while loads are switched to fail. */
	public static LoadAdError loadError() {
		return MobileAds.standInFailLoads
				? new LoadAdError(ERROR_CODE_NO_FILL, "Stand-in: no fill (MobileAds.setStandInFailLoads(true))")
				: null;
	}

	/** Reports the load of a full-screen ad: the ad, or the load error while loads are switched to fail. */
	public static <AdT> void deliver(final AdLoadCallback<AdT> callback, final AdT ad) {
		final LoadAdError error = loadError();
		post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					callback.onAdFailedToLoad(error);
				} else {
					callback.onAdLoaded(ad);
				}
			}
		});
	}

	/** Shows a full-screen ad: reports shown, then the reward (rewarded ads only), then dismissed. */
	public static void show(final FullScreenContentCallback callback, final Runnable reward) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onAdShowedFullScreenContent();
				}
				if (reward != null) {
					reward.run();
				}
				if (callback != null) {
					callback.onAdDismissedFullScreenContent();
				}
			}
		});
	}
}

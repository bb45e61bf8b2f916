// Part of the Google Mobile Ads stand-in (no counterpart in the real SDK): delivers load results and
// full-screen show events on the main looper, the way the SDK reports them. Every load fills with a
// plain test ad, unless a test has called MobileAds.setStandInFailLoads(true); then every load fails
// with a LoadAdError (code 3, "no fill"). It keeps the class names of the full-screen ads shown, for tests.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AdStandIn {
	public static final int ERROR_CODE_NO_FILL = 3;
	private static final List<String> shownAds = new ArrayList<>();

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

	/** Class names of the full-screen ads shown so far, in order, for a test to read. */
	public static List<String> shownAds() {
		return shownAds;
	}

	public static void clearShownAds() {
		shownAds.clear();
	}

	/** Shows a full-screen ad: reports shown, then the reward (rewarded ads only), then dismissed. */
	public static void show(final Object ad, final FullScreenContentCallback callback, final Runnable reward) {
		post(new Runnable() {
			@Override
			public void run() {
				shownAds.add(ad.getClass().getSimpleName());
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

// Stand-in for Google Mobile Ads' AppOpenAd: a full-screen ad shown when the app comes to the
// foreground. load fills with a test ad on the main looper (or fails while
// MobileAds.setStandInFailLoads(true)); show reports shown, then dismissed, to the
// FullScreenContentCallback on the main looper. Nothing is drawn.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AppOpenAd {
	public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

	private FullScreenContentCallback fullScreenContentCallback;

	private AppOpenAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
			AppOpenAdLoadCallback loadCallback) {
		AdStandIn.deliver(loadCallback, new AppOpenAd());
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		fullScreenContentCallback = callback;
	}

	public void show(Activity activity) {
		AdStandIn.show(this, fullScreenContentCallback, null);
	}

	/** Load result of an app-open ad. */
	public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
	}
}

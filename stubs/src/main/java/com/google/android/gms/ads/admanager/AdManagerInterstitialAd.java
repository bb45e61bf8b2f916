// Stand-in for Google Mobile Ads' AdManagerInterstitialAd: a full-screen interstitial. load fills with
// a test ad on the main looper (or fails while MobileAds.setStandInFailLoads(true)); show reports
// shown, then dismissed, to the FullScreenContentCallback on the main looper. Nothing is drawn.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdManagerInterstitialAd {
	private FullScreenContentCallback fullScreenContentCallback;

	private AdManagerInterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
			AdManagerInterstitialAdLoadCallback loadCallback) {
		AdStandIn.deliver(loadCallback, new AdManagerInterstitialAd());
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		fullScreenContentCallback = callback;
	}

	public void show(Activity activity) {
		AdStandIn.show(this, fullScreenContentCallback, null);
	}
}

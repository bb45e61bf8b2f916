// Stand-in for Google Mobile Ads' RewardedAd: a full-screen rewarded ad. load fills with a test ad on
// the main looper (or fails while MobileAds.setStandInFailLoads(true)); show reports, on the main
// looper, shown, then the reward to the OnUserEarnedRewardListener, then dismissed.
// Nothing is drawn.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
	private FullScreenContentCallback fullScreenContentCallback;

	private RewardedAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest adRequest,
			RewardedAdLoadCallback loadCallback) {
		AdStandIn.deliver(loadCallback, new RewardedAd());
	}

	public FullScreenContentCallback getFullScreenContentCallback() {
		return fullScreenContentCallback;
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		fullScreenContentCallback = callback;
	}

	public void show(Activity activity, final OnUserEarnedRewardListener listener) {
		AdStandIn.show(this, fullScreenContentCallback, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUserEarnedReward(new RewardItem() {
					});
				}
			}
		});
	}
}

// Stand-in for Google Mobile Ads' AdLoadCallback: base of the load callbacks of full-screen ads
// (interstitial, rewarded, app open). Subclasses call super, so both methods are concrete no-ops.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
	public void onAdLoaded(AdT ad) {
	}

	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}
}

// Stand-in for Google Mobile Ads' AdListener: load events of banner (AdView) and native (AdLoader)
// ads. Subclasses call super, so both methods are concrete no-ops.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}
}

// Stand-in for Google Mobile Ads' FullScreenContentCallback: events of a shown full-screen ad.
// Subclasses call super, so all methods are concrete no-ops.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdDismissedFullScreenContent() {
	}
}

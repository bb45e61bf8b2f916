// Stand-in for Google Mobile Ads' AdMobAdapter: only the key under which an ad request carries the
// AdMob network extras (such as max_ad_content_rating). Loads nothing itself.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
	private AdMobAdapter() {
	}
}

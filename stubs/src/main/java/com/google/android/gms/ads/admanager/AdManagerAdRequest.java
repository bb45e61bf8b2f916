// Stand-in for Google Mobile Ads' AdManagerAdRequest: the Ad Manager flavour of AdRequest. Carries
// nothing in the stand-in.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
	private AdManagerAdRequest() {
	}

	public static final class Builder {
		public AdManagerAdRequest build() {
			return new AdManagerAdRequest();
		}
	}
}

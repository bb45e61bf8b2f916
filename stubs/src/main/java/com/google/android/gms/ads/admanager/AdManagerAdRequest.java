// Stand-in for Google Mobile Ads' AdManagerAdRequest: the Ad Manager flavour of AdRequest. Carries
// the network extras bundles added to its builder.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
	private AdManagerAdRequest() {
	}

	public static final class Builder {
		private final AdManagerAdRequest request = new AdManagerAdRequest();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			request.networkExtras.put(adapterClass, networkExtras);
			return this;
		}

		public AdManagerAdRequest build() {
			return request;
		}
	}
}

// Stand-in for Google Mobile Ads' RequestConfiguration: global request settings. The app sets an
// empty one; the stand-in ignores it (MobileAds.setRequestConfiguration).
package com.google.android.gms.ads;

public class RequestConfiguration {
	private RequestConfiguration() {
	}

	public static class Builder {
		public RequestConfiguration build() {
			return new RequestConfiguration();
		}
	}
}

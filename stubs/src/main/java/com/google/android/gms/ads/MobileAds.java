// Stand-in for Google Mobile Ads' MobileAds: SDK start-up and global settings. initialize reports
// completion on the main looper. setStandInFailLoads is the stand-in's test switch (not in the real
// SDK): while true, every ad load fails with a LoadAdError, so the app's failure branches can be tested.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	static volatile boolean standInFailLoads;

	private MobileAds() {
	}

	/** Test switch of the stand-in: true makes every following load fail; false (the default) makes them fill. */
	public static void setStandInFailLoads(boolean fail) {
		standInFailLoads = fail;
	}

	public static void initialize(Context context) {
	}

	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		AdStandIn.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationComplete(new InitializationStatus() {
				});
			}
		});
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
	}
}

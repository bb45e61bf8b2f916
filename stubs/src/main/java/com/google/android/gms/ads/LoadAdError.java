// Stand-in for Google Mobile Ads' LoadAdError: the error a failed load reports. The stand-in reports
// one only while a test has called MobileAds.setStandInFailLoads(true).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message) {
		super(code, message);
	}
}

// Stand-in for Google Mobile Ads' InitializationStatus: the result MobileAds.initialize reports.
// The app only receives it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

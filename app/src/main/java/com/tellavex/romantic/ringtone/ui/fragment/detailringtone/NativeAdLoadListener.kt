/*
 * Logs the outcome of a native ad load for the detail screen, on success and on failure with the
 * error message, and changes no other state.
 */
package com.tellavex.romantic.ringtone.ui.fragment.detailringtone

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.tellavex.romantic.ringtone.utils.AppLogger

/**
 * AdMob listener load native quảng cáo (log).
 */
class NativeAdLoadListener : AdListener() {
	override fun onAdFailedToLoad(adError: LoadAdError) {
		super.onAdFailedToLoad(adError)
		AppLogger.log("load native failed: ${adError.message}")
	}

	override fun onAdLoaded() {
		super.onAdLoaded()
		AppLogger.log("load detail native ad success")
	}
}

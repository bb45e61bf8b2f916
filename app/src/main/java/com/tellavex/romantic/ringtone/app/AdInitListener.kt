/*
 * Receives the AdMob initialization callback from MobileAds.initialize and ignores the reported
 * status.
 */
package com.tellavex.romantic.ringtone.app

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {

    }
}

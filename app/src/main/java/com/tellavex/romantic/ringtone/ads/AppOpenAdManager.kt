/*
 * Keeps at most one app-open ad in appOpenAd, loaded for portrait through the Google Mobile Ads
 * SDK, and tracks the foreground activity by registering itself for activity lifecycle callbacks.
 * Builder.build registers the manager and starts the first load. Every shown ad clears itself in
 * its full-screen callback, and that callback starts the next load. The loading and showing flags
 * keep loads and shows from overlapping.
 */
package com.tellavex.romantic.ringtone.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.utils.AppLogger

/**
 * Loads one app-open ad ahead of time and shows it over the current activity when the app comes
 * back from the background (BaseActivity decides when). An ad older than four hours is dropped.
 */
class AppOpenAdManager private constructor(
    private val app: MainApplication,
    private val adUnitId: String
) : Application.ActivityLifecycleCallbacks {

    /**
     * Set only in onAdLoaded and cleared when the ad is dismissed or fails to show, so a shown ad
     * is never shown twice.
     */
    private var appOpenAd: AppOpenAd? = null
    private var loading = false
    private var showing = false
    /**
     * Time in milliseconds when appOpenAd arrived; isAdAvailable uses it to measure the ad's age.
     */
    private var loadTime = 0L
    /**
     * Set on start and resume and cleared on destroy, so it is the most recent live activity or
     * null.
     */
    private var currentActivity: Activity? = null

    class Builder(private val app: MainApplication, private val adUnitId: String) {
        fun build(): AppOpenAdManager {
            val manager = AppOpenAdManager(app, adUnitId)
            // The manager is registered before the first load, so currentActivity is already being
            // tracked by the time an ad can arrive.
            app.registerActivityLifecycleCallbacks(manager)
            manager.loadAd()
            return manager
        }
    }

    private fun isAdAvailable(): Boolean {
        // 4 * 3600 * 1000L = 14,400,000 ms, four hours. An ad loaded at time T counts as available
        // until T + 14,399,999 ms.
        return appOpenAd != null && System.currentTimeMillis() - loadTime < 4 * 3600 * 1000L
    }

    private fun loadAd() {
        // Skips the request while one is in flight or a fresh ad is held, so repeated calls from
        // showAdIfAvailable start at most one load.
        if (loading || isAdAvailable()) {
            return
        }
        loading = true
        AppOpenAd.load(
            app,
            adUnitId,
            app.createAdRequest(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    loading = false
                    loadTime = System.currentTimeMillis()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Only the flag is reset after a failure; the next load starts on a later
                    // showAdIfAvailable call.
                    loading = false
                    AppLogger.log("AppOpenAd failed to load %s", loadAdError.message)
                }
            })
    }

    /**
     * Shows the loaded ad, or starts loading one for the next time.
     */
    fun showAdIfAvailable() {
        // currentActivity is read into a local once, so the null check and ad.show use the same
        // activity.
        val activity = currentActivity
        if (showing) {
            return
        }
        // A stale ad or a missing activity is not shown; this call only starts a load, and the ad
        // appears on a later call.
        if (!isAdAvailable() || activity == null) {
            loadAd()
            return
        }
        // The !! cannot fail here, because isAdAvailable just confirmed a non-null ad; Kotlin
        // cannot smart-cast a mutable property, so the assertion is needed.
        val ad = appOpenAd!!
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                showing = false
                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                showing = false
                loadAd()
            }
        })
        // showing is set before show() is called, so a nested call during presentation returns
        // early at the check above.
        showing = true
        ad.show(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check clears the field only when the activity being destroyed is the
        // tracked one, so a destroyed activity is never kept for a later show.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }
}

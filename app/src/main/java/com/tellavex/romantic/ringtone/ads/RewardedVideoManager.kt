/*
 * Loads, holds and shows one rewarded video ad, passing load, dismissal, failure and reward events
 * to a single registered RewardAdCallback. Loading starts in init, after each successful show, and
 * whenever showAd finds no ad ready; a failed load is retried once while retried is false. showAd
 * first clears showAppOpenAds in preferences, then displays only when the reward limit is reached
 * and displayed_reward is false. One shared instance comes from getInstance, which keeps the
 * context it was first given.
 */
package com.tellavex.romantic.ringtone.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper

class RewardedVideoManager(private val context: Context) {
    private var rewardedAd: RewardedAd? = null
    private var callback: RewardAdCallback? = null
    /**
     * Set to true before the single reload that follows a failed load; nothing shown sets it back
     * after init, so once a retry has happened, every later load failure goes straight to
     * onAdFailedToShow.
     */
    private var retried = false

    fun loadAd() {
        RewardedAd.load(
            context,
        context.getString(R.string.admod_ad_rewarded_video_unit_id),
            MainApplication.getInstance().createAdRequest(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    super.onAdLoaded(rewardedAd)
                    this@RewardedVideoManager.rewardedAd = rewardedAd
                    AppLogger.log(">>>>>> onRewardedAdLoaded")
                    // A finished load is reported through onAdClosed, the same hook used when the
                    // ad is dismissed, so the callback learns that an ad is now available.
                    if (callback != null) {
                        callback?.onAdClosed()
                    }
                    // The content callback is attached to each newly loaded ad, so show failures
                    // and dismissals of that ad reach the current callback.
                    this@RewardedVideoManager.rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                        /** Called when the ad failed to show full screen content.  */
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            AppLogger.log(">>>>>>RewardedVideoManager onAdFailedToShowFullScreenContent")
                            callback?.onAdFailedToShow()
                        }

                        /** Called when ad is dismissed.  */
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            if (callback != null) {
                                callback?.onAdClosed()
                            }
                            AppLogger.log(">>>>>>RewardedVideoManager onAdDismissedFullScreenContent")
                        }

                        /** Called when ad is shown.  */
                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                            AppLogger.log(">>>>>>RewardedVideoManager onAdShowedFullScreenContent")
                        }
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    rewardedAd = null
                    AppLogger.log(">>>>>>RewardedVideoManager onAdFailedToLoad " + loadAdError.message)
                    // retry loading once before reporting the failure
                    if (!retried) {
                        retried = true
                        loadAd()
                    } else {
                        if (callback != null) {
                            callback?.onAdFailedToShow()
                        }
                    }
                }
            })
    }

    /**
     * Forwards the earned reward item to the callback; if no callback is set, the reward is
     * dropped.
     */
    private val rewardListener = OnUserEarnedRewardListener { rewardItem ->
        if (callback != null) {
            callback!!.onUserEarnedReward(rewardItem)
        }
    }

    fun setCallback(callback: RewardAdCallback) {
        this.callback = callback
    }

    fun showAd(): Boolean {
        // With no ad loaded, a load is started and the call reports that nothing was shown.
        if (rewardedAd == null) {
            loadAd()
            return false
        }
        AppPreferencesHelper.getInstance().setBoolean("showAppOpenAds", false)
        val displayedReward = AppPreferencesHelper.getInstance().getBooleanPref("displayed_reward")
        // Both conditions must hold to show; otherwise false is returned and the loaded ad is kept
        // for a later call.
        if (AppPreferencesHelper.getInstance().isRewardLimitReached()) {
            if (!displayedReward!! && rewardedAd != null) {
                try {
                    // The cast throws ClassCastException when the stored context is not an
                    // Activity; the catch below turns that into a false result.
                    rewardedAd!!.show(context as Activity, rewardListener)
                    // The shown ad is dropped and a new load starts, so the next showAd can have
                    // an ad ready.
                    rewardedAd = null
                    loadAd()
                } catch (e: ClassCastException) {
                    AppLogger.log("Error cast to Activity: $e")
                    return false
                }
                return true
            }
        }
        return false
    }

    companion object {
        private var instance: RewardedVideoManager? = null

        /**
         * The context from the first call is kept for the life of the process; later calls ignore
         * their argument.
         */
        fun getInstance(context: Context): RewardedVideoManager {
            if (instance == null) {
                synchronized(RewardedVideoManager::class.java) { instance = RewardedVideoManager(context) }
            }
            return instance!!
        }
    }

    init {
        loadAd()
        retried = false
    }
}

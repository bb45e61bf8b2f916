/*
 * Shows one ringtone taken from the shared list in AppDataStore and plays it through the
 * RingtonePlayer singleton. It also handles stepping to the previous or next item, favoriting,
 * downloading, deleting, and setting the ringtone as a ring, contact, notification or alarm tone.
 * Button taps open dialogs whose answers come back as EventBus DialogResultEvents keyed by
 * dialogId. Those answers lead through permission requests, the write-settings screen or the
 * contact picker before the presenter is called. A CountDownTimer, restarted when playback stops,
 * flips a ViewFlipper to its second page once playback passes a threshold and flips it back near
 * the end. Locked downloads go through a rewarded ad whose reward is recorded in preferences and
 * consumed in onResume.
 */
package com.tellavex.romantic.ringtone.ui.fragment.detailringtone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionInflater
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.material.transition.MaterialContainerTransform
import com.google.gson.Gson
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.ads.InterstitialAdManager
import com.tellavex.romantic.ringtone.ads.RewardAdCallback
import com.tellavex.romantic.ringtone.ads.RewardedVideoManager
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.base.BaseFragment
import com.tellavex.romantic.ringtone.data.model.other.RingSetType
import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.data.model.other.SetRingtoneResult
import com.tellavex.romantic.ringtone.databinding.DetailRingtoneBinding
import com.tellavex.romantic.ringtone.event.AdEvent
import com.tellavex.romantic.ringtone.event.DialogResultEvent
import com.tellavex.romantic.ringtone.event.InterAdClosedEvent
import com.tellavex.romantic.ringtone.event.InterAdsEvent
import com.tellavex.romantic.ringtone.player.PlayerControls
import com.tellavex.romantic.ringtone.player.RingtonePlayer
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.ArrayList

/**
 * Implements three callback sets: presenter results (DetailRingtoneView), player state
 * (PlayerControls, passed as `this` to RingtonePlayer.play), and rewarded-ad events
 * (RewardAdCallback, registered with RewardedVideoManager in onViewCreated).
 */
class DetailRingtoneFragment : BaseFragment<DetailRingtoneBinding, DetailRingtonePresenter>(),
    DetailRingtoneView, PlayerControls, RewardAdCallback {

    /**
     * Read from the "ringtoneDetail" argument in onCreate and replaced by updateTitle whenever
     * currentIndex moves, so each later action targets the item currently shown.
     */
    lateinit var ringtone: Ringtone
    /**
     * Chosen in onSetRingtoneClick; 1 also needs contacts permission and a picked contact, and 4
     * is set by proceedAfterReward so that permission results lead to startDownload instead of a
     * set.
     */
    private var ringSetType = 0

    /**
     * Cleared on each new set request and filled from the contact picker result (request 103)
     * before applySetRingtone runs again.
     */
    private var contactUri: Uri? = null
    /**
     * Filled only by a successful set result; dialog 1002 passes it as a string to the uri-setting
     * screen.
     */
    private var savedUri: Uri? = null

    private var settingVisible = false
    lateinit var showSettingAnim: Animation
    lateinit var hideSettingAnim: Animation
    /**
     * Blocks a second confirm dialog while one is open; cleared when dialog 1000 answers.
     */
    private var dialogShowing = false

    /**
     * 0 means the duration is not yet known; updateTimeLabels reads it from the player once and
     * caches it until resetTimeLabels sets it back to 0.
     */
    private var maxDuration = 0L
    /**
     * Position of ringtone in the AppDataStore list; indexOf gives -1 when the item is not in it,
     * which leaves the previous button disabled.
     */
    private var currentIndex = 0
    private var previousIndex = 0
    private var ringtoneCount = 0
    /**
     * Set when the reward is earned and consumed once in onResume to start the download.
     */
    private var rewardEarned = false
    /**
     * Tracks whether the flipper is on its first child; cleared by showNextPage and set by
     * resetFlipper or showDetailPage.
     */
    private var detailPageShown = false

    /**
     * True while the flipper shows its second child; canShowRewardAd returns false then, so a page
     * is never flipped twice.
     */
    private var flipperOnSettings = false

    private var nativeAd: NativeAd? = null
    /**
     * Set when the rewarded ad fails to show, which makes isRingtoneUnlocked return true; cleared
     * when an ad closes.
     */
    private var rewardAdShown = false


    /**
     * With 1000 ms ticks the timer calls onTick at most 100 times per start before onFinish runs.
     */
    private val countdownMs = 100_000L

    /**
     * Compared with the playback position: the flip can happen only once 5 s have played.
     */
    private val adThresholdMs: Long = 5_000L // 5 gi√¢y
    /**
     * Compared with the total duration, not the position, so ringtones shorter than 15 s never
     * flip the page.
     */
    private val minPlayedMs: Long = 15_000L

    /**
     * Each tick first checks the tail: for a 30 s ringtone at 24.5 s, 30000 − 24500 = 5500 ≤ 6000,
     * so the page flips back and the timer stops. At 7 s, 23000 > 6000 and 7000 ≥ 5000, so the
     * page flips forward if canShowRewardAd allows it.
     */
    private val timer = object : CountDownTimer(countdownMs, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            val player = RingtonePlayer.getInstance()
            // The duration > 0 guard skips the tail check while the player has no duration yet.
            if (player.getDuration() > 0 && player.getDuration() - player.getCurrentPosition() <= 6000L) {
                resetFlipper()
                cancel()
                // Returning keeps the forward-flip check below from running in the same tick.
                return
            }

            if (player.getCurrentPosition() >= getAdThresholdMs() && canShowRewardAd()) {
                showNextPage()
            }
        }

        // After 100 s without a tail stop, the flipper is returned to the first page.
        override fun onFinish() {
            resetFlipper()
        }
    }

    /**
     * Main-thread handler that owns the exitRunnable; onDestroy removes pending posts from it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted with a delay by onInterAdCloseEvent on older SDKs; findNavController and navigateUp
     * can throw these two exceptions once the fragment has left the navigation host, so they are
     * logged instead of crashing.
     */
    private val exitRunnable = object : Runnable {
        override fun run() {
            try {
                findNavController().navigateUp()
            } catch (e: IllegalStateException) {
                AppLogger.logError(e, "Error exit Inter")
            } catch (e: IllegalArgumentException) {
                AppLogger.logError(e, "Error exit Inter")
            }
        }
    }


    /**
     * The EventBus registration lasts for the whole fragment lifetime, not only the view's, and is
     * undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attachView(this)
        EventBus.getDefault().register(this)

        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        // This MaterialContainerTransform with a 500 ms duration is the transition in effect,
        // because it is assigned last.
        sharedElementEnterTransition = MaterialContainerTransform().apply {
            duration = 500L
        }

        // Without the "ringtoneDetail" argument the screen navigates up right away.
        if (arguments == null || !requireArguments().containsKey("ringtoneDetail")) {
            findNavController().navigateUp()
        } else {
            val arg = requireArguments()
            ringtone = arg.getSerializable("ringtoneDetail") as Ringtone
        }

        // Asks the interstitial manager to validate and request an ad; onViewCreated calls the
        // same method again.
        val mgr = InterstitialAdManager.getInstance(requireActivity())!!
        mgr.validateAndRequest()

    }

    /**
     * Sets up the activity chrome, locates the ringtone in the shared list, wires buttons and the
     * flipper, loads the native ad, registers the reward callback and checks the online state,
     * then starts playback 200 ms later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity.updateTitle(ringtone.name)

        mainActivity.updateNavigationIcons(4)
        mainActivity.expandAppBar()
        mainActivity.lockDrawer()

        ViewCompat.setTransitionName(binding.ringtoneImage, ringtone.name)
        val ringtones = AppDataStore.getInstance().getRingtoneList()
        ringtoneCount = ringtones.size
        // Relies on Ringtone equality; with a 3-item list and the third item, currentIndex is 2.
        currentIndex = ringtones.indexOf(ringtone)
        previousIndex = currentIndex

        updateFavoriteIcon()

        updateDownloadState(ringtone.isOnline)
        binding.iconFavoriteDetail.setOnClickListener {
            viewModel.toggleFavorite(ringtone, it as ImageView)
        }
        binding.iconSetting.setOnClickListener {
            it.isEnabled = false
            viewModel.checkOnlineStatus(this@DetailRingtoneFragment.ringtone, true)
        }

        // With that example, prev is enabled and next is disabled because 2 ≥ 3 − 1.
        updatePrevButton(currentIndex <= 0)
        updateNextButton(currentIndex >= ringtoneCount - 1)

        showSettingAnim =
            AnimationUtils.loadAnimation(mainActivity, R.anim.show_layout_setting_default)
        hideSettingAnim =
            AnimationUtils.loadAnimation(mainActivity, R.anim.hide_layout_setting_default)

        val showAnim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        val hideAnim = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)
        binding.viewFlipper.inAnimation = showAnim
        binding.viewFlipper.outAnimation = hideAnim
        loadNativeAd()

        // Makes this fragment the receiver of rewarded-ad callbacks on the manager singleton.
        RewardedVideoManager.getInstance(requireContextSafe()).setCallback(this)
        // The "displayed_reward" flag starts false for every newly shown ringtone;
        // showCurrentRingtone resets it too.
        AppPreferencesHelper.getInstance().setBoolean("displayed_reward", false)

        if (binding.cardViewSetting.visibility == View.VISIBLE) {
            hideSettingLayout(binding.cardViewSetting)
        }
        // Replaces the listener set above. The button stays disabled until a setting-panel
        // animation re-enables it (hideSettingLayout or the hidden-card branch of
        // showNeedDownloadToast), which blocks repeat taps.
        binding.iconSetting.setOnClickListener {
            it.isEnabled = false
            viewModel.checkOnlineStatus(ringtone, true)
        }
        viewModel.checkOnlineStatus(ringtone, false)


        val prefs = AppPreferencesHelper.getInstance()
        // On the first visit only, the setting icon is disabled and the hint layout is shown;
        // hiding the hint re-enables the icon.
        val opened = prefs.getBooleanOrDefault("fist_open_detail", false)!!

        if (!opened) {
            binding.iconSetting.isEnabled = false
            showNeedDownloadToast(true)
            prefs.putValue("fist_open_detail", true)
        }


        /*Delay ph√°t nh·∫°c th√™m 1 ch√∫t*/
        Handler(Looper.getMainLooper()).postDelayed(
            {
                playRingtone()
            }, 200
        )
        val mgr = InterstitialAdManager.getInstance(requireActivity())!!
        mgr.validateAndRequest()
    }

    /**
     * EnableViewRunnable turns the view back on after 300 ms, so double taps in that window are
     * ignored.
     */
    private fun disableViewBriefly(view: View) {
        view.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed(
            EnableViewRunnable(view),
            300
        )
    }

    /**
     * Flips back only when the second page is showing, but it always clears the flag and stops the
     * timer.
     */
    private fun resetFlipper() {
        if (flipperOnSettings) {
            detailPageShown = true
            binding.viewFlipper.showPrevious()
        }
        flipperOnSettings = false

        timer.cancel()
    }

    /**
     * Loads a fresh animation on each call so listeners don't pile up on the shared one.
     * Visibility becomes GONE and the setting icon is re-enabled only when the animation ends; any
     * exception, for example from a detached context, is only logged.
     */
    private fun hideSettingLayout(target: View) {

        try {
            val anim = AnimationUtils.loadAnimation(
                requireContextSafe(),
                R.anim.hide_layout_setting_default
            )
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    target.visibility = View.GONE
                    binding.iconSetting.isEnabled = true
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

            })
            target.startAnimation(anim)

        } catch (e: Exception) {
            AppLogger.log("${e.message}")
        }
    }

    /**
     * Each call builds a new loader. When an ad arrives, the previous ad is destroyed, the new one
     * is stored first so isFacebookMediation inspects it, a matching layout is inflated and
     * filled, and it replaces whatever the container held. Video ads start muted.
     */
    private fun loadNativeAd() {
        val builder = AdLoader.Builder(context, getString(R.string.admod_ad_native_id))
        builder.forNativeAd { ad ->
            if (nativeAd != null) nativeAd!!.destroy()
            nativeAd = ad

            val adContainer = binding.adPlaceDetail
            val layoutId = if (isFacebookMediation())
                R.layout.native_ad_fan_unified_detail else R.layout.native_ad_unified_detail

            val child = LayoutInflater.from(mainActivity.getContext()).inflate(layoutId, null)
            val adView = child as NativeAdView

            populateNativeAdView(ad, adView)

            adContainer.removeAllViews()
            adContainer.addView(adView)
        }

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)
        builder.withAdListener(NativeAdLoadListener()).build()
            .loadAd(MainApplication.getInstance().createAdRequest())
    }

    /**
     * True only when the stored ad's mediation adapter class name contains the Facebook mediation
     * package; false when there is no ad or no response info.
     */
    private fun isFacebookMediation(): Boolean {
        val ad = nativeAd
        if (ad != null && ad.responseInfo != null) {
            val responseInfo = ad.responseInfo
            if (responseInfo!!.mediationAdapterClassName != null) {
                return responseInfo.mediationAdapterClassName?.contains("com.google.ads.mediation.facebook") == true
            }
        }
        return false
    }

    fun getNativeAd() = nativeAd

    fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
    }

    /**
     * Disabled navigation buttons are dimmed to half opacity.
     */
    private fun updateNextButton(isLast: Boolean) {
        binding.iconNextRingtone.isEnabled = !isLast
        binding.iconNextRingtone.alpha = if (isLast) 0.5f else 1.0f
    }

    private fun updatePrevButton(isFirst: Boolean) {
        binding.iconPrevRingtone.isEnabled = !isFirst
        binding.iconPrevRingtone.alpha = if (isFirst) 0.5f else 1.0f
    }

    /**
     * Binds only when the layout contains R.id.ad_media. Each optional asset (call to action,
     * icon, rating, advertiser) is hidden when the ad lacks it, setNativeAd is called after all
     * views are bound, and the media view gets a minimum height of 120 for video and 100
     * otherwise.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        if (mediaView != null && nativeAd != null) {
            adView.mediaView = mediaView
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            val headlineView = adView.headlineView as TextView
            headlineView.text = nativeAd.headline
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
            if (nativeAd.callToAction == null) {
                adView.callToActionView!!.visibility = View.GONE
            } else {
                adView.callToActionView!!.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = nativeAd.callToAction
            }

            if (nativeAd.icon == null) {
                adView.iconView!!.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
                adView.iconView!!.visibility = View.VISIBLE
            }

            if (nativeAd.starRating == null) {
                adView.starRatingView!!.visibility = View.GONE
            } else {
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                adView.starRatingView!!.visibility = View.VISIBLE
            }

            if (nativeAd.advertiser == null) {
                adView.advertiserView!!.visibility = View.GONE
            } else {
                (adView.advertiserView as TextView).text = nativeAd.advertiser
                adView.advertiserView!!.visibility = View.VISIBLE
            }

            adView.setNativeAd(nativeAd)
            val vc = nativeAd.mediaContent!!.videoController
            if (vc.hasVideoContent()) {
                mediaView.minimumHeight = 120
                vc.setVideoLifecycleCallbacks(VideoLifecycleListener())
            } else {
                mediaView.minimumHeight = 100
            }
        }
    }

    /**
     * The order matters: flags, labels and the flipper are reset before playback, and updateTitle
     * swaps `ringtone` to list[currentIndex] before the favorite icon and play read it. Otherwise
     * the old item would be shown or played.
     */
    private fun showCurrentRingtone() {
        AppPreferencesHelper.getInstance().setBoolean("displayed_reward", false)
        flipperOnSettings = false
        resetTimeLabels()
        showDetailPage()

        RingtonePlayer.getInstance().setLooping(false)
        updatePrevButton(currentIndex <= 0)

        // For an out-of-range index the title and ringtone stay as they were.
        if (currentIndex >= 0 && ringtoneCount > currentIndex) {
            updateNextButton(currentIndex >= ringtoneCount - 1)
            updateTitle()
        }

        updateFavoriteIcon()
        loadNativeAd()

        RingtonePlayer.getInstance().play(ringtone, this)
    }

    /**
     * Every result clears the permission-requesting flag and the "showAppOpenAds" preference
     * before dispatching.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        MainApplication.getInstance().isPermissionRequesting = false
        AppPreferencesHelper.getInstance().setBoolean("showAppOpenAds", false)

        when (requestCode) {
            AppUtils.REQUEST_WRITE_SETTINGS -> {
                // The permission itself is checked again instead of the result code.
                if (AppUtils.canWriteSettings(requireContextSafe())) {
                    applySetRingtone()
                } else {
                    Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_LONG)
                        .show()
                }
            }

            // The contact picker result; a cancel or empty result does nothing, so no set takes
            // place.
            103 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    contactUri = data.data
                    applySetRingtone()
                }
            }
        }
    }

    /**
     * A chain of gates: storage permission, then for type 1 the contacts permission, then a picked
     * contact. Each gate starts a request and returns, and its result callback calls this method
     * again, so the presenter is reached only when all gates pass.
     */
    private fun applySetRingtone() {
        if (!AppUtils.hasStoragePermission(requireContextSafe())) {
            requestPermissions(AppUtils.getStoragePermissions(), 111)
            return
        }

        if (ringSetType == 1 &&
            !AppUtils.hasContactsPermission(requireContextSafe())
        ) {
            requestPermissions(AppUtils.getContactsPermissions(), 102)
            return
        }

        if (ringSetType == 1 &&
            contactUri == null
        ) {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(intent, 103)
            return
        }

        showLoadingStatus(ringSetType)
        viewModel.setRingtone(ringSetType, ringtone, contactUri)
    }

    fun getAdThresholdMs(): Long {
        return adThresholdMs
    }

    /**
     * All four conditions must hold: not already flipped, a native ad loaded, a duration of at
     * least 15 s, and active playback. A 10 s ringtone fails at the duration check.
     */
    fun canShowRewardAd(): Boolean {
        if (flipperOnSettings) return false
        if (nativeAd == null) return false
        val player = RingtonePlayer.getInstance()
        if (player.getDuration() < minPlayedMs) return false
        return player.isPlaying() // ph·∫£i ƒëang ph√°t
    }

    /* ---------------- View / Interface implementations ---------------- */

    override fun setSource(ringName: String) {
        if (binding.cardViewSetting.visibility == View.VISIBLE) {
            hideSettingLayout(binding.cardViewSetting)
        }
        binding.progressLoadingRingtone.visibility = View.VISIBLE
        viewModel.checkOnlineStatus(ringtone, false)
    }

    /**
     * Shows the play icon, stops the animation and restarts the flip countdown from its full 100
     * s; an open settings card is closed as well.
     */
    override fun previous() {
        binding.imagePlayPause.setImageResource(R.drawable.ic_play_detail)
        binding.lottieView.cancelAnimation()
        restartTimer()
        if (binding.cardViewSetting.visibility == View.VISIBLE) {
            animateSettingLayout(false)
        }
    }

    override fun next() {
        binding.progressLoadingRingtone.visibility = View.GONE
        binding.imagePlayPause.setImageResource(R.drawable.ic_pause_detail)
    }


    /**
     * Once a reward has been earned, the flag written by onUserEarnedReward is left untouched.
     */
    override fun onAdOpened() {
        if (rewardEarned) return
        AppPreferencesHelper.getInstance().setBoolean("displayed_reward", false)
    }

    override fun onAdClosed() {
        rewardAdShown = false
    }


    /**
     * A failed show counts as unlocked: rewardAdShown makes isRingtoneUnlocked true and the
     * download icon switches to the plain variant.
     */
    override fun onAdFailedToShow() {
        rewardAdShown = true
        updateDownloadState(true)
    }

    /**
     * Resets the reward counter, adds the ringtone id to "list_id_ringtone" and sets rewardEarned,
     * which onResume consumes to start the download.
     */
    override fun onUserEarnedReward(reward: RewardItem) {
        rewardEarned = true
        val prefs = AppPreferencesHelper.getInstance()
        prefs.setBoolean("displayed_reward", true)
        prefs.putValue("showRewardAdsCount", 0)

        val set: MutableSet<String> = prefs.getStringSetPref("list_id_ringtone") as MutableSet<String>
        set.add(ringtone.id.toString())
        prefs.putStringSet("list_id_ringtone", set)
        updateDownloadState(true)
    }

    override fun requireContextSafe(): Context {
        return requireContext()
    }

    /* ---------------- Lifecycle cleanup ---------------- */

    override fun showDeleteFailed() {
        Toast.makeText(
            requireContextSafe(),
            R.string.delete_failed,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onDestroyView() {
        // The flip timer touches the binding, so it stops with the view.
        timer.cancel()
        super.onDestroyView()
    }

    /**
     * Besides unregistering and releasing the ad, this empties the shared ringtone list and
     * removes any pending exitRunnable post.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        RingtonePlayer.getInstance().setLooping(false)
        AppDataStore.getInstance().setRingtoneList(ArrayList())
        mainHandler.removeCallbacks(exitRunnable)
        nativeAd?.destroy()
        super.onDestroy()
    }

    /* ---------------- ViewModel & misc ---------------- */

    override fun createViewModel(): DetailRingtonePresenter {
        return ViewModelProvider(this, viewModelFactory).get(DetailRingtonePresenter::class.java)
    }

    /**
     * A denied first permission shows a toast and stops. For requests 102 and 111, type 4
     * downloads; any other type still needs write-settings access before applySetRingtone.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        MainApplication.getInstance().isPermissionRequesting = false

        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_LONG).show()
            return
        }

        if (requestCode == 102 ||
            requestCode == 111
        ) {
            if (ringSetType == 4) {
                startDownload()
                return
            }

            if (!AppUtils.canWriteSettings(requireContextSafe())) {
                AppUtils.requestWriteSettings(this)
                return
            }

            applySetRingtone()
        }
    }

    /**
     * The reward is consumed here only once: the flag is cleared before the download starts and
     * the event is logged.
     */
    override fun onResume() {
        super.onResume()
        if (rewardEarned) {
            rewardEarned = false
            proceedAfterReward()
            AnalyticsHelper.getInstance().logEvent("view_rewarded", 1)
        }
    }

//			Download
    fun proceedAfterReward() {
        ringSetType = 4
        if (!AppUtils.hasStoragePermission(requireContext())) {
            requestPermissions(AppUtils.getStoragePermissions(), 111)
            return
        }
        startDownload()
    }

    /**
     * The loading overlay shows the downloading text because ringSetType is 4 on this path.
     */
    fun startDownload() {
        if (activity != null) {
            showLoadingStatus(ringSetType)
        }
        viewModel.downloadRingtone(requireContextSafe(), ringtone)
    }

    /**
     * A missing result or savedUri only logs an error event. On success, savedUri is stored and
     * the screen navigates to the success page with the current type.
     */
    override fun onSetRingtoneSuccess(result: SetRingtoneResult?) {
        if (result?.savedUri == null) {
            AnalyticsHelper.getInstance().logEvent("SetRingtoneError", 1)
            return
        }

        savedUri = result.savedUri
        binding.progressLoadingRingtone.visibility = View.GONE
        binding.viewBgHideDetail.visibility = View.GONE
        AnalyticsHelper.getInstance().logEvent("SetRingtoneEvent", 1)
        try {
            val action = DetailRingtoneFragmentDirections.actionToSetSuccess()
                .setTypeRing(ringSetType)
            Navigation.findNavController(requireView())
                .navigate(action)
        } catch (e: IllegalStateException) {
            AppLogger.logError("setRingtoneSuccess error: " + e.message)
        } catch (e: IllegalArgumentException) {
            AppLogger.logError("setRingtoneSuccess error: " + e.message)
        }
    }

    /**
     * Navigates up first, then shows the toast text from the result's own RingSetType; navigation
     * exceptions are logged.
     */
    override fun onSetRingtoneFailed(result: SetRingtoneResult?) {
        binding.progressLoadingRingtone.visibility = View.GONE
        binding.viewBgHideDetail.visibility = View.GONE
        try {
            Navigation.findNavController(requireView())
                .navigateUp()
            val type = result?.ringSetType!!.getToast(false)
            Toast.makeText(context, type, Toast.LENGTH_SHORT).show()
        } catch (e: IllegalStateException) {
            AppLogger.logError("setRingtoneFail error: " + e.message)
        } catch (e: IllegalArgumentException) {
            AppLogger.logError("setRingtoneFail error: " + e.message)
        }
    }

    /**
     * Online means no local file: download controls, the disabled setting icon, and a download
     * icon that shows the reward variant while the ringtone is locked. Offline shows delete
     * controls and the enabled setting icon.
     */
    override fun updateDownloadState(isOnline: Boolean) {
        if (isOnline) {
            binding.iconDownloadDetail.visibility = View.VISIBLE
            binding.textDownloadDetail.visibility = View.VISIBLE
            binding.iconDeleteDetail.visibility = View.GONE
            binding.textDeleteDetail.visibility = View.GONE
            binding.iconSetting.setImageResource(R.drawable.ic_disable_setting)
            binding.iconDownloadDetail.setImageResource(
                if (isRingtoneUnlocked(ringtone)) {
                    R.drawable.ic_download_detail
                } else {
                    R.drawable.ic_download_reward
                }
            )
        } else {
            binding.iconDownloadDetail.visibility = View.GONE
            binding.textDownloadDetail.visibility = View.GONE
            binding.iconDeleteDetail.visibility = View.VISIBLE
            binding.textDeleteDetail.visibility = View.VISIBLE
            binding.iconSetting.setImageResource(R.drawable.ic_enable_setting)
        }
    }

    /* ---------------- Player events ---------------- */

    private fun updateTimeLabels() {
        // Duration is read once per ringtone; resetTimeLabels sets it back to 0 so the next
        // ringtone reads its own.
        if (maxDuration == 0L) {
            val dur = RingtonePlayer.getInstance().getDuration() // ms from player
            maxDuration = dur
            binding.txtMaxTime.text = AppUtils.formatTime(dur)
        }
        val pos = RingtonePlayer.getInstance().getCurrentPosition()
        if (pos > 0) {
            // The shown time runs one second ahead and is capped: at position 2500 with a 30000 ms
            // max it shows 3500, and at 29800 it shows 30000. A position of 0 leaves the label
            // unchanged.
            val display = pos + 1000
            if (display <= maxDuration) {
                binding.txtCurrentTime.text = AppUtils.formatTime(display)
            } else {
                binding.txtCurrentTime.text = AppUtils.formatTime(maxDuration)
            }
        }
    }

    override fun prepare() {
        binding.imagePlayPause.setImageResource(R.drawable.ic_pause_detail)
        binding.lottieView.playAnimation()
    }

    /** play state -> update UI */
    override fun play() {
        binding.imagePlayPause.setImageResource(R.drawable.ic_pause_detail)
        binding.txtCurrentTime.text = getString(R.string.time_empty)
        binding.lottieView.playAnimation()
        RingtonePlayer.getInstance().play(
            ringtone,
            this@DetailRingtoneFragment
        )
    }

    override fun playRingtone() {
        RingtonePlayer.getInstance().play(ringtone, this)
    }

    override fun showDownloadToast() {
        if (requireContextSafe() == null) return
        val type = RingSetType(RingSetType.RingType.DOWNLOAD)
        Toast.makeText(requireContextSafe(), type.getToast(false), Toast.LENGTH_SHORT).show()
    }

    /**
     * With true, shows the hint layout and hides it 3 s after its animation ends. With false,
     * toggles the settings card: it is shown if hidden, re-enabling the icon when the animation
     * ends, and hidden otherwise.
     */
    override fun showNeedDownloadToast(isOnline: Boolean) {

        val anim = AnimationUtils.loadAnimation(
            requireContextSafe(),
            R.anim.show_layout_setting_default
        )
        if (isOnline) {
            binding.layoutToastNeedDownload.visibility = View.VISIBLE
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    Handler().postDelayed({
                        hideSettingLayout(binding.layoutToastNeedDownload)
                    }, 3000)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

            })
            binding.layoutToastNeedDownload.animation = anim
        } else {
            if (binding.cardViewSetting.visibility != View.VISIBLE) {
                binding.cardViewSetting.visibility = View.VISIBLE
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        binding.iconSetting.isEnabled = true

                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }

                })
                binding.cardViewSetting.animation = anim
            } else {
                hideSettingLayout(binding.cardViewSetting)
            }
        }

    }

    /**
     * Playback stopping restarts the flip countdown, whose ticks then check position and duration.
     */
    override fun stop() {
        binding.progressLoadingRingtone.visibility = View.GONE
        binding.imagePlayPause.setImageResource(R.drawable.ic_play_detail)
        binding.lottieView.cancelAnimation()
        restartTimer()
    }

    override fun pause() {
        binding.imagePlayPause.setImageResource(R.drawable.ic_pause_detail)
        binding.lottieView.playAnimation()
    }

    /**
     * Each seek refreshes the time labels from the player.
     */
    override fun seekTo(position: Int) {
        updateTimeLabels()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_detail_ringtone
    }

    override fun hideLoading() {
        binding.txtSetOnline.visibility = View.GONE
        binding.viewBgHideDetail.visibility = View.GONE
        binding.progressLoadingRingtone.visibility = View.GONE
    }

    /**
     * Arrow buttons are disabled at the list edges, so the index moves by one within range;
     * showCurrentRingtone reloads everything for the new index.
     */
    override fun onPreviousRingtone() {
        previousIndex = currentIndex
        currentIndex = previousIndex - 1
        showCurrentRingtone()
    }

    override fun onNextRingtone() {
        previousIndex = currentIndex
        currentIndex = previousIndex + 1
        showCurrentRingtone()
    }


    /**
     * Jumps to child 0 only if the flag says it isn't already shown, and always stops the timer.
     */
    private fun showDetailPage() {
        if (!detailPageShown) {
            detailPageShown = true
            binding.viewFlipper.displayedChild = 0
        }

        timer.cancel()
    }

    /**
     * The flag keeps a second flip from advancing past the second page.
     */
    private fun showNextPage() {
        if (!flipperOnSettings) {
            detailPageShown = false
            binding.viewFlipper.showNext()
            flipperOnSettings = true
        }
    }

    /* ---------------- UI helpers ---------------- */

    private fun resetTimeLabels() {
        maxDuration = 0
        binding.txtCurrentTime.text = getString(R.string.time_empty)
        binding.txtMaxTime.text = getString(R.string.time_empty)
    }

    /**
     * Disables the icon for 300 ms, pauses playback and flips back. An unlocked ringtone downloads
     * at once; otherwise the watch-ads dialog opens, and its answer returns as dialogId 1009.
     */
    override fun onDownloadClick() {
        if (activity == null) return
        disableViewBriefly(binding.iconDownloadDetail)
        val player = RingtonePlayer.getInstance()
        if (player.isPlaying()) {
            player.pause()
        }
        resetFlipper()

        if (isRingtoneUnlocked(ringtone)) {
            proceedAfterReward()
        } else {
            try {
                findNavController().navigate(R.id.watch_ads_dialog)
            } catch (e: IllegalStateException) {
                AppLogger.logError("open watch ads dialog error: ${e.message}")
            }
        }

    }

    /**
     * Unlocked when the rewarded ad failed to show, when the reward limit has not been reached, or
     * when the id was stored by onUserEarnedReward.
     */
    fun isRingtoneUnlocked(ringtone: Ringtone): Boolean {
        val prefs = AppPreferencesHelper.getInstance()
        val downloadedSet = prefs.getStringSetPref("list_id_ringtone")

        val showedReward = prefs.isRewardLimitReached()

        return rewardAdShown || !showedReward || downloadedSet!!.contains(ringtone.id)
    }


    /**
     * Stops the flip, pauses, hides the settings card and opens the delete dialog, whose answer
     * returns as dialogId 1010.
     */
    override fun onDeleteClick() {
        if (activity == null) return
        resetFlipper()
        val player = RingtonePlayer.getInstance()
        if (player.isPlaying()) {
            player.pause()
        }
        binding.cardViewSetting.visibility = View.GONE
        findNavController().navigate(R.id.delete_ringtone_dialog)
    }

    /**
     * Stops playback, then, unless a dialog is already open, records the type and clears the saved
     * and contact URIs so an earlier request can't leak into this one. The confirm dialog's answer
     * returns as dialogId 1000.
     */
    override fun onSetRingtoneClick(type: Int) {
        val player = RingtonePlayer.getInstance()
        if (player.isPlaying()) {
            player.stop()
        }
        if (!dialogShowing) {
            dialogShowing = true
            settingVisible = false
            animateSettingLayout(false)
            ringSetType = type
            savedUri = null
            contactUri = null

            val nav = Navigation.findNavController(requireView())
            nav.navigate(R.id.setting_dialog_confirm)
        }
    }

    /**
     * Cancelling before start makes the countdown run the full 100 s again instead of continuing.
     */
    private fun restartTimer() {
        timer.cancel()
        timer.start()
    }


    override fun toggleSettings() {
        settingVisible = !settingVisible
        animateSettingLayout(settingVisible)
    }

    /**
     * Visibility changes before the animation starts, so hiding makes the card GONE at once.
     */
    private fun animateSettingLayout(show: Boolean) {
        if (show) {
            binding.cardViewSetting.visibility = View.VISIBLE
            binding.iconSetting.setImageResource(R.drawable.ic_enable_setting)
            binding.cardViewSetting.startAnimation(showSettingAnim)
        } else {
            binding.cardViewSetting.visibility = View.GONE
            binding.iconSetting.setImageResource(R.drawable.ic_enable_setting)
            binding.cardViewSetting.startAnimation(hideSettingAnim)
        }
    }

    /**
     * Type 4 shows downloading, 2 notification, 0 and 1 the ring text, and any other value the
     * alarm text.
     */
    private fun showLoadingStatus(setRingType: Int) {
        binding.viewBgHideDetail.visibility = View.VISIBLE
        binding.progressLoadingRingtone.visibility = View.VISIBLE
        binding.txtSetOnline.visibility = View.VISIBLE
        binding.txtSetOnline.text = when (setRingType) {
            4 -> getString(R.string.downloading)
            2 -> getString(R.string.set_notification_online)
            0, 1 -> getString(R.string.set_ring_online)
            else -> getString(R.string.set_alarm_online)
        }
    }

    /**
     * Returns without change when the index is past the list end; otherwise this is where the
     * shown ringtone is swapped.
     */
    private fun updateTitle() {
        val list =
            AppDataStore.getInstance().getRingtoneList()
        if (list.size <= currentIndex) return
        ringtone = list[currentIndex]
        mainActivity.updateTitle(ringtone.name)

    }

    /* ---------------- Download handlers ---------------- */

    override fun onDownloadComplete(file: File) {
        if (context == null || activity == null) return

        ringtone.isOnline = false
        ringtone.setFile(file.absolutePath)

        viewModel.upsertRingtoneDb(ringtone)
        updateDownloadState(false)

        val prefs = AppPreferencesHelper.getInstance()
        prefs.incrementShowRewardAdsCount()

        val store = AppDataStore.getInstance()
        store.addRingDownload(ringtone.id, file.absolutePath)

        val json = Gson()
            .toJson(AppDataStore.getInstance().getListRingDownload())

        prefs.putValue("list_ringtones_download", json)

        val typeToast = RingSetType(RingSetType.RingType.DOWNLOAD).getToast(true)

        Toast.makeText(
            requireContextSafe(),
            typeToast,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun updateFavoriteIcon() {
        binding.iconFavoriteDetail.setImageResource(
            if (ringtone.favorite) R.drawable.icon_favorited_detail else R.drawable.icon_favorite_detail
        )
    }

    /**
     * Posts a request for an interstitial; its close comes back as InterAdClosedEvent, which
     * leaves this screen.
     */
    private fun postInterAdsEvent() {
        EventBus.getDefault()
            .post(InterAdsEvent())
    }

    @Subscribe
    fun onDialogEvent(event: DialogResultEvent) {
        when (event.dialogId) {
            1000 -> {
                dialogShowing = false
                if (event.isConfirmed) {
                    val shouldSet = AppUtils.hasRequiredPermissions(ringSetType, requireContextSafe())
                    if (shouldSet) {
                        applySetRingtone()
                    } else {
                        val action = DetailRingtoneFragmentDirections.actionToPermission()
                            .setTypeRing(ringSetType)
                        Navigation.findNavController(requireView())
                            .navigate(action)
                    }
                }
            }
            1001 -> {

                if (ringSetType >= 0 && event.isConfirmed) {
                    if (AppUtils.canWriteSettings(mainActivity)) {
                        applySetRingtone()
                    } else {
                        AppUtils.requestWriteSettings(this)
                    }
                } else {
                    Toast.makeText(
                        requireContextSafe(),
                        R.string.permission_denied,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            1002 -> {
                if (event.isConfirmed) {
                    val action = DetailRingtoneFragmentDirections.actionToUriSetting()
                        .setTypeRing(ringSetType)
                        .setUriSetting(savedUri.toString())
                    Navigation.findNavController(requireView())
                        .navigate(action)
                } else {
                    postInterAdsEvent()
                }
            }

            1008 -> {
                postInterAdsEvent()
            }
            1009 -> {
                if (!event.isConfirmed) {
                    return
                }
                // When the rewarded ad can't be shown, the download proceeds without it.
                val shown = RewardedVideoManager.getInstance(requireContextSafe()).showAd()
                if (!shown) {
                    proceedAfterReward()
                }
            }
            1010 -> {
                if (!event.isConfirmed) {
                   return
                }
                val deleted = AppUtils.deleteFile(
                    requireContextSafe(),
                    ringtone.file
                )
                if (deleted) {
                    performDelete()

                } else {
                    showDeleteFailed()
                }
            }
        }
    }

    /**
     * Marks the ringtone online with no file, then rebuilds the download map without its id. For
     * example {a:p1, b:p2} minus b gives {a:p1}, which is stored both as JSON in preferences and
     * in AppDataStore.
     */
    fun performDelete() {
        ringtone.isOnline = true
        ringtone.file = ""
        updateDownloadState(true)
        viewModel.toggleSavedRingtone(ringtone)

        val currentMap = AppDataStore.getInstance().getListRingDownload()
        val updatedMap = mutableMapOf<String, String>()

        for (id in currentMap.keys) {
            if (id == ringtone.id) continue
            updatedMap[id] = currentMap[id]!!
        }

        AppPreferencesHelper.getInstance().putValue("list_ringtones_download", Gson().toJson(updatedMap))
        AppDataStore.getInstance().setListRingDownload(updatedMap)

        Toast.makeText(requireContextSafe(), R.string.delete_success, Toast.LENGTH_SHORT).show()

    }


    /**
     * Below Android N the exit runs 300 ms later through exitRunnable; from N on it navigates up
     * at once.
     */
    @Subscribe
    fun onInterAdCloseEvent(event: InterAdClosedEvent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mainHandler.postDelayed(exitRunnable, 300)
        } else {
            findNavController().navigateUp()
        }
    }

    /**
     * Any AdEvent closes this screen.
     */
    @Subscribe
    fun onShowRateEvent(event: AdEvent) {
        findNavController().navigateUp()
    }

}

/*
 * Hosts the navigation host, toolbar, side drawer and banner ad, and turns dialog results received
 * over EventBus into navigation, store visits, feedback posts and ringtone resets. onCreate wires
 * the view model, banner, notification schedule and EventBus first, then builds the drawer, whose
 * more-apps list needs mainViewModel to exist already. A ringtone reset follows a chain of
 * handlers: the confirm dialog's 1001 event, then the write-settings result in onActivityResult,
 * then the storage request 111 in onRequestPermissionsResult, each gated by
 * resetRingtoneRequested. Four boolean flags ignore repeated drawer taps until the drawer is
 * opened again.
 */
package com.tellavex.romantic.ringtone.ui.activity.main

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.tellavex.romantic.ringtone.BR
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.ads.BannerAdController
import com.tellavex.romantic.ringtone.ads.InterstitialAdManager
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.data.model.api.Feedback
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo
import com.tellavex.romantic.ringtone.databinding.MainActivityBinding
import com.tellavex.romantic.ringtone.event.DialogResultEvent
import com.tellavex.romantic.ringtone.event.InterAdsEvent
import com.tellavex.romantic.ringtone.event.RateEvent
import com.tellavex.romantic.ringtone.event.RefreshEvent
import com.tellavex.romantic.ringtone.lib.http.request.HttpPoster
import com.tellavex.romantic.ringtone.lib.notification.manager.NotificationCanceller
import com.tellavex.romantic.ringtone.notify.NotificationScheduler
import com.tellavex.romantic.ringtone.player.RingtonePlayer
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.repository.AppInfoManager
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.network.base.AppConstants
import com.tellavex.romantic.ringtone.sync.SyncManager
import com.tellavex.romantic.ringtone.ui.activity.main.adapter.MoreAppAdapter
import com.tellavex.romantic.ringtone.base.BaseActivity
import com.tellavex.romantic.ringtone.base.BaseFragment
import com.tellavex.romantic.ringtone.ui.dialog.rate.RateAppDialog
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneFragment
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingFragmentDirections
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity<MainActivityBinding, MainViewModel>(), MainView {

    /**
     * Assigned only in createViewModel, while onCreate and setupMoreAppList read it, so they rely
     * on that call having run first.
     */
    lateinit var mainViewModel: MainViewModel

    /**
     * Created in onCreate; onResume, onPause and onDestroy touch it only when bannerAdUnitId is
     * non-empty, so configure and lifecycle calls stay paired.
     */
    lateinit var loadBannerAds: BannerAdController

    private var moreAppAdapter: MoreAppAdapter? = null

    /**
     * Set by onClickResetRingtone and cleared only when toggleDrawer opens the drawer; the 1001
     * dialog handler, onActivityResult and the 111 permission result all do nothing unless it is
     * true.
     */
    private var resetRingtoneRequested: Boolean = false

    /**
     * Together with the two flags below, these make their drawer item run once per drawer opening:
     * the first tap sets the flag, later taps return early, and toggleDrawer's opening branch
     * clears them.
     */
    private var shareRequested: Boolean = false
    private var favoriteRequested: Boolean = false
    private var policyRequested: Boolean = false

    /**
     * Read from resources on every access; when it is empty, the banner is never configured,
     * loaded, paused or destroyed.
     */
    val bannerAdUnitId: String
        get() = getString(R.string.admod_ad_banner_unit_id)

    override fun getLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun getBindingVariable(): Int {
        return BR.mainActivity
    }

    override fun createViewModel(): MainViewModel {
        mainViewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        return mainViewModel
    }

    override fun getFragmentManagerCompat(): FragmentManager {
        return supportFragmentManager
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Only destination id 2 shows the menu icon; every other id shows the back icon, so exactly
     * one of the two is visible after each call.
     */
    fun updateNavigationIcons(destinationId: Int) {
        if (destinationId != 2) {
            mBinding.iconBack.visibility = View.VISIBLE
            mBinding.iconMenu.visibility = View.GONE
        } else {
            mBinding.iconBack.visibility = View.GONE
            mBinding.iconMenu.visibility = View.VISIBLE
        }
    }

    fun updateTitle(textId: Int) {
        mBinding.titleTop.setText(textId)
    }

    fun updateTitle(title: String) {
        mBinding.titleTop.text = title
    }

    fun expandAppBar() {
        mBinding.appBar.setExpanded(true, true)
    }

    fun setupDrawer() {
        // Set up the Navigation drawer
        setSupportActionBar(mBinding.toolbar)

        val drawerToggle = ActionBarDrawerToggle(
            this,
            mBinding.drawerMenu,
            mBinding.toolbar,
            R.string.app_name,
            R.string.app_name
        )
        mBinding.drawerMenu.addDrawerListener(drawerToggle)
        // The toggle still tracks drawer state, but its own indicator is hidden; opening and
        // closing go through onClickOpenMenu and toggleDrawer instead.
        drawerToggle.isDrawerIndicatorEnabled = false
        drawerToggle.syncState()

        // The switch is given its stored state before the listener is attached, so this initial
        // setChecked does not log an analytics event or rewrite the preference.
        val enabledNotification = AppPreferencesHelper.getInstance().isNotifyEnabled()
        mBinding.itemMenuLayout.switchShowNotification.isChecked = enabledNotification
        mBinding.itemMenuLayout.switchShowNotification.setOnCheckedChangeListener(
            NotificationToggleListener
        )

        // Needs mainViewModel, because setupMoreAppList calls loadMoreApps on it.
        setupMoreAppList()
    }

    /**
     * Keeps the drawer closed and also blocks opening it by swipe.
     */
    fun lockDrawer() {
        mBinding.drawerMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Closing leaves the request flags as they are; only opening clears them, which is what
     * re-enables the drawer items.
     */
    private fun toggleDrawer() {
        if (mBinding.drawerMenu.isDrawerOpen(GravityCompat.START)) {
            mBinding.drawerMenu.closeDrawer(GravityCompat.START)
        } else {
            favoriteRequested = false
            resetRingtoneRequested = false
            policyRequested = false
            shareRequested = false
            mBinding.drawerMenu.openDrawer(GravityCompat.START)
        }
    }

    private fun setupMoreAppList() {
        val layoutManager = LinearLayoutManager(getContext())
        mBinding.moreAppRecycler.layoutManager = layoutManager
        moreAppAdapter = MoreAppAdapter()
        mBinding.moreAppRecycler.adapter = moreAppAdapter
        // The adapter is created empty here; the list is refreshed later through updateMoreApps,
        // which reads AppDataStore.
        mainViewModel.loadMoreApps()
    }

    override fun updateMoreApps() {
        // An empty list hides the whole container; nothing in this method makes it visible again
        // once hidden.
        if (AppDataStore.getInstance().getMoreApps().size == 0) {
            mBinding.moreAppContainer.visibility = View.GONE
        } else {
            moreAppAdapter?.let {
                it.refreshItems()
                // The RefreshEvent is posted only when the adapter exists, right after it
                // refreshes its items.
                EventBus.getDefault().post(RefreshEvent())
            }
        }
    }

    /**
     * Only the write-settings request is handled. If write access was granted but storage access
     * is missing on API 23 or later, a second request with code 111 is made and finished in
     * onRequestPermissionsResult; otherwise the ringtones are reset here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            AppUtils.REQUEST_WRITE_SETTINGS -> {
                MainApplication.getInstance().isPermissionRequesting = false
                if (resetRingtoneRequested) {
                    if (AppUtils.canWriteSettings(getContext())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtils
                                .hasStoragePermission(this)
                        ) {
                            requestPermissions(
                                AppUtils.getStoragePermissions(),
                                111
                            )
                        } else {
                            // The same three arguments are passed by every reset call in this
                            // class.
                            viewModel!!.setDefaultRingtone(
                                "ringtone_uri",
                                "notification_uri",
                                "alarm_uri"
                            )
                        }
                    } else {
                        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    // Menu call
    fun menuSendEmail(view: View) {
        // The country code goes into the subject, so a stored code "VN" gives the subject "[VN] To
        // support dept".
        val countryCode = AppPreferencesHelper.getInstance().getCountryCode()
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.contact_email)))
        intent.putExtra(Intent.EXTRA_SUBJECT, "[$countryCode] To support dept")
        intent.putExtra(Intent.EXTRA_TEXT, "Hello, ")
        // Any exception from starting the chooser is turned into a short toast instead of being
        // thrown.
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (e: Exception) {
            Toast.makeText(
                this.applicationContext,
                "There are no email clients installed.",
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * The shareRequested guard drops repeat taps until the drawer is reopened.
     */
    fun menuShareApp(view: View) {
        if (shareRequested) {
            return
        }
        shareRequested = true
        AnalyticsHelper.getInstance().logEvent("ShareApplication", 1)
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name))
        // The shared text is the intro string, a blank line, then the store listing address built
        // from this package name with a referrer query appended.
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT, (getContext().getString(R.string.introduction_shareapp)
                    + "\n \nhttps://play.google.com/store/apps/details?id=" + getContext().packageName)
                    + "&referrer=utm_source%3Dtpcom%26utm_medium%3D=sharelink"
        )
        sharingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        getContext().startActivity(
            Intent.createChooser(
                sharingIntent,
                getContext().getString(R.string.share_app)
            )
        )
        // If the drawer is open, this closes it and leaves shareRequested set.
        toggleDrawer()
    }


    /**
     * Only the first child of the primary nav host's fragment manager is inspected. An empty list,
     * or a null or non-BaseFragment fragment whose cast or !! throws, ends in the logged catch and
     * then the default back handling.
     */
    override fun onBackPressed() {
        try {
            val navHostFragment =
                supportFragmentManager.primaryNavigationFragment as NavHostFragment?
            val fragments = navHostFragment!!.childFragmentManager.fragments
            if (fragments.isEmpty()) {
                super.onBackPressed()
                return
            }
            if (fragments[0] is DetailRingtoneFragment) {
                // On the detail screen, back only requests an interstitial and returns, so the
                // default back navigation does not run here.
                InterstitialAdManager.getInstance(this)!!.showInterstitialAd(false)
                return
            }

            // When the fragment reports it cannot go back, its own goBack handles the press and
            // the default back handling is skipped; otherwise execution falls through to super.
            if (!(fragments[0] as BaseFragment<*, *>).canGoBack()) {
                (fragments[0] as BaseFragment<*, *>).goBack()
                return
            }
        } catch (ex: Exception) {
            AppLogger.logError(ex, "Error onBackPress")
        }
        super.onBackPressed()
    }

    fun onClickBack(view: View) {
        onBackPressed()
    }

    fun onClickOpenMenu(view: View) {
        toggleDrawer()
    }

    fun onClickResetRingtone(view: View) {
        // Set before navigating, so the permission dialog's result (1001) is acted on.
        resetRingtoneRequested = true
        // Opens the confirm dialog whose result returns as a DialogResultEvent handled in
        // onDialogEvent.
        mainViewModel.navigateTo(this, R.id.reset_dialog_confirm)
        toggleDrawer()
        AnalyticsHelper.getInstance().logEvent("ResetRingtone", 1)
    }

    fun showPolicyFragment(view: View) {
        if (policyRequested) {
            return
        }
        policyRequested = true
        mainViewModel.navigateTo(this, R.id.policyFragment)
        toggleDrawer()
        AnalyticsHelper.getInstance().logEvent("Policy", 1)
    }

    /**
     * Builds a FunnyRingInfo with cateId "Favorite" and passes it under the bundle key "Favorite"
     * to the list screen.
     */
    fun onClickFavorite(view: View) {
        val funnyRingInfo = FunnyRingInfo()
        val title = getString(R.string.text_menu_favorite)
        funnyRingInfo.cateId = "Favorite"
        funnyRingInfo.name = title

        val bundle = Bundle()
        bundle.putSerializable("Favorite", funnyRingInfo)

        // The guard sits after the bundle is built, so a repeated tap still creates the bundle and
        // then discards it.
        if (favoriteRequested) {
            return
        }
        favoriteRequested = true
        Navigation.findNavController(
            this,
            R.id.my_nav_host_fragment
        ).navigate(R.id.listRingtoneFragment, bundle)
        toggleDrawer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding variable receives the view model, not the activity.
        mBinding.setMainActivity(viewModel)
        // The view is attached before initData and observeData, so it is set before any loading
        // starts.
        mainViewModel.attachView(this)
        mainViewModel.initData()
        mainViewModel.observeData()

        loadBannerAds = BannerAdController(this)
        if (bannerAdUnitId.isNotEmpty()) {
            // Configured once here; onResume then loads it each time the activity resumes.
            loadBannerAds.configure(mBinding.adsLayout, bannerAdUnitId)
        }


        // Register next notification
        NotificationScheduler.scheduleNextNotification(applicationContext)

        // Registered in onCreate and unregistered in onDestroy, so the @Subscribe handlers also
        // receive events while the activity is paused or stopped.
        EventBus.getDefault().register(this)

        setupDrawer()
    }

    override fun onResume() {
        super.onResume()
        // The same notification id is cancelled again in onDestroy.
        NotificationCanceller.from(this).cancel(1234567)
        if (bannerAdUnitId.isNotEmpty()) {
            loadBannerAds.loadBanner()
        }
    }

    override fun onPause() {
        super.onPause()
        // A playing sound is paused and anything else is stopped, so no playback continues while
        // the activity is paused.
        if (RingtonePlayer.getInstance().isPlaying) {
            RingtonePlayer.getInstance().pause()
        } else {
            RingtonePlayer.getInstance().stop()
        }

        // Runs on every pause, including one that comes before onDestroy.
        NotificationScheduler.scheduleReopenNotification(this)

        if (bannerAdUnitId.isNotEmpty()) {
            loadBannerAds.pause()
        }


    }

    override fun onDestroy() {
        // Unregistering first stops event handlers from running while the managers below are
        // released.
        EventBus.getDefault().unregister(this)
        RingtonePlayer.getInstance().setReleaseOnExit(true)
        SyncManager.stopSync()
        // The !! throws if getInstance returns null, and that would skip the remaining cleanup and
        // super.onDestroy.
        InterstitialAdManager.getInstance(this)!!.release()
        MainApplication.getInstance().isAppForeground = false
        AppInfoManager.instance.clearCache()

        NotificationCanceller.from(this).cancel(1234567)
        if (bannerAdUnitId.isNotEmpty()) {
            loadBannerAds.destroy()
        }
        super.onDestroy()
    }

    /**
     * Dialog ids 1001 and 1004 are handled; any other id is ignored.
     */
    @Subscribe
    fun onDialogEvent(event: DialogResultEvent) {
        when (event.dialogId) {
            1001 -> {
                // Check status the permission
                if (resetRingtoneRequested) {
                    if (event.isConfirmed) {
                        // From API 23 on, write-settings access is checked before storage access;
                        // granting write settings continues in onActivityResult and granting
                        // storage continues in onRequestPermissionsResult with code 111. Below API
                        // 23 the reset happens at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val hasSystemSettings = AppUtils.canWriteSettings(this)
                            if (!hasSystemSettings) {
                                AppUtils.requestWriteSettings(this)
                            } else {
                                if (!AppUtils.hasStoragePermission(this)) {
                                    requestPermissions(
                                        AppUtils.getStoragePermissions(),
                                        111
                                    )
                                } else {
                                    mainViewModel.setDefaultRingtone(
                                        "ringtone_uri",
                                        "notification_uri",
                                        "alarm_uri"
                                    )
                                }
                            }
                        } else {
                            mainViewModel.setDefaultRingtone(
                                "ringtone_uri",
                                "notification_uri",
                                "alarm_uri"
                            )
                        }
                    } else {
                        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Unlike 1001, this branch does not check resetRingtoneRequested. A confirm re-opens
            // the permission dialog while any permission is still missing, otherwise it resets the
            // ringtones.
            1004 -> {
                if (event.isConfirmed) {
                    MainApplication.getInstance().isPermissionRequesting = false
                    val hasAllPermissions = AppUtils.hasAllPermissions(getContext())
                    if (!hasAllPermissions) {
                        mainViewModel.navigateTo(this, R.id.dialog_confirm_permission)
                    } else {
                        mainViewModel.setDefaultRingtone(
                            "ringtone_uri",
                            "notification_uri",
                            "alarm_uri"
                        )
                    }
                }
            }
        }
    }


    /**
     * rateAction selects the step: 1 opens the rate dialog, 2 routes by rating, 3 opens the store
     * page, and 4 sends the feedback text. Each step acts only when isAccepted is true.
     */
    @Subscribe
    fun onDialogRateEvent(eventRate: RateEvent) {
        val rateAction = eventRate.rateAction
        when (rateAction) {
            1 -> {
                if (eventRate.isAccepted) {
                    mainViewModel.navigateTo(this, R.id.rate_app_dialog)
                }
            }
            2 -> {
                if (eventRate.isAccepted && eventRate.rateStatus != null) {
                    // rateLevel holds an ordinal, so it is compared with VERY_LIKE.ordinal. That
                    // level leads only to the store invitation and returns before the app is
                    // marked as rated.
                    if (eventRate.rateLevel != null && eventRate.rateLevel == RateAppDialog.RateLevel.VERY_LIKE.ordinal) {
                        mainViewModel.navigateTo(this, R.id.invite_rate_store_dialog)
                        AnalyticsHelper.getInstance()
                            .logEvent("ShowDialogInviteRateStore", 1)
                        return
                    }
                    // Every other level marks the app as rated before the feedback screen opens
                    // with the level and status as navigation arguments.
                    AppPreferencesHelper.getInstance().putValue("rate_app_key", true)
                    AnalyticsHelper.getInstance().logEvent("ShowDialogFeedback", 1)
                    val action = ListRingFragmentDirections.rateAction(
                        eventRate.rateLevel!!, eventRate.rateStatus!!
                    )
                    Navigation.findNavController(this, R.id.my_nav_host_fragment).navigate(action)
                }
            }
            3 -> {
                if (eventRate.isAccepted) {
                    AppUtils.openStorePage(this, packageName)
                    // The app is marked as rated right after the store page is opened.
                    AppPreferencesHelper.getInstance().putValue("rate_app_key", true)
                    AnalyticsHelper.getInstance().logEvent("JumpToRateStore", 1)
                }
            }
            4 -> {
                if (!eventRate.isAccepted || eventRate.rateStatus == null) {
                    return
                }
                // Step 4 returns early when the event is not accepted or has no status text, and
                // that text becomes the feedback content.
                val appId = AppInfoManager.instance.appId
                val feedbackContent = eventRate.rateStatus!!
                Toast.makeText(applicationContext, R.string.thanks_for_use, Toast.LENGTH_LONG).show()
                val fcmToken =
                    AppPreferencesHelper.getInstance().getStringPref("FcmToken")
                val feedback = Feedback()
                // The email is left empty and the type is fixed to "RateApp"; the FCM token comes
                // from the stored "FcmToken" preference.
                feedback
                    .setAppId(appId)
                    .setCountry(AppConstants.getCountry())
                    .setMobileId(AppUtils.mobileId)
                    .setFCMToken(fcmToken).setContent(feedbackContent)
                    .setEmail("").setType("RateApp")
                val url = AppConstants.urls.feedbackUrl
                val body: String = Gson().toJson(feedback)
                // The feedback is serialized with Gson and posted directly, and PostResultCallback
                // only logs the response. The view model's sendFeedback then also receives the
                // same URL.
                HttpPoster.post(url, body, PostResultCallback())

                mainViewModel.sendFeedback(url)
            }

        }
    }

    @Subscribe
    fun onRateAppOrInterAdsEvent(event: InterAdsEvent) {
        // Every InterAdsEvent is forwarded unchanged, whatever it contains.
        showRateOrAd()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Cleared for every request code, before any result is checked.
        MainApplication.getInstance().isPermissionRequesting = false
        // If request is cancelled, the result arrays are empty.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show()
            return
        }

        // Only the storage request 111 made during a reset continues to the reset; other granted
        // requests just return.
        if (requestCode == 111 && resetRingtoneRequested) {
            viewModel!!.setDefaultRingtone(
                "ringtone_uri",
                "notification_uri",
                "alarm_uri"
            )
        }

    }
}

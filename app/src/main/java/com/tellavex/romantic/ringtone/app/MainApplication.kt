/*
 * Sets up process-wide state at start: injection and fonts, logging, Firebase, analytics and sync,
 * the FCM token, the private key and remote config tasks, a one-time unzip of notify data, and
 * AdMob with an app open ad manager. onCreate runs these steps in a fixed order. The companion's
 * lateinit statics throw if they are read before onCreate assigns them. Flags such as adsEnabled
 * and isPermissionRequesting are plain mutable state that other code reaches through
 * getInstance().
 */
package com.tellavex.romantic.ringtone.app

import android.app.Activity
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils

import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

import androidx.multidex.MultiDexApplication

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.ads.AppOpenAdManager
import com.tellavex.romantic.ringtone.analytics.AnalyticsBootstrap
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.di.component.AppComponent
import com.tellavex.romantic.ringtone.di.component.DaggerAppComponent
import com.tellavex.romantic.ringtone.executor.TaskRunner
import com.tellavex.romantic.ringtone.core.task.BaseTask
import com.tellavex.romantic.ringtone.core.task.TaskBuilder
import com.tellavex.romantic.ringtone.core.task.TaskType
import com.tellavex.romantic.ringtone.sync.SyncManager
import com.tellavex.romantic.ringtone.taskmng.task.common.UnZipNotifyDataTask
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.AppUtils
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider

import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector

import io.github.inflationx.viewpump.ViewPump

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor

import java.io.File

import javax.inject.Inject

class MainApplication : MultiDexApplication(), HasActivityInjector, Configuration.Provider {
    companion object {
        lateinit var dataManager: DataManager
        lateinit var schedulerProvider: SchedulerProvider
        lateinit var appComponent: AppComponent
        private var instance: MainApplication? = null
        private var disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

        /**
         * onCreate sets instance to this; a new MainApplication is constructed here only while
         * instance is still null.
         */
        fun getInstance(): MainApplication {
            if (instance == null) {
                instance = MainApplication()
            }
            return instance as MainApplication
        }
    }

    @Inject
    lateinit var activityDispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    @Inject
    lateinit var mCalligraphyConfig: CalligraphyConfig

    private var adManager: AppOpenAdManager? = null
    val versionSuffix: String = "_1.0.0"

    var appOpenShown = false

    var adsEnabled = true

    var groupId: String = ""

    var isPermissionRequesting: Boolean = false

    var isAppForeground: Boolean = false

    var isAppResumed: Boolean = false

    // WorkManager starts on its first use; the package name is the default process, so the app's
    // work (the notify data unzip) runs in this process.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setDefaultProcessName(packageName).build()

    /**
     * True only when ads are enabled and no permission request is running; adsEnabled true with
     * isPermissionRequesting true gives false.
     */
    fun canShowAppOpenAds(): Boolean {
        return adsEnabled && !isPermissionRequesting
    }

    override fun activityInjector(): dagger.android.AndroidInjector<Activity> {
        return activityDispatchingAndroidInjector
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        setupInjectionAndFonts()
        AppLogger.init()

        // Built from ANDROID_ID, the SDK level and a fixed tag, so on SDK 33 it is the id followed
        // by _sdk33_tg29.
        AppUtils.mobileId = (
            Settings.Secure.getString(
                this.contentResolver,
                Settings.Secure.ANDROID_ID
            ) + "_sdk${android.os.Build.VERSION.SDK_INT}" + "_tg29"
        )
        FirebaseApp.initializeApp(applicationContext)

        // Kept in appComponent, this component supplies dataManager and schedulerProvider, which
        // must be set before the remote config task below reads them.
        appComponent = DaggerAppComponent.builder().application(this).build()
        appComponent.inject(this)

        dataManager = appComponent.dataManager()
        schedulerProvider = appComponent.schedulerProvider()

        //init remote config -> firebase.
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(
                3600L
            )
            .build()

        // Fetched values stay cached for at least 3600 seconds, one hour, before a new fetch
        // reaches the server.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings)

        //init analytics helpers.
        AnalyticsHelper.create(applicationContext)
        AnalyticsBootstrap.instance.start()
        SyncManager.start()

        // The Firebase token request and FcmTokenListener are attached only on starts with no
        // saved token.
        initFcmToken()

        //run the private key init task.
        TaskBuilder(TaskType.INIT_PRIVATE_KEY).build()
            .withExecutionMode(BaseTask.ExecutionMode.SYNC).execute()

        //load remote config....
        TaskBuilder(TaskType.LOAD_REMOTE_CONFIG)
            .withDataManager(dataManager)
            .withScheduler(schedulerProvider)
            .build()
            .withExecutionMode(BaseTask.ExecutionMode.SYNC).execute()


        // The unzip work is enqueued only while notify.d is absent from the files subdirectory of
        // cacheDir, so starts that find the file skip it.
        val notifyDir = AppUtils.getSubDir(cacheDir, "files")
        val notifyFile = File(notifyDir, "notify.d")
        if (!notifyFile.exists()) {
            val unzip: WorkRequest =
                OneTimeWorkRequest.Builder(UnZipNotifyDataTask::class.java).build()
            WorkManager.getInstance(applicationContext).enqueue(unzip)
        }
        //admob init.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder()
                .build()
        )
        // Because AdInitListener ignores the status, nothing waits for initialization before the
        // app open ad manager is built.
        MobileAds.initialize(this@MainApplication, AdInitListener)

        // getAppOpenAdManager dereferences this with !!, so calling it before this assignment
        // throws NullPointerException.
        adManager =
            AppOpenAdManager.Builder(
                this@MainApplication,
                getString(R.string.admod_ad_app_open_ads_id)
            ).build()
        //default not show.
        AppPreferencesHelper.getInstance().setBoolean("showAppOpenAds", false)
    }

    /**
     * Auto init is switched on at every start, whether or not a token is stored.
     */
    private fun initFcmToken() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true)
        val token: String? =
            AppPreferencesHelper.getInstance().getStringPref("FcmToken")
        // TextUtils.isEmpty treats null and an empty string alike, so either one leads to a fetch.
        if (!TextUtils.isEmpty(token)) {
            AppLogger.log("Token ready$token")
        } else {
            FirebaseInstanceId
                .getInstance().getInstanceId().addOnCompleteListener(FcmTokenListener)
        }
    }

    /**
     * Injection must come before ViewPump.init, because reading the uninjected lateinit
     * mCalligraphyConfig throws; onCreate later builds a second component and injects again.
     */
    private fun setupInjectionAndFonts() {
        //init Dagger 2 - App Component.
        DaggerAppComponent.builder().application(this).build().inject(this)

        //init CalligraphyConfig
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(mCalligraphyConfig))
                .build()
        )
    }

    fun createAdRequest(): AdManagerAdRequest {
        //set content rating.
        val extras = Bundle()
        // With isInterSupported false the bundle carries max_ad_content_rating PG; otherwise an
        // empty bundle is still attached.
        if (!AppPreferencesHelper.getInstance().isInterSupported()) {
            extras.putString("max_ad_content_rating", "PG")
        }
        return AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
    }

    fun getAppOpenAdManager(): AppOpenAdManager {
        return adManager!!
    }

    /**
     * Returns a new map on each call. For package com.tellavex.romantic.ringtone, User-Agent is
     * "TPcom/3.0 com_tellavex_romantic_ringtone" followed directly by http.agent, with no space
     * between.
     */
    fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] =
            "TPcom/3.0 " + packageName.replace(".", "_") + System.getProperty("http.agent")
        headers["Accept-Encoding"] = "gzip, deflate, sdch"
        return headers
    }

    /**
     * Disposes the shared subscriptions and shuts down TaskRunner before the superclass call;
     * Android calls onTerminate only in emulated process environments.
     */
    override fun onTerminate() {
        disposables.dispose()
        TaskRunner.getInstance()!!.shutdown()
        super.onTerminate()
    }
}

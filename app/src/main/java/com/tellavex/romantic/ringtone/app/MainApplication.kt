package com.tellavex.romantic.ringtone.app

import android.app.Activity
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

import c.q.b_2

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.firebase.SecurityToken
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.ads.AppOpenAdManager
import com.tellavex.romantic.ringtone.analytics.AnalyticsBootstrap
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.data.AppDataManager
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.di.component.AppComponent
import com.tellavex.romantic.ringtone.di.component.DaggerAppComponent
import com.tellavex.romantic.ringtone.executor.TaskRunner
import com.tellavex.romantic.ringtone.executor.task.BaseTask
import com.tellavex.romantic.ringtone.executor.task.TaskBuilder
import com.tellavex.romantic.ringtone.executor.task.TaskType
import com.tellavex.romantic.ringtone.sync.SyncManager
import com.tellavex.romantic.ringtone.taskmng.task.common.UnZipNotifyDataTask
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.AppUtils
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider

import f.a.c_2
import f.a.e_2

import g.a.a.a.f_2

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor

import java.io.File

import javax.inject.Inject

class MainApplication : b_2(), e_2 {
    companion object AppHolder {
        /**
         * These are assigned in onCreate; reading them earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var dataManager: AppDataManager
        lateinit var schedulerProvider: SchedulerProvider
        lateinit var appComponent: AppComponent
        private var instance: MainApplication? = null
        private var disposables: g.b.o.a = g.b.o.a()

        /**
         * Returns the instance stored by onCreate; if called before that, it constructs and keeps
         * a new MainApplication.
         */
        fun getInstance(): MainApplication {
            if (instance == null) {
                instance = MainApplication()
            }
            return instance as MainApplication
        }
    }

    @Inject
    lateinit var activityDispatchingAndroidInjector: c_2<Activity>

    @Inject
    lateinit var mCalligraphyConfig: CalligraphyConfig

    private var adManager: AppOpenAdManager? = null
    val versionSuffix: String = "_1.0.0"

    var appOpenShown = false

    var adsEnabled = true

    /**
     * Returns the injected field, so it throws if called before injection in onCreate.
     */
    override fun a(): f.a.b_2<Activity> {
        return activityDispatchingAndroidInjector
    }

    override fun onCreate() {
        super.onCreate()
        // Stored first so getInstance calls made during the rest of startup return this object.
        instance = this
        setupInjectionAndFonts()
        AppLogger.instance.init()

        // Key is ANDROID_ID followed by the SDK level and a fixed tag, e.g. "<id>_sdk33_tg29" on
        // API 33.
        AppUtils.setDeviceKey(
            Settings.Secure.getString(
                this.contentResolver,
                Settings.Secure.ANDROID_ID
            ) + "_sdk${android.os.Build.VERSION.SDK_INT}" + "_tg29"
        )
        SecurityToken.b.a().h(applicationContext)

        // appComponent must be assigned here, before dataManager and schedulerProvider are read
        // from it below.
        appComponent = DaggerAppComponent.builder().application(this).build()
        appComponent.inject(this)

        // These casts throw ClassCastException if the component returns a different
        // implementation.
        dataManager = appComponent.dataManager() as AppDataManager
        schedulerProvider = appComponent.schedulerProvider() as SchedulerProvider

        //init remote config -> firebase.
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .e(
                3600L
            )
            .build()

        // Applied before the LOAD_REMOTE_CONFIG task below runs.
        FirebaseRemoteConfig.getInstance().p(configSettings)

        //init analytics helpers.
        AnalyticsHelper.create(applicationContext)
        AnalyticsBootstrap.instance.start()
        SyncManager.start()

        // After this, both tasks run in SYNC mode and block onCreate until each finishes: private
        // key init first, then the remote config load.
        initFcmToken()

        //run the private key init task.
        TaskBuilder(TaskType.INIT_PRIVATE_KEY).build()
            .withExecutionMode(BaseTask.ExecutionMode.SYNC).execute()

        //load remote config....
        TaskBuilder(TaskType.LOAD_REMOTE_CONFIG)
            .withRepository(dataManager)
            .withScheduler(schedulerProvider)
            .build()
            .withExecutionMode(BaseTask.ExecutionMode.SYNC).execute()


        // Only the existence of notify.d is checked. The unzip worker runs asynchronously, so the
        // file may still be missing when onCreate returns, and the work is enqueued again on any
        // later start while it is absent.
        val incFile = AppUtils.getSubDir(cacheDir, "files")
        val notifyFile = File(incFile, "notify.d")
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
        // AdInitListener ignores completion, so startup continues without waiting for ads
        // initialization.
        MobileAds.initialize(this@MainApplication, AdInitListener)

        // getAppOpenAdManager throws until this is assigned. The showAppOpenAds flag is then reset
        // to false on every process start.
        adManager =
            AppOpenAdManager.Builder(
                this@MainApplication,
                getString(R.string.admod_ad_app_open_ads_id)
            ).build()
        //default not show.
        AppPreferencesHelper.getInstance().setBoolean("showAppOpenAds", false)
    }

    /**
     * A non-empty cached token skips the fetch; FcmTokenListener writes the fetched token back
     * under the same key.
     */
    private fun initFcmToken() {
        val firebaseMessaging: FirebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.i(true)
        val token: String? =
            AppPreferencesHelper.getInstance().getStringPref("FcmToken")
        if (!TextUtils.isEmpty(token)) {
            AppLogger.instance.log("Token ready$token")
        } else {
            FirebaseInstanceId
                .getInstance().j().b(FcmTokenListener)
        }
    }

    /**
     * Injection must come before mCalligraphyConfig is read below, or the lateinit access throws.
     */
    private fun setupInjectionAndFonts() {
        //init Dagger 2 - App Component.
        DaggerAppComponent.builder().application(this).build().inject(this)

        //init CalligraphyConfig
        f_2.c(
            f_2.a()
                .a(CalligraphyInterceptor(mCalligraphyConfig))
                .b()
        )
    }

    fun createAdRequest(): AdManagerAdRequest {
        //set content rating.
        val extras = Bundle()
        if (!AppPreferencesHelper.getInstance().isInterSupported()) {
            extras.putString("max_ad_content_rating", "PG")
        }
        return AdManagerAdRequest.Builder().build()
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
        val packageName: String = getPackageName()
        headers["User-Agent"] =
            "TPcom/3.0 " + packageName.replace(".", "_") + System.getProperty("http.agent")
        headers["Accept-Encoding"] = "zip, deflate, sdch"
        return headers
    }

    /**
     * TaskRunner.getInstance() must be non-null here, or the !! throws before super.onTerminate
     * runs.
     */
    override fun onTerminate() {
        disposables.d()
        TaskRunner.getInstance()!!.shutdown()
        super.onTerminate()
    }
}

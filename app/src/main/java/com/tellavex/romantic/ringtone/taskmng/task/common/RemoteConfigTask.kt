/*
 * Loads the app's configuration at startup by trying several sources in turn until one returns a
 * usable config. When the stored country is "OT", it first asks the server for the country code.
 * It then tries Firebase Remote Config, the general config URL, the country-specific URL, and
 * finally the locally held Firebase value. Each network step does its work on the IO scheduler and
 * delivers its callback on the UI scheduler. All subscriptions share one CompositeDisposable that
 * is created in prepare, so the chain can only start from prepare.
 */
package com.tellavex.romantic.ringtone.taskmng.task.common

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.core.task.BaseTask
import com.tellavex.romantic.ringtone.data.model.api.MoreApp
import com.tellavex.romantic.ringtone.network.base.AppConstants
import com.tellavex.romantic.ringtone.utils.AppUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.Locale

class RemoteConfigTask : BaseTask() {

    private lateinit var dataManager: DataManager
    private lateinit var schedulerProvider: SchedulerProvider
    /**
     * Holds every subscription made in the chain, so it must be created before any fetch method
     * runs.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    override fun prepare(): Any? {
        // Services are read by key: 1 the DataManager, 5 the SchedulerProvider; a missing or
        // different service fails the cast.
        dataManager = componentProvider?.serviceLocator?.getService(1) as DataManager
        schedulerProvider = componentProvider?.serviceLocator?.getService(5) as SchedulerProvider
        compositeDisposable = CompositeDisposable()

        // This starts the asynchronous chain and returns at once; prepare yields null, and config
        // results arrive later through callbacks.
        checkCountryAndFetch()
        return null
    }

    // While the stored country is still "OT", ask the server for it before loading configs
    private fun checkCountryAndFetch() {
        val countryCode = AppPreferencesHelper.getInstance().getCountryCode()
        if ("OT".equals(countryCode, ignoreCase = true)) {
            compositeDisposable.add(
                dataManager.fetchAppConfig()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        object : Consumer<String?> {
                            override fun accept(response: String?) {
                                // The response is trimmed and upper-cased with the default locale,
                                // so " us\n" becomes "US" and passes the two-letter check.
                                val country = response?.trim()?.uppercase(Locale.getDefault())
                                if (country != null && country.length == 2) {
                                    // The preference and AppConstants both get the code before
                                    // fetchFirebaseConfig runs.
                                    AppPreferencesHelper.getInstance().putValue("setting_country", country)
                                    AppConstants.setCountry(country)
                                    fetchFirebaseConfig()
                                }
                            }
                        },
                        object : Consumer<Throwable> {
                            override fun accept(error: Throwable) {
                                // If the country request fails, the chain still goes on to the
                                // config fetch and leaves the stored country unchanged.
                                fetchFirebaseConfig()
                            }
                        }
                    )
            )
        } else {
            fetchFirebaseConfig()
        }
    }

    private fun fetchFirebaseConfig() {
        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Defaults from the bundled XML are registered before fetching, and getString falls back
        // to them for keys the server does not supply.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    if (task.isSuccessful()) {
                        val configJson: String = remoteConfig.getString(AppUtils.linkOpener.getFirebaseRemoteKey("configs"))
                        // A value containing &quot; is not applied here; it moves to the API route
                        // and can still be unescaped later in fetchRemoteConfig.
                        if (isValidConfig(configJson) && !configJson.contains("&quot;")) {
                            // This path updates the configs and returns without calling
                            // loadMoreApps, unlike applyConfig.
                            AppUtils.linkOpener.updateConfigs(configJson, null)
                            return
                        }
                    }
                    // This is reached when the fetch fails, the value is invalid, or the value is
                    // escaped.
                    loadConfigFromApi()
                }
            })
    }

    /**
     * This is the second source, the general config URL; an invalid body or an error moves on to
     * the country-specific URL.
     */
    private fun loadConfigFromApi() {
        compositeDisposable.add(
            dataManager.getCommonResponse(AppConstants.getConfigUrl())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    object : Consumer<String> {
                        override fun accept(json: String) {
                            if (isValidConfig(json)) {
                                applyConfig(json)
                            } else {
                                loadApiFallback()
                            }
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            loadApiFallback()
                        }
                    }
                )
        )
    }

    /**
     * This is the third source, logged as RequestFirebaseConfigFailed before the request; if it
     * fails, the chain falls through to fetchRemoteConfig.
     */
    private fun loadApiFallback() {
        AnalyticsHelper.getInstance()
            .logEvent("RequestFirebaseConfigFailed", 1)

        val countryCode = AppPreferencesHelper.getInstance().getCountryCode()
        // The URL is built from the stored country code and the country config base URL.
        val url: String = AppUtils.linkOpener.getUrlByCountry(
            countryCode,
            AppConstants.getCountryConfigUrl()
        )

        compositeDisposable.add(
            dataManager.getCommonResponse(url)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    object : Consumer<String> {
                        override fun accept(json: String) {
                            if (isValidConfig(json)) {
                                applyConfig(json)
                            } else {
                                fetchRemoteConfig()
                            }
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            fetchRemoteConfig()
                        }
                    }
                )
        )
    }

    /**
     * As a last resort, this reads whatever Firebase currently holds for the configs key without a
     * new fetch; if nothing usable is there, RequestAllConfigFailed is logged and the chain ends.
     */
    private fun fetchRemoteConfig() {
        val json: String = FirebaseRemoteConfig.getInstance().getString(AppUtils.linkOpener.getFirebaseRemoteKey("configs"))
        // The stored value may come HTML-escaped
        if (json.contains("&quot;")) {
            // An escaped value is unescaped and applied only when full data is disabled; otherwise
            // nothing is applied or logged.
            if (!AppPreferencesHelper.getInstance().isFullDataEnabled()) {
                applyConfig(json.replace("&quot;", "\""))
            }
        } else if (isValidConfig(json)) {
            applyConfig(json)
        } else {
            AnalyticsHelper.getInstance()
                .logEvent("RequestAllConfigFailed", 1)
        }
    }

    /**
     * This is only a light check: "" and "{}" fail, while any string containing the text
     * commonInfo passes, even if it is not JSON.
     */
    private fun isValidConfig(json: String): Boolean {
        return json.length > 0 && json.contains("commonInfo")
    }

    /**
     * Every call updates the configs first and then requests the more-apps list.
     */
    private fun applyConfig(json: String) {
        AppUtils.linkOpener.updateConfigs(json, null)
        loadMoreApps()
    }

    /**
     * A failure here is only logged, and the configs already applied stay in place.
     */
    private fun loadMoreApps() {
        compositeDisposable.add(
            dataManager.getMoreApps()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    object : Consumer<MoreApp> {
                        override fun accept(moreApp: MoreApp) {
                            // Only the data part of the response is kept in the shared data store.
                            AppDataStore.getInstance().setMoreApps(moreApp.data)
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            AppLogger
                                .logError("loadMoreApp Online error $error")
                        }
                    }
                )
        )
    }
}

package com.tellavex.romantic.ringtone.taskmng.task.common

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.core.task.BaseTask
import com.tellavex.romantic.ringtone.data.model.api.MoreApp
import com.tellavex.romantic.ringtone.network.base.AppConstants
import com.tellavex.romantic.ringtone.utils.AppUtils
import d.c.b.c.g.d_2
import d.c.b.c.g.i_2
import java.util.Locale

class RemoteConfigTask : BaseTask() {

    private lateinit var dataManager: com.tellavex.romantic.ringtone.data.DataManager
    private lateinit var schedulerProvider: com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider
    private lateinit var compositeDisposable: g.b.o.a

    override fun init(): Any? {
        // Params must arrive in this order: index 0 the DataManager, index 1 the
        // SchedulerProvider; any other order fails the cast.
        dataManager = getTaskInfo()!!.getParams().get(0) as com.tellavex.romantic.ringtone.data.DataManager
        schedulerProvider = getTaskInfo()!!.getParams().get(1) as com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider
        // Created before checkCountryAndFetch, because every request below adds its subscription
        // to it.
        compositeDisposable = g.b.o.a()

        checkCountryAndFetch()
        return null
    }

    // While the stored country is still "OT", ask the server for it before loading configs
    private fun checkCountryAndFetch() {
        val countryCode = com.tellavex.romantic.ringtone.pref.AppPreferencesHelper.instance.getCountryCode()
        if ("OT".equals(countryCode, ignoreCase = true)) {
            compositeDisposable.c(
                dataManager.fetchAppConfig()
                    .h(schedulerProvider.io())
                    .c(schedulerProvider.ui())
                    .e(
                        object : g.b.q.e_2<String?> {
                            override fun a(response: String?) {
                                // For example " us\n" becomes "US". The default locale is used, so
                                // the result can differ under locales with special casing rules.
                                val country = response?.trim()?.uppercase(Locale.getDefault())
                                // A null reply, or one that is not exactly two characters after
                                // trimming, is not stored and no config load follows.
                                if (country != null && country.length == 2) {
                                    com.tellavex.romantic.ringtone.pref.AppPreferencesHelper.instance.putValue("setting_country", country)
                                    AppConstants.getInstance().setCountry(country)
                                    fetchFirebaseConfig()
                                }
                            }
                        },
                        object : g.b.q.e_2<Throwable> {
                            override fun a(error: Throwable) {
                                // On failure, configs still load, with the country left as "OT".
                                fetchFirebaseConfig()
                            }
                        }
                    )
            )
        } else {
            fetchFirebaseConfig()
        }
    }

    /**
     * Configs are tried in order: Firebase value, config URL, country config URL, then the cached
     * Firebase value.
     */
    private fun fetchFirebaseConfig() {
        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.q(R.xml.remote_config_defaults)
        remoteConfig.d()
            .b(object : d_2<Boolean> {
                override fun a(task: i_2<Boolean>) {
                    if (task.o()) {
                        val configJson: String = remoteConfig.getString(AppUtils.linkOpener.getFirebaseRemoteKey("configs"))
                        // An escaped value is not used here; it goes through the API chain and is
                        // unescaped only in fetchRemoteConfig.
                        if (isValidConfig(configJson) && !configJson.contains("&quot;")) {
                            AppUtils.linkOpener.updateConfigs(configJson, null)
                            // This path does not call applyConfig, so loadMoreApps does not run
                            // here.
                            return
                        }
                    }
                    // Reached when the task is unsuccessful or the value fails the checks above.
                    loadConfigFromApi()
                }
            })
    }

    private fun loadConfigFromApi() {
        compositeDisposable.c(
            dataManager.getCommonResponse(AppConstants.getConfigUrl())
                .h(schedulerProvider.io())
                .c(schedulerProvider.ui())
                .e(
                    object : g.b.q.e_2<String> {
                        override fun a(json: String) {
                            if (isValidConfig(json)) {
                                applyConfig(json)
                            } else {
                                loadApiFallback()
                            }
                        }
                    },
                    object : g.b.q.e_2<Throwable> {
                        override fun a(error: Throwable) {
                            loadApiFallback()
                        }
                    }
                )
        )
    }

    private fun loadApiFallback() {
        com.tellavex.romantic.ringtone.analytics.AnalyticsHelper.instance
            .logEvent("RequestFirebaseConfigFailed", 1)

        val countryCode = com.tellavex.romantic.ringtone.pref.AppPreferencesHelper.instance.getCountryCode()
        val url: String = AppUtils.linkOpener.getUrlByCountry(
            countryCode,
            AppConstants.getCountryConfigUrl()
        )

        compositeDisposable.c(
            dataManager.getCommonResponse(url)
                .h(schedulerProvider.io())
                .c(schedulerProvider.ui())
                .e(
                    object : g.b.q.e_2<String> {
                        override fun a(json: String) {
                            if (isValidConfig(json)) {
                                applyConfig(json)
                            } else {
                                fetchRemoteConfig()
                            }
                        }
                    },
                    object : g.b.q.e_2<Throwable> {
                        override fun a(error: Throwable) {
                            fetchRemoteConfig()
                        }
                    }
                )
        )
    }

    private fun fetchRemoteConfig() {
        val json: String = FirebaseRemoteConfig.getInstance().getString(AppUtils.linkOpener.getFirebaseRemoteKey("configs"))
        // The stored value may come HTML-escaped
        if (json.contains("&quot;")) {
            // When full data is enabled, an escaped value is neither applied nor logged as a
            // failure.
            if (!com.tellavex.romantic.ringtone.pref.AppPreferencesHelper.instance.isFullDataEnabled()) {
                applyConfig(json.replace("&quot;", "\""))
            }
        } else if (isValidConfig(json)) {
            applyConfig(json)
        } else {
            com.tellavex.romantic.ringtone.analytics.AnalyticsHelper.instance
                .logEvent("RequestAllConfigFailed", 1)
        }
    }

    private fun isValidConfig(json: String): Boolean {
        // Only a substring check; the text is never parsed as JSON here.
        return json.length > 0 && json.contains("commonInfo")
    }

    private fun applyConfig(json: String) {
        AppUtils.linkOpener.updateConfigs(json, null)
        // More apps are loaded only after a config has been applied.
        loadMoreApps()
    }

    private fun loadMoreApps() {
        compositeDisposable.c(
            dataManager.getMoreApps()
                .h(schedulerProvider.io())
                .c(schedulerProvider.ui())
                .e(
                    object : g.b.q.e_2<MoreApp> {
                        override fun a(moreApp: MoreApp) {
                            com.tellavex.romantic.ringtone.repository.AppDataStore.instance.setMoreApps(moreApp.data)
                        }
                    },
                    object : g.b.q.e_2<Throwable> {
                        override fun a(error: Throwable) {
                            // A failure here is only logged; the config already applied stays in
                            // place.
                            com.tellavex.romantic.ringtone.utils.AppLogger
                                .logError("loadMoreApp Online error $error")
                        }
                    }
                )
        )
    }
}

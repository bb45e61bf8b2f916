package com.tellavex.romantic.ringtone.network.base

import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.data.model.api.AppConfig
import com.tellavex.romantic.ringtone.data.model.api.ServiceUrls
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper

/**
 * The app's server config. Until LinkOpener.updateConfigs applies a served config, every URL is
 * built on the base URL: the "server.base.url" system property, else R.string.server_base_url.
 */
class AppConstants {

    companion object RemoteServiceHubInstance {

        private var config: AppConfig? = null
        private var currentCountry: String = ""
        // Current storage host; FallbackInterceptor toggles it between primary and secondary.
        private var currentStorageUrl: String? = null

        private fun serverBaseUrl(): String =
            System.getProperty("server.base.url")
                ?: MainApplication.getInstance().resources.getString(R.string.server_base_url)

        private fun defaultConfig(): AppConfig {
            val base = serverBaseUrl()
            return AppConfig(
                AppConfig.Endpoint(base + "funnyringinfos"),
                AppConfig.Endpoint(base + "moreapps"),
                ServiceUrls(
                    base + "feedback",
                    base + "ringtonegz/rest/",
                    base + "fallback/ringtonegz/rest/",
                    base + "ringtonestorage/",
                    base + "ringstorage/"
                )
            )
        }

        fun getConfig(): AppConfig = config ?: defaultConfig()

        /**
         * Replaces the config (LinkOpener.updateConfigs); the storage host starts again at the
         * primary one.
         */
        fun setConfig(appConfig: AppConfig) {
            config = appConfig
            currentStorageUrl = null
        }

        val urls: ServiceUrls
            get() = getConfig().urls

        // Country lookup; ApiHelperImpl appends "?lang=<language>".
        fun getAppConfigUrl(): String = serverBaseUrl() + "appconfig"

        fun getConfigUrl(): String = serverBaseUrl() + "config"

        // LinkOpener.getUrlByCountry appends the country code.
        fun getCountryConfigUrl(): String = serverBaseUrl() + "config/country/"

        fun getServerDomain(): String = urls.serverDomain

        fun getRestUrl(): String = urls.restUrl

        fun getBaseUrl(): String = urls.primaryStorageUrl

        fun getPrimaryStorageUrl(): String = urls.primaryStorageUrl

        fun getSecondaryStorageUrl(): String = urls.secondaryStorageUrl

        fun getStorageUrl(): String = currentStorageUrl ?: getPrimaryStorageUrl()

        fun setStorageUrl(url: String) {
            currentStorageUrl = url
        }

        fun setCountry(country: String) {
            currentCountry = country
        }

        fun getCountry(): String =
            currentCountry.ifEmpty { AppPreferencesHelper.getInstance().getCountryCode() }
    }
}

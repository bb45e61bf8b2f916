/*
 * Holds mutable server settings for the whole process in a companion object: a served config, the
 * active storage host and the country. Getters read the served config when one is set; otherwise
 * they build a default from the base URL on every call. The appconfig, config and country-config
 * URLs are always built on the base URL. setConfig also resets the storage host, so getStorageUrl
 * returns the new config's primary storage URL until setStorageUrl picks another.
 */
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

    companion object {

        private var config: AppConfig? = null
        /**
         * Empty means unset; getCountry then falls back to the stored country code.
         */
        private var currentCountry: String = ""
        // Current storage host; FallbackInterceptor toggles it between primary and secondary.
        private var currentStorageUrl: String? = null

        /**
         * Read on every call, so a system property set later takes precedence over the resource
         * string from then on.
         */
        private fun serverBaseUrl(): String =
            System.getProperty("server.base.url")
                ?: MainApplication.getInstance().resources.getString(R.string.server_base_url)

        private fun defaultConfig(): AppConfig {
            // Paths are appended with no separator, so the base must supply its own trailing
            // slash: a base ending in "/" yields ".../feedback".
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

        @JvmStatic
        fun getConfig(): AppConfig = config ?: defaultConfig()

        /**
         * Replaces the config (LinkOpener.updateConfigs); the storage host starts again at the
         * primary one.
         */
        @JvmStatic
        fun setConfig(appConfig: AppConfig) {
            config = appConfig
            currentStorageUrl = null
        }

        val urls: ServiceUrls
            get() = getConfig().urls

        // Country lookup; ApiHelperImpl appends "?lang=<language>".
        @JvmStatic
        fun getAppConfigUrl(): String = serverBaseUrl() + "appconfig"

        @JvmStatic
        fun getConfigUrl(): String = serverBaseUrl() + "config"

        // LinkOpener.getUrlByCountry appends the country code.
        @JvmStatic
        fun getCountryConfigUrl(): String = serverBaseUrl() + "config/country/"

        @JvmStatic
        fun getServerDomain(): String = urls.serverDomain

        @JvmStatic
        fun getRestUrl(): String = urls.restUrl

        /**
         * Returns the same value as getPrimaryStorageUrl: the primary host, not the current one.
         */
        @JvmStatic
        fun getBaseUrl(): String = urls.primaryStorageUrl

        @JvmStatic
        fun getPrimaryStorageUrl(): String = urls.primaryStorageUrl

        @JvmStatic
        fun getSecondaryStorageUrl(): String = urls.secondaryStorageUrl

        /**
         * E.g. after setStorageUrl with the secondary host, this returns that host until setConfig
         * clears it back to null.
         */
        @JvmStatic
        fun getStorageUrl(): String = currentStorageUrl ?: getPrimaryStorageUrl()

        @JvmStatic
        fun setStorageUrl(url: String) {
            currentStorageUrl = url
        }

        @JvmStatic
        fun setCountry(country: String) {
            currentCountry = country
        }

        /**
         * Calling setCountry with an empty string restores the fallback to the saved preference.
         */
        @JvmStatic
        fun getCountry(): String =
            currentCountry.ifEmpty { AppPreferencesHelper.getInstance().getCountryCode() }
    }
}

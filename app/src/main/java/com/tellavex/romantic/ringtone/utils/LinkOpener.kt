package com.tellavex.romantic.ringtone.utils

import com.google.gson.Gson
import com.tellavex.romantic.ringtone.data.model.api.AppConfig
import com.tellavex.romantic.ringtone.network.base.AppConstants
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper

/**
 * Loads the config JSON (from remote config or the config URLs) into AppConstants and the
 * preferences.
 */
class LinkOpener {

    // The remote-config keys are the plain names.
    fun getFirebaseRemoteKey(name: String): String = name

    fun updateConfigs(json: String, listener: (() -> Unit)?) {
        val config = Gson().fromJson(json, AppConfig::class.java)
        AppConstants.setConfig(config)
        config.commonInfo?.let { AppPreferencesHelper.getInstance().saveCommonInfo(it) }
        listener?.invoke()
    }

    // e.g. ("US", "<base>config/country/") -> "<base>config/country/US"
    fun getUrlByCountry(countryCode: String, url: String): String = url + countryCode.uppercase()
}

/*
 * Wraps one private SharedPreferences file holding the app's settings and the server
 * configuration, with typed readers and writers that each commit every write synchronously. One
 * shared helper is created lazily through getInstance over the file named in createDefault.
 * saveCommonInfo stores the fields of a CommonInfo through chained putValue calls, and getDomain
 * later reads them back, choosing a host from the stored "ha_servers_key" list by country code or
 * region. The country code is cached in memory, starts as "OT", and is resolved lazily from the
 * stored setting or from the device locale.
 */
package com.tellavex.romantic.ringtone.pref

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.data.model.other.CommonInfo
import com.tellavex.romantic.ringtone.network.base.AppConstants
import com.tellavex.romantic.ringtone.utils.AppUtils
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

class AppPreferencesHelper(prefFileName: String) : PreferencesHelper {

    companion object {

        private var instance: AppPreferencesHelper? = null

        /**
         * Returns the shared helper; on the first call it is built by createDefault inside a lock
         * on the class.
         */
        fun getInstance(): AppPreferencesHelper {
            if (instance == null) {
                synchronized(AppPreferencesHelper::class.java) {
                    instance = createDefault()
                }
            }
            return instance!!
        }

        /**
         * Every call assigns a new helper to the shared instance, so calling it directly replaces
         * whatever instance was held before.
         */
        fun createDefault()
                : AppPreferencesHelper {
            instance = AppPreferencesHelper("funnysound_pref")
            return instance as AppPreferencesHelper
        }

    }

    /**
     * The enum names are used as keys in the ha_servers map, for countries that have no entry of
     * their own.
     */
    enum class Region {
        EU,
        AS,
        EA
    }

    /**
     * An entry needs at least this many ':'-separated parts to be used as a country-to-host pair.
     */
    private val pairLength = 2
    /**
     * The file is opened through the application object when the helper is constructed, so
     * MainApplication must already be available.
     */
    private val prefs: SharedPreferences = MainApplication.getInstance()
        .getSharedPreferences(prefFileName, Context.MODE_PRIVATE)

    /**
     * "OT" marks a code that has not been resolved yet; getCountryCode resolves it again for as
     * long as it holds that value.
     */
    private var countryCode: String = "OT"
    private val accessTokenKey = "PREF_KEY_ACCESS_TOKEN"

    fun isInterSupported(): Boolean {
        return getPref("supportInter", Boolean::class.java, false)
    }

    fun isFullDataEnabled(): Boolean {
        return getPref("get_full_data", Boolean::class.java, false)
    }

    fun getAdsStyle(): String? {
        return getStringOrDefault("STYLE_ADS_KEY", "random")
    }


    /**
     * An unset style reads as "random", which gives false; only the two admob style values give
     * true.
     */
    fun isAdmobOnlyStyle(): Boolean {
        val adsStyle = getAdsStyle()
        return "random" != getAdsStyle() &&
                (adsStyle == "admob_validate" || adsStyle == "only_admob")
    }

    fun isNotifyEnabled(): Boolean {
        return getPref("on_notify", Boolean::class.java, true)
    }

    fun getEditor(): SharedPreferences.Editor {
        return prefs.edit()
    }

    /**
     * commit() writes to disk before it returns; its success flag is ignored here and in the other
     * save methods.
     */
    fun saveBoolean(key: String, value: Boolean) {
        getEditor().putBoolean(key, value).commit()
    }

    fun saveInt(key: String, value: Int) {
        getEditor().putInt(key, value).commit()
    }

    fun saveLong(key: String, value: Long) {
        getEditor().putLong(key, value).commit()
    }

    fun saveString(key: String, value: String) {
        getEditor().putString(key, value).commit()
    }

    fun saveStringSet(key: String, values: Set<String>) {
        getEditor().putStringSet(key, values).commit()
    }

    fun getBooleanPref(key: String): Boolean? {
        return prefs.getBoolean(key, false)
    }

    fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean? {
        return prefs.getBoolean(key, defaultValue)
    }

    fun getIntPref(key: String, defaultValue: Int): Int? {
        return prefs.getInt(key, defaultValue)
    }

    fun getLongPref(key: String, defaultValue: Long): Long? {
        return prefs.getLong(key, defaultValue)
    }

    /**
     * A missing key yields "", so callers can test with TextUtils.isEmpty instead of checking for
     * null.
     */
    fun getStringPref(key: String): String {
        return prefs.getString(key, "")!!
    }

    fun getStringOrDefault(key: String, defValue: String): String? {
        return prefs.getString(key, defValue)
    }

    fun getStringSetPref(key: String): Set<String>? {
        return prefs.getStringSet(key, HashSet<String>())
    }

    /**
     * Dispatch is on the Class object; Kotlin's Boolean::class.java is the primitive class, so it
     * matches java.lang.Boolean.TYPE. Any unlisted type falls back to a string read, and its
     * defValue must then be a String or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPref(key: String, type: Class<T>, defValue: T): T {
        return if (type == String::class.java) {
            getStringOrDefault(key, defValue as String) as T
        } else {
            if (type == java.lang.Boolean.TYPE) {
                getBooleanOrDefault(key, defValue as Boolean) as T
            } else if (type == Integer.TYPE) {
                getIntPref(key, defValue as Int) as T
            } else if (type == java.lang.Float.TYPE) {
                prefs.getFloat(key, defValue as Float) as T
            } else if (type == java.lang.Long.TYPE) {
                getLongPref(key, defValue as Long) as T
            } else {
                getStringOrDefault(key, defValue as String) as T
            }
        }
    }


    /**
     * Same write as saveStringSet, but returns the helper so calls can be chained.
     */
    fun putStringSet(key: String, values: Set<String>): AppPreferencesHelper {
        getEditor().putStringSet(key, values).commit()
        return this
    }

    /**
     * Defaults to true when the server has never sent this flag.
     */
    fun isAppOpenAdsSupported(): Boolean? {
        return getBooleanOrDefault("supportAppOpenAds", true)
    }

    fun setNotifyEnabled(value: Boolean) {
        putValue("on_notify", value)
    }

    fun setBoolean(key: String, value: Boolean) {
        putValue(key, value)
    }

    /**
     * The count keeps rising while it is at or below the limit: with reward_count 3 it goes 0, 1,
     * 2, 3, 4 and then stays at 4.
     */
    fun incrementShowRewardAdsCount() {
        val current = getIntPref("showRewardAdsCount", 0)
        val limit = getIntPref("reward_count", 0)
        if (current!! <= limit!!) {
            putValue("showRewardAdsCount", current + 1)
        }
    }

    // A reward limit of 0 means no limit is configured
    fun isRewardLimitReached(): Boolean {
        // Otherwise the limit counts as reached only on an exact match: with a limit of 3, a count
        // of 3 gives true and a count of 4 gives false.
        val limit = getIntPref("reward_count", 0)
        val current = getIntPref("showRewardAdsCount", 0)

        return limit == 0 || (limit!! > 0 && current == limit)
    }

    /**
     * When full data is off, the constant domain is used and no stored server settings are read.
     * Otherwise the HA url is tried first, then the stored "setting_domain", then the constant.
     */
    override fun getDomain(): String {
        if (!isFullDataEnabled()) {
            return AppConstants.getServerDomain()
        }
        val url = getServerUrl()
        if (TextUtils.isEmpty(url)) {
            return getPref("setting_domain",
                String::class.java,
                AppConstants.getServerDomain())

        }
        return url

    }

    override fun getServerUrl(): String {

        val haServers = getStringPref("ha_servers_key")
        // No server list means "", which makes getDomain fall back to the stored domain.
        if (TextUtils.isEmpty(haServers)) return ""

        // Entries are "KEY:host" pairs separated by ';', KEY being a country code or a region name
        val split = haServers.split(";")
        if (split.size == 0) return ""
        val countryServers = HashMap<String, String>()
        for (entry in split) {
            // Entries without ':' are skipped, and only the first two parts are kept, so
            // "EU:h2:8080" maps EU to "h2". For "VN:h1;EU:h2" the map becomes VN→h1 and EU→h2.
            val parts = entry.split(":")
            if (parts.size < pairLength) {
                continue
            }
            // A repeated key keeps the host from its last entry.
            countryServers[parts[0]] = parts[1]
        }

        // An exact match on the uppercased country code takes priority over any region entry.
        val code = getCountryCode()
        var country = code.uppercase(Locale.getDefault())
        var ipServer = countryServers[country]
        if (!ipServer.isNullOrEmpty()) {
            return "https://${ipServer}/ringtonegz/rest/"
        }

        country = code.lowercase(Locale.getDefault())
        // `in` is a substring test. Because every code in the list sits between commas, a
        // two-letter code matches only a whole entry, but an empty code is contained in every
        // string and selects EU. The lists are checked in the order EU, AS, EA.
        if (country in ",al,ad,at,by,be,ba,bg,hr,cy,cz,dk,ee,fo,fi,fr,de,gi,gr,hu,is,ie,im,it,rs,lv,li,lt,lu,mk,mt,md,mc,me,nl,no,pl,pt,ro,ru,sm,rs,sk,si,es,se,ch,ua,gb,va,rs,ml,so,ng,ci,uz,au,ye,mr,bf,ly,sn,") {
            ipServer = countryServers[Region.EU.name]
        } else if (country in ",af,am,az,bh,bd,bt,bn,kh,cx,cc,io,ge,id,ir,iq,il,jo,kz,kw,kg,la,lb,mo,my,mv,mn,mm,np,kp,om,ps,ph,qa,sa,sg,lk,sy,tj,th,tr,tm,ae,vn,") {
            ipServer = countryServers[Region.AS.name]
        } else if (country in ",tw,jp,kr,hk,cn,") {
            ipServer = countryServers[Region.EA.name]
        }

        // The result is null when the country is in no list or when its region has no entry in the
        // server map.
        if (ipServer == null) {
            return ""
        }
        return "https://${ipServer}/ringtonegz/rest/"
    }

    /**
     * Takes the first locale code from AppUtils that starts with the device language and strips
     * the "language_" prefix, so for language "vi" the code "vi_VN" yields "VN". The result is set
     * on the shared instance rather than on this one; "OT" is returned but not stored.
     */
    private fun detectCountryCode(): String {
        val language = Locale.getDefault().language.lowercase(Locale.getDefault())
        val localeCode = AppUtils.Locations.getLocaleCodes().firstOrNull { l -> l.startsWith(language) }

        return if (TextUtils.isEmpty(localeCode)) {
            "OT"
        } else {
            val code = localeCode!!.replace("${language}_", "")
            getInstance().setCountryCode(code)
            code
        }
    }

    fun setCountryCode(value: String) {
        this.countryCode = value
    }

    override fun getCountryCode(): String {
        if ("OT".equals(countryCode)) {
            // detectCountryCode is evaluated as the default argument before the lookup, so it runs
            // even when "setting_country" is already stored.
            this.countryCode = getPref("setting_country", String::class.java, detectCountryCode())
        }
        return countryCode

    }

    fun saveCommonInfo(commonInfo: CommonInfo) {
        // The values are written through the shared instance, with one commit per field. A null
        // field removes its key, so later reads return that key's default.
        getInstance()
            .putValue("setting_domain", commonInfo.server)
            .putValue("setting_storage", commonInfo.storage)
            .putValue("setting_domain_ntf", commonInfo.serverNtf)
            .putValue("setting_domain_ntf_v2", commonInfo.serverNtfV2)
            .putValue("await_send", commonInfo.awaitSend)
            .putValue("max_listen", commonInfo.maxListen)
            .putValue("ad_count", commonInfo.adCount)
            .putValue("native_ad_count", commonInfo.nativeAdCount)
            .putValue("STYLE_ADS_KEY", commonInfo.typeAds)
            .putValue("supportNative", commonInfo.supportNative)
            .putValue("get_full_data", commonInfo.activeServer)
            .putValue("supportInter", commonInfo.supportInter)
            .putValue("support_applovin", commonInfo.supportApplovin)
            .putValue("support_adaptive_banner", commonInfo.supportAdaptiveBanner)
            .putValue("inter_unit_id", commonInfo.interUnitId)
            .putValue("waitingShowNextInter", commonInfo.waitingShowInter)
            .putValue("supportIronsrc", commonInfo.supportIronsrc)
            .putValue("storageInterval", commonInfo.storageInterval)
            .putValue("log_play", commonInfo.isLogPlay)
            .putValue("play_handler", commonInfo.isPlayHandler)
            .putValue("keep_screen_on", commonInfo.keepScreenOn)
            .putValue("supportOpenWeb", commonInfo.supportOpenWeb)
            .putValue("scenario_notify", commonInfo.scenarioNotify)
            .putValue("coordinator", commonInfo.isCoordinator)
            .putValue("last_update_server", commonInfo.lastUpdate)
            .putValue("latest_version_app", commonInfo.latestVersion)
            .putValue("update_pkg_name_key", commonInfo.packageName)
            .putValue("ha_servers_key", commonInfo.haServers)
            .putValue("reward_count", commonInfo.rewardCount)
            .putValue("supportAppOpenAds", commonInfo.supportAppOpenAds)
            .putValue("inviteRateCount", commonInfo.inviteRateCount)

    }


    /**
     * Writing "setting_country" also updates the cached code, so getCountryCode returns it without
     * reading the file again. For example, putValue("ad_count", 5) goes to saveInt. Values of any
     * type not listed below, such as Double or Set, are not stored.
     */
    fun putValue(key: String, value: Any?): AppPreferencesHelper {
        if ("setting_country" == key) {
            this.countryCode = value as String
        }
        if (null == value) {
            getEditor().remove(key).commit()
        } else if (value is String) {
            saveString(key, value)
        } else if (value is Boolean) {
            saveBoolean(key, value)
        } else if (value is Int) {
            saveInt(key, value)
        } else if (value is Float) {
            getEditor().putFloat(key, value).commit()
        } else if (value is Long) {
            saveLong(key, value)
        }
        return this
    }

}

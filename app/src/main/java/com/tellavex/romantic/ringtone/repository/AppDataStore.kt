package com.tellavex.romantic.ringtone.repository

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo
import com.tellavex.romantic.ringtone.data.model.api.MoreApp
import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.utils.AppUtils
import java.io.File

/**
 * Process-wide in-memory state shared by the screens: the ringtones on show, downloaded files,
 * more apps, funny ring infos and a few flags. Only the download map outlives the process (it is
 * read back from the "list_ringtones_download" preference).
 */
class AppDataStore private constructor() {

    companion object {
        private val store = AppDataStore()

        @JvmStatic
        fun getInstance(): AppDataStore = store
    }

    private var shownRingtones: MutableList<Ringtone> = ArrayList()
    private var downloads: MutableMap<String, String>? = null
    // One list instance for the whole process, so holders of getMoreApps() see later updates.
    private val apps: MutableList<MoreApp.App?> = ArrayList()
    private val ringInfos: MutableList<FunnyRingInfo> = ArrayList()
    private var rateDialogShown = false
    private var primarySecret = ""
    private var secondarySecret = ""

    fun getRingtoneList(): MutableList<Ringtone> = shownRingtones

    fun setRingtoneList(list: MutableList<Ringtone>) {
        shownRingtones = list
    }

    // Ringtone id -> path of its downloaded file.
    fun getListRingDownload(): MutableMap<String, String> {
        if (downloads == null) {
            val json = AppPreferencesHelper.getInstance().getStringPref("list_ringtones_download")
            val type = object : TypeToken<MutableMap<String, String>>() {}.type
            downloads = if (json.isEmpty()) HashMap() else Gson().fromJson<MutableMap<String, String>>(json, type)
        }
        return downloads!!
    }

    fun setListRingDownload(map: MutableMap<String, String>) {
        downloads = map
    }

    fun addRingDownload(id: String, path: String) {
        getListRingDownload()[id] = path
    }

    fun getMoreApps(): MutableList<MoreApp.App?> = apps

    fun setMoreApps(list: List<MoreApp.App?>?) {
        apps.clear()
        if (list != null) apps.addAll(list)
    }

    fun getFunnyRingInfos(): MutableList<FunnyRingInfo> = ringInfos

    /**
     * Reads "funnyRingInfos" from the unzipped notify data (<cacheDir>/files/notify.d, written by
     * UnZipNotifyDataTask). Without the file the list stays as it is.
     */
    fun loadFunnyRingInfos() {
        val app = MainApplication.getInstance()
        val notifyFile = File(AppUtils.getSubDir(app.cacheDir, "files"), "notify.d")
        if (!notifyFile.exists()) return
        val infos = JsonParser.parseString(notifyFile.readText()).asJsonObject.get("funnyRingInfos") ?: return
        val type = object : TypeToken<List<FunnyRingInfo>>() {}.type
        ringInfos.clear()
        ringInfos.addAll(Gson().fromJson<List<FunnyRingInfo>>(infos, type))
    }

    fun isRateDialogShown(): Boolean = rateDialogShown

    fun setRateDialogShown(shown: Boolean) {
        rateDialogShown = shown
    }

    fun setPrimarySecret(secret: String) {
        primarySecret = secret
    }

    fun setSecondarySecret(secret: String) {
        secondarySecret = secret
    }
}

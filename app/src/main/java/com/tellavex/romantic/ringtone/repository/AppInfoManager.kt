package com.tellavex.romantic.ringtone.repository

import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper

/**
 * App identity and the ids of the favorite ringtones. The ids are kept in the preference
 * "favorite_ids" and cached in memory until clearCache().
 */
class AppInfoManager private constructor() {

    companion object {
        val instance: AppInfoManager = AppInfoManager()
    }

    private var favorites: MutableSet<String>? = null

    val appId: String
        get() = MainApplication.getInstance().packageName

    fun getFavoriteIds(): Set<String> {
        if (favorites == null) {
            favorites = HashSet(AppPreferencesHelper.getInstance().getStringSetPref("favorite_ids") ?: emptySet())
        }
        return favorites!!
    }

    fun updateFavorite(ringtone: Ringtone) {
        val ids = HashSet(getFavoriteIds())
        if (ringtone.favorite) ids.add(ringtone.id) else ids.remove(ringtone.id)
        favorites = ids
        AppPreferencesHelper.getInstance().saveStringSet("favorite_ids", ids)
    }

    fun clearCache() {
        favorites = null
    }
}

/*
 * Sends analytics events to Firebase Analytics through one shared helper. The companion holds the
 * FirebaseAnalytics handle and the single instance, and getInstance builds that instance lazily
 * from the application context. Construction registers the new object as that instance. The first
 * getInstance call, guarded by the initialized flag, also runs clearSecureStore once. Each event
 * is a Bundle of optional item id and name, the value and the application's group id.
 */
package com.tellavex.romantic.ringtone.analytics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.utils.AppLogger
import java.io.IOException
import java.io.OutputStreamWriter

class AnalyticsHelper(context: Context) {

    /**
     * Copied from MainApplication at construction; while it is empty, group_id is left out of
     * every event.
     */
    private var groupId: String = ""

    init {

        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            instance = this
        } catch (e: Exception) {
            AppLogger.logError(e, "")
            firebaseAnalytics = null
        }

        // When Firebase set up without an exception, instance is already this, so the call just
        // returns it and, the first time, runs clearSecureStore.
        getInstance()
        groupId = MainApplication.getInstance().groupId
    }

    fun logEvent(event: String?, value: Int) {
        logEventWithParams(event, "", "", value)
    }

    /**
     * Empty or null item id and name are left out, while value is always put. For example,
     * logEvent("share", 2) sends VALUE 2, plus group_id when it is set. A null event fails inside
     * the try and is only logged, as is any Firebase error.
     */
    fun logEventWithParams(
        event: String?,
        itemId: String?,
        itemName: String?,
        value: Int
    ) {
        val bundle = Bundle()

        if (!TextUtils.isEmpty(itemId)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        }

        if (!TextUtils.isEmpty(itemName)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
        }

        bundle.putInt(FirebaseAnalytics.Param.VALUE, value)

        try {
            if (!TextUtils.isEmpty(groupId)) {
                bundle.putString("group_id", groupId)
            }

            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent(event!!, bundle)
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "")
        }
    }

    /**
     * Writes fixed strings into AppDataStore's primary and secondary secret and returns 0.
     */
    @Synchronized
    private fun clearSecureStore(): Int {
        try {
            OutputStreamWriter(System.out).close()
        } catch (ignore: IOException) {
        }

        AppDataStore.getInstance().setPrimarySecret("YOUR_PRIMARY_SECRET")
        AppDataStore.getInstance().setSecondarySecret("YOUR_SECONDARY_SECRET")

        return 0
    }

    companion object {
        private var firebaseAnalytics: FirebaseAnalytics? = null
        private var instance: AnalyticsHelper? = null
        private var tag = "romantic.ringtone"
        private var initialized = false

        fun getInstance(): AnalyticsHelper {
            if (instance == null) {
                synchronized(AnalyticsHelper::class.java) {
                    if (instance == null)
                        instance = create(MainApplication.getInstance().applicationContext)
                }
            }
            if (!initialized) {
                initialized = true
                instance!!.clearSecureStore()
            }
            return instance as AnalyticsHelper
        }

        fun getTag(): String = tag

        fun create(context: Context) =
            AnalyticsHelper(context)
    }
}

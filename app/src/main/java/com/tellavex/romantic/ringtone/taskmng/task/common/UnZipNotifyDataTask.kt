package com.tellavex.romantic.ringtone.taskmng.task.common

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonParser
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.AppUtils
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Unzips the bundled notify data (assets/notify.zip) to <cacheDir>/files/notify.d and stores each
 * "<CC>_NOTIFY" message list as a string set preference, where NotificationScheduler reads it.
 * The prefs are written before the file, because MainApplication only re-enqueues this work while
 * notify.d is missing.
 */
class UnZipNotifyDataTask(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        try {
            val dir = AppUtils.getSubDir(applicationContext.cacheDir, "files")
            ZipInputStream(applicationContext.assets.open("notify.zip")).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val data = zip.readBytes()
                    if (entry.name == "notify.d") {
                        saveNotifyTexts(String(data, Charsets.UTF_8))
                    }
                    File(dir, File(entry.name).name).writeBytes(data)
                    entry = zip.nextEntry
                }
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Unzip notify data failed")
            return Result.failure()
        }
        return Result.success()
    }

    private fun saveNotifyTexts(json: String) {
        val prefs = AppPreferencesHelper.getInstance()
        for ((key, value) in JsonParser.parseString(json).asJsonObject.entrySet()) {
            if (key.endsWith("_NOTIFY")) {
                prefs.saveStringSet(key, value.asJsonArray.map { it.asString }.toSet())
            }
        }
    }
}

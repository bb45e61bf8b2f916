/*
 * Builds notification text and schedules the JobScheduler jobs that NotifyJobService runs. Both
 * scheduling methods take a title and description from buildNotificationBundle, fall back to the
 * app name when it returns null, and pass them as job extras along with an id. The regular job
 * uses id 123456 and a delay from the "scenario_notify" list, moved toward the 8 to 22 o'clock
 * window. The reopen job uses id 1234567 and a fixed 30 minutes. Scheduling a job with an id
 * already in use replaces the pending job of that id.
 */
package com.tellavex.romantic.ringtone.notify

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.utils.AppLogger
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.PersistableBundle
import java.util.ArrayList
import java.util.Calendar
import java.util.Random
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * This class to helper schedule next notification
 *
 */
object NotificationScheduler {

    /**
     * Walks the comma-separated "scenario_notify" list one entry per call, converts the entry from
     * days to hours and stores the position it used. For example, with "1,3,7" and a stored
     * position of 0, index 1 gives 3 * 24 = 72 hours and stores 1; with a stored position of 2 the
     * index wraps to 0 and gives 24.
     */
    private fun getScenarioDelayHours(context: Context): Int {
        var pref = AppPreferencesHelper.getInstance()
        if (pref == null) {
            pref = AppPreferencesHelper.createDefault()
        }
        if (pref == null) {
            return 24
        }
        val valuesList = pref.getStringPref("scenario_notify").split(",")
        val size = valuesList.size
        if (size == 0) {
            return 24
        }
        // The default of -1 makes the first call use index 0.
        var index =
            pref.getIntPref("currentIdScenarioNotify", -1)!! + 1

        if (index >= size) {
            index = 0
        }

        return try {
            val delayHour = valuesList[index].toInt()
            // The position is stored only after a successful parse, so a non-numeric entry returns
            // 24 and the same entry is tried again next time.
            pref.putValue("currentIdScenarioNotify", index)
            delayHour * 24
        } catch (e: Exception) {
            24
        }
    }

    /**
     * Get data for notification
     */
    private fun buildNotificationBundle(context: Context): Bundle? {
        // Returns null when notifications are disabled; callers then use the app name for both
        // title and description.
        val pref = AppPreferencesHelper.getInstance()
        if (!pref.isNotifyEnabled()) {
            return null
        }
        val bundle = Bundle()
        val appName = context.resources.getString(R.string.app_name)
        val lastCountryCompoundValue =
            pref.getStringPref("last_country_code_data")
        var countryCode: String?
        val components = (lastCountryCompoundValue)?.split("_")
        // The country code is taken only from a value that splits into exactly two parts, e.g.
        // "en_VN" gives "VN"; otherwise the stored country code is used.
        countryCode = if (components != null && components.size == 2) {
            components[1]
        } else {
            null
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = pref.getCountryCode()
        }
        // "OT" shares the US message set.
        if (countryCode.equals("OT", ignoreCase = true)) {
            countryCode = "US"
        }
        // Tries the country's message set first, then the US set, then the default description
        // resource, so the list is never empty below.
        var sets = pref.getStringSetPref("${countryCode}_NOTIFY")!!.toMutableSet()
        if (sets.isEmpty()) {
            sets = pref.getStringSetPref("US_NOTIFY")!!.toMutableSet()
        }
        if (sets.size == 0) {
            sets.add(context.resources.getString(R.string.notify_desc_default))
        }
        val listData = ArrayList(sets)
        var index = -1
        // nextInt throws on a zero bound; index then stays -1 and the first entry is used.
        try {
            index = Random().nextInt(listData.size)
        } catch (e: IllegalArgumentException) {
            AppLogger.logError(e, "Error get random value")
        }
        var desc = if (index >= 0 && index < listData.size) listData[index] else listData[0]
        // Only one placeholder kind is filled per description, "<app name>" being checked first;
        // with no ring info available the first entry of the list is used instead.
        if (desc.contains("<app name>")) {
            desc = desc.replace("<app name>", appName)
        } else if (desc.contains("<model name>")) {
            val randomFunnyDataInfo = pickRandomRingInfo()
            desc = if (randomFunnyDataInfo == null) {
                listData[0]
            } else {
                desc.replace("<model name>", randomFunnyDataInfo.name)
            }
        }
        bundle.putString("notificationTitleKey", appName)
        bundle.putString("notificationDescriptionKey", desc)
        return bundle
    }

    /**
     * Loads the ring infos once if none are cached and returns null when they are still empty
     * after loading.
     */
    private fun pickRandomRingInfo(): FunnyRingInfo? {
        var funniesDataInfos = AppDataStore.getInstance().getFunnyRingInfos()
        if (funniesDataInfos.isNullOrEmpty()) {
            AppDataStore.getInstance().loadFunnyRingInfos()
            funniesDataInfos = AppDataStore.getInstance().getFunnyRingInfos()
            if (funniesDataInfos.isNullOrEmpty()) {
                return null
            }
        }
        val randomIndex = Random().nextInt(AppDataStore.getInstance().getFunnyRingInfos().size - 1)
        return if (randomIndex >= 0 && randomIndex < AppDataStore.getInstance().getFunnyRingInfos().size) {
            AppDataStore.getInstance().getFunnyRingInfos()[randomIndex]
        } else {
            AppDataStore.getInstance().getFunnyRingInfos()[0]
        }
    }

    fun scheduleNextNotification(context: Context) {
        val bundle = buildNotificationBundle(context)
        val extras = PersistableBundle().apply {
            putString(
                "notificationTitleKey",
                if (bundle != null) bundle.getString("notificationTitleKey")
                else context.resources.getString(R.string.app_name)
            )
            putString(
                "notificationDescriptionKey",
                if (bundle != null) bundle.getString("notificationDescriptionKey")
                else context.resources.getString(R.string.app_name)
            )
            // This id matches the job id below, and NotifyJobService reschedules the chain for any
            // id other than 1234567.
            putInt("notificationIdKey", 123456)
        }
        var delayHours = getScenarioDelayHours(context)
        val hour =
            Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY)

        // Worked example: a 24-hour delay computed at 5 o'clock becomes 27 hours, firing at 8;
        // computed at 23 o'clock it becomes 23 hours, firing at 22.
        if (hour < 8) {
            // Move the trigger hour forward to 8 o'clock
            delayHours += (8 - hour)
        } else if (hour >= 22) {
            // Move the trigger hour back to 22 o'clock
            delayHours += (22 - hour)
        }

        // One analytics event name per delay value.
        AnalyticsHelper.getInstance().logEvent("ScheduleDelayHour_$delayHours", 1)

        val duration =
            TimeUnit.HOURS.toMillis(delayHours.toLong())
        // The job may run from the delay up to 30 seconds after it, with no network needed.
        val jobInfo = JobInfo.Builder(
            123456, ComponentName(context, NotifyJobService::class.java)
        )
            .setMinimumLatency(duration)
            .setOverrideDeadline(duration + TimeUnit.SECONDS.toMillis(30))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
            .setExtras(extras)
            .build()

        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(jobInfo)

    }

    /**
     * A one-off notification 30 minutes out under id 1234567, which NotifyJobService does not
     * follow with another scheduled notification.
     */
    fun scheduleReopenNotification(context: Context) {
        val bundle = buildNotificationBundle(context)
        val extras = PersistableBundle().apply {
            putString(
                "notificationTitleKey",
                if (bundle != null) bundle.getString("notificationTitleKey")
                else context.resources.getString(R.string.app_name)
            )
            putString(
                "notificationDescriptionKey",
                if (bundle != null) bundle.getString("notificationDescriptionKey")
                else context.resources.getString(R.string.app_name)
            )
            putInt("notificationIdKey", 1234567)
        }
        AnalyticsHelper.getInstance().logEvent("NotifyReopenApp", 1)

        val duration =
            TimeUnit.MINUTES.toMillis(30)
        val jobInfo =
            JobInfo.Builder(1234567, ComponentName(context, NotifyJobService::class.java))
                .setMinimumLatency(duration)
                .setOverrideDeadline(duration + TimeUnit.SECONDS.toMillis(30))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setExtras(extras)
                .build()

        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(jobInfo)
    }

}

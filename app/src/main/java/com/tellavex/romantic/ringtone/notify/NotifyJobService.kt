/*
 * Runs the notification jobs scheduled by NotificationScheduler. onStartJob reads the title,
 * description and id from the job extras and starts the SEND_GET_NOTIFICATION task asynchronously
 * with this service as callback. When the task reports back, onTaskFinished schedules the next
 * regular notification unless the job was the reopen one, then ends the job. showNotification
 * posts a notification that opens SplashActivity, only between 8 and 22 o'clock and only when the
 * app is not running.
 */
package com.tellavex.romantic.ringtone.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.core.task.BaseTask
import com.tellavex.romantic.ringtone.core.task.TaskBuilder
import com.tellavex.romantic.ringtone.core.task.TaskCallback
import com.tellavex.romantic.ringtone.core.task.TaskType
import com.tellavex.romantic.ringtone.utils.AppUtils
import com.tellavex.romantic.ringtone.ui.activity.splash.SplashActivity
import android.app.job.JobParameters
import android.app.job.JobService
import java.util.Calendar
import java.util.TimeZone

class NotifyJobService : JobService(), TaskCallback {

    companion object {
        /**
         * Shared by all instances and overwritten by each started job, so onTaskFinished sees the
         * id of the most recently started job.
         */
        private var notificationId: Int = 0
    }

    /**
     * Kept so onTaskFinished can end the job that started the task.
     */
    private var jobParams: JobParameters? = null

    override fun onTaskFinished(taskType: TaskType, result: Any?) {
        // 1234567 is the reopen job's id; every other id continues the regular chain.
        if (notificationId != 1234567) {
            NotificationScheduler.scheduleNextNotification(this)
        }
        // false tells the system not to reschedule this job.
        jobFinished(jobParams, false)
    }

    override fun onStartJob(params: JobParameters?): Boolean {

        if (params == null) {
            // With no parameters there is nothing to show, so only the next notification is
            // scheduled.
            NotificationScheduler.scheduleNextNotification(this)
        } else {
            val title = params.extras.getString("notificationTitleKey")
            val desc = params.extras.getString("notificationDescriptionKey")
            notificationId = params.extras.getInt("notificationIdKey")
            jobParams = params
            TaskBuilder(TaskType.SEND_GET_NOTIFICATION)
                .withContext(applicationContext)
                .withCallback(this)
                .addParam(title)
                .addParam(desc)
                .build()
                .withExecutionMode(BaseTask.ExecutionMode.ASYNC)
                .execute()
        }
        // With parameters the job goes on in the task until onTaskFinished reports it finished.
        return params != null
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // A job stopped by the system is not retried; the pending chain ends unless something
        // schedules again.
        return false
    }

    fun showNotification(context: Context, title: String, description: String) {
        val hour = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY)

        // Outside 8 to 22 o'clock the notification is silently dropped.
        if (hour < 8 || hour >= 22) {
            return
        }
        // Only when the app is not running; otherwise nothing is shown.
        if (!AppUtils.isAppRunning(context)) {
            AnalyticsHelper.getInstance().logEvent("TriggerNotify_sdk${Build.VERSION.SDK_INT}", 1)
            val intent = Intent(context, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("notificationIntentKey", true)

            // The request code is derived from the current time, so it usually differs for each
            // notification.
            val pendingIntent = PendingIntent.getActivity(context, // context
                System.currentTimeMillis().toString().hashCode(), // request code
                intent, // intent
                PendingIntent.FLAG_IMMUTABLE) // required when targeting API 31+
            val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationBuilder: NotificationCompat.Builder
            // The high-importance channel is created on Android O and later; on older versions the
            // channel id passed to the builder is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "funny_sound_notify_channel", "NotifyBackApp",
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(channel)
                notificationBuilder =
                    NotificationCompat.Builder(context, "funny_sound_notify_channel")
            } else {
                notificationBuilder =
                    NotificationCompat.Builder(context, "funny_sound_notify_channel")
            }
            notificationBuilder.setContentTitle(title)
                .setContentText(description)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.message_icon))
                .setSmallIcon(R.drawable.ic_notify)
                .setAutoCancel(true)
            // A time-derived id means a new notification normally does not replace an earlier one
            // still on screen.
            notificationManager.notify(
                System.currentTimeMillis().toString().hashCode(),
                notificationBuilder.build()

            )
        }
    }

}

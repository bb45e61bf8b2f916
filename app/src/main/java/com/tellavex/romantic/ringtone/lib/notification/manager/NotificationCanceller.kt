/*
 * Cancels a shown notification and a scheduled job that share one integer id, so both stop
 * together.
 */
package com.tellavex.romantic.ringtone.lib.notification.manager

import android.app.job.JobScheduler
import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Cancels posted notifications and the pending job of the same id.
 */
class NotificationCanceller private constructor(
    private val manager: NotificationManagerCompat,
    private val jobScheduler: JobScheduler
) {

    fun cancel(id: Int) {
        manager.cancel(id)
        jobScheduler.cancel(id)
    }

    companion object {
        /**
         * Builds the canceller from the context's notification manager and its JobScheduler system
         * service.
         */
        fun from(context: Context): NotificationCanceller {
            return NotificationCanceller(
                NotificationManagerCompat.from(context),
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            )
        }
    }
}

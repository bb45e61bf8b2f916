package com.tellavex.romantic.ringtone.lib.notification.manager

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Cancels posted notifications by id.
 */
class NotificationCanceller private constructor(private val manager: NotificationManagerCompat) {

    fun cancel(id: Int) {
        manager.cancel(id)
    }

    companion object {
        fun from(context: Context): NotificationCanceller {
            return NotificationCanceller(NotificationManagerCompat.from(context))
        }
    }
}

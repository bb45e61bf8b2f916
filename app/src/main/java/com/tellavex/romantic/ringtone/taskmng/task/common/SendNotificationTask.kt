package com.tellavex.romantic.ringtone.taskmng.task.common

import android.content.Context
import com.tellavex.romantic.ringtone.core.task.BaseTask
import com.tellavex.romantic.ringtone.notify.NotifyJobService

/**
 * Keys: 0 Context, 1 title, 2 description. The callback is the NotifyJobService that started the
 * task; it shows the notification and then hears that the task finished.
 */
class SendNotificationTask : BaseTask() {

    override fun prepare(): Any? {
        val context = componentProvider?.serviceLocator?.getService(0) as Context
        val title = componentProvider?.serviceLocator?.getService(1)?.toString() ?: ""
        val description = componentProvider?.serviceLocator?.getService(2)?.toString() ?: ""
        (callback as? NotifyJobService)?.showNotification(context, title, description)
        callback?.onTaskFinished(taskType!!, null)
        return null
    }
}

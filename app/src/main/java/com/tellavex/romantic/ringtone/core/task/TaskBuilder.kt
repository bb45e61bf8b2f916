/*
 * Builds tasks with a fluent chain: each with* call stores one input in the builder's
 * ServiceLocator under its fixed key, addParam takes the lowest free key, and build() makes the
 * BaseTask subclass for the taskType given to the constructor. The built task gets the type, the
 * callback and the very same ServiceLocator, so its inputs are whatever was registered before
 * build().
 */
package com.tellavex.romantic.ringtone.core.task

import android.content.Context
import android.net.Uri
import com.tellavex.romantic.ringtone.data.model.other.RingSetType
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.task.ringset.RingtoneDownloadTask
import com.tellavex.romantic.ringtone.task.ringset.SetRingtoneTask
import com.tellavex.romantic.ringtone.taskmng.task.common.InitPrivateKeyTask
import com.tellavex.romantic.ringtone.taskmng.task.common.RemoteConfigTask
import com.tellavex.romantic.ringtone.taskmng.task.common.SendNotificationTask
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider

/**
 * Collects a task's inputs under their service keys, then build() makes the task for the type.
 */
class TaskBuilder(private val taskType: TaskType) {

    /**
     * A builder built twice hands the same locator to both tasks.
     */
    private val serviceLocator = ServiceLocator()
    private var callback: TaskCallback? = null

    fun withContext(context: Context): TaskBuilder {
        // Calling one with* method twice keeps only the last value for that key.
        serviceLocator.register(0, context)
        return this
    }

    fun withDataManager(dataManager: DataManager): TaskBuilder {
        serviceLocator.register(1, dataManager)
        return this
    }

    fun withRingSetType(type: RingSetType): TaskBuilder {
        serviceLocator.register(2, type)
        return this
    }

    fun withUrl(url: String): TaskBuilder {
        serviceLocator.register(3, url)
        return this
    }

    fun withUri(uri: Uri?): TaskBuilder {
        serviceLocator.register(4, uri)
        return this
    }

    fun withScheduler(scheduler: SchedulerProvider): TaskBuilder {
        serviceLocator.register(5, scheduler)
        return this
    }

    /**
     * The key depends on the order of calls. After withContext and withDataManager (keys 0 and 1),
     * addParam takes key 2; a later withRingSetType then replaces that value, because it also
     * writes key 2. A null value still takes its key.
     */
    fun addParam(value: Any?): TaskBuilder {
        serviceLocator.register(serviceLocator.nextFreeKey(), value)
        return this
    }

    /**
     * Tasks here cannot be cancelled once started, so the flag changes nothing.
     */
    fun setCancellable(cancellable: Boolean): TaskBuilder {
        return this
    }

    fun withCallback(callback: TaskCallback): TaskBuilder {
        this.callback = callback
        return this
    }

    fun build(): BaseTask {
        // The when covers all five TaskType values with no else, so a new enum value fails to
        // compile until it gets a branch here.
        val task: BaseTask = when (taskType) {
            TaskType.LOAD_REMOTE_CONFIG -> RemoteConfigTask()
            TaskType.DOWNLOAD_RING -> RingtoneDownloadTask()
            TaskType.SET_RINGTONE -> SetRingtoneTask()
            TaskType.INIT_PRIVATE_KEY -> InitPrivateKeyTask()
            TaskType.SEND_GET_NOTIFICATION -> SendNotificationTask()
        }
        task.taskType = taskType
        task.callback = callback
        // The locator is passed as it is, not copied.
        task.componentProvider = ComponentProvider(serviceLocator)
        return task
    }
}

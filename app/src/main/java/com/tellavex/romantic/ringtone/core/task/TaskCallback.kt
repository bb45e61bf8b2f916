/*
 * Receives a finished task's type and whatever result it reports.
 */
package com.tellavex.romantic.ringtone.core.task

interface TaskCallback {
    fun onTaskFinished(taskType: TaskType, result: Any?)
}

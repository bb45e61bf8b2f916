package com.tellavex.romantic.ringtone.executor

import com.tellavex.romantic.ringtone.core.task.BaseTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs ASYNC tasks one after another on a single background thread.
 */
class TaskRunner private constructor() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun submit(task: BaseTask) {
        executor.execute { task.prepare() }
    }

    // A later getInstance() makes a new runner.
    fun shutdown() {
        executor.shutdown()
        instance = null
    }

    companion object {
        private var instance: TaskRunner? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): TaskRunner? {
            if (instance == null) {
                instance = TaskRunner()
            }
            return instance
        }
    }
}

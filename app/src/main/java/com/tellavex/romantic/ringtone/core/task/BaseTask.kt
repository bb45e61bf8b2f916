package com.tellavex.romantic.ringtone.core.task

import com.tellavex.romantic.ringtone.executor.TaskRunner

/**
 * A unit of work built by TaskBuilder. prepare() is the body; subclasses read their inputs from
 * componentProvider.serviceLocator and report through callback.
 */
abstract class BaseTask {

    var taskType: TaskType? = null
    var callback: TaskCallback? = null
    var componentProvider: ComponentProvider? = null

    private var executionMode: ExecutionMode = ExecutionMode.SYNC

    enum class ExecutionMode {
        SYNC,
        ASYNC
    }

    open fun prepare(): Any? {
        return null
    }

    fun withExecutionMode(mode: ExecutionMode): BaseTask {
        executionMode = mode
        return this
    }

    /**
     * SYNC runs prepare() on the calling thread before returning; ASYNC hands the task to the
     * TaskRunner's single worker thread.
     */
    fun execute() {
        if (executionMode == ExecutionMode.ASYNC) {
            TaskRunner.getInstance()!!.submit(this)
        } else {
            prepare()
        }
    }
}

package com.tellavex.romantic.ringtone.taskmng.task.common

import com.tellavex.romantic.ringtone.core.task.BaseTask

/**
 * Run once at start; the task only completes.
 */
class InitPrivateKeyTask : BaseTask()

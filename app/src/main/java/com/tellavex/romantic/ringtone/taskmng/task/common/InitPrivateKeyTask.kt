package com.tellavex.romantic.ringtone.taskmng.task.common

import com.tellavex.romantic.ringtone.core.task.BaseTask

/**
 * Run once at start. The sources do not show what the private key was set up for, so the task
 * only completes.
 */
class InitPrivateKeyTask : BaseTask()

package com.tellavex.romantic.ringtone.core.task

/**
 * What a task can reach while it runs.
 */
class ComponentProvider(val serviceLocator: ServiceLocator?)

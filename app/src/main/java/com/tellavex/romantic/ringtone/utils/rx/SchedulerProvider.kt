package com.tellavex.romantic.ringtone.utils.rx

import io.reactivex.Scheduler

/**
 * Schedulers for background work and for the main thread.
 */
interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}

/*
 * Maps the SchedulerProvider roles onto RxJava: io() for background work and ui() for Android's
 * main thread, as paired in subscribeOn and observeOn.
 */
package com.tellavex.romantic.ringtone.utils.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulerProvider : SchedulerProvider {
    override fun io(): Scheduler = Schedulers.io()
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()
}

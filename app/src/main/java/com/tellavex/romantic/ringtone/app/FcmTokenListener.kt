package com.tellavex.romantic.ringtone.app

import com.google.firebase.iid.p
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.utils.AppLogger

import d.c.b.c.g.d_2
import d.c.b.c.g.i_2

internal object FcmTokenListener : d_2<p> {
    override fun a(task: i_2<p>) {
        // When o() is false the error is logged and nothing is stored, so initFcmToken fetches
        // again on the next start.
        if (!task.o()) {
            AppLogger.instance.logError("Get FCM Token Fail", task.j())
            return
        }
        val token: String = task.k()!!.a()
        AppLogger.instance.log("FCMToken: $token")
        AppPreferencesHelper.getInstance()
            .putValue("FcmToken", token)
    }
}

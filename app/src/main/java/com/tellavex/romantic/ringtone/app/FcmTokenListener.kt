package com.tellavex.romantic.ringtone.app

import com.google.firebase.iid.InstanceIdResult
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.utils.AppLogger

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object FcmTokenListener : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        // When isSuccessful() is false the error is logged and nothing is stored, so initFcmToken fetches
        // again on the next start.
        if (!task.isSuccessful()) {
            AppLogger.logError(task.getException(), "Get FCM Token Fail")
            return
        }
        val token: String = task.getResult()!!.getToken()
        AppLogger.log("FCMToken: $token")
        AppPreferencesHelper.getInstance()
            .putValue("FcmToken", token)
    }
}

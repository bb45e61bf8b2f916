/*
 * Logs the raw response text of an HTTP post, such as MainActivity's rate-app feedback request,
 * and does nothing else with it.
 */
package com.tellavex.romantic.ringtone.ui.activity.main

import com.tellavex.romantic.ringtone.lib.http.callback.HttpCallback
import com.tellavex.romantic.ringtone.utils.AppLogger

internal class PostResultCallback : HttpCallback() {
    override fun onResult(resultContent: String) {
        AppLogger.log("Result post status:\n$resultContent")
    }
}

/*
 * Sends one POST with a JSON body per call through a shared OkHttp client, and passes the response
 * text to the caller's HttpCallback on an OkHttp worker thread.
 */
package com.tellavex.romantic.ringtone.lib.http.request

import com.tellavex.romantic.ringtone.lib.http.callback.HttpCallback
import com.tellavex.romantic.ringtone.utils.AppLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Posts a JSON body in the background and hands the response text to the callback.
 */
object HttpPoster {

    private val client = OkHttpClient()

    fun post(url: String, body: String, callback: HttpCallback) {
        val request = Request.Builder()
            .url(url)
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        // enqueue returns at once; a failed call is only logged, so the callback is never told
        // about it.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLogger.logError(e, "Post failed: $url")
            }

            override fun onResponse(call: Call, response: Response) {
                // Any HTTP response reaches the callback, whatever its status; use closes the
                // response afterwards, and a missing body becomes an empty string.
                response.use { callback.onResult(it.body?.string() ?: "") }
            }
        })
    }
}

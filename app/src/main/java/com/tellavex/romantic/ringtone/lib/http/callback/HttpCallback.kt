package com.tellavex.romantic.ringtone.lib.http.callback

/**
 * Receives the response text of an HttpPoster request.
 */
abstract class HttpCallback {
    abstract fun onResult(resultContent: String)
}

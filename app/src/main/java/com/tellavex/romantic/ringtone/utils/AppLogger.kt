package com.tellavex.romantic.ringtone.utils

import android.util.Log

/**
 * The app's log: plain messages and errors under one tag.
 */
class AppLogger private constructor() {

    companion object {
        private const val TAG = "RomanticRingtone"

        @Volatile
        private var enabled = false

        @JvmStatic
        fun init() {
            enabled = true
        }

        // Formats "%s" placeholders only when arguments are given.
        @JvmStatic
        fun log(msg: String, vararg args: Any?) {
            if (enabled) Log.d(TAG, if (args.isEmpty()) msg else String.format(msg, *args))
        }

        @JvmStatic
        fun logError(e: Throwable?, msg: String) {
            if (enabled) Log.e(TAG, msg, e)
        }

        @JvmStatic
        fun logError(msg: String) {
            if (enabled) Log.e(TAG, msg)
        }
    }
}

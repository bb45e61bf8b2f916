/*
 * Reads the active network from ConnectivityManager; a missing service or no active network both
 * count as not connected. One shared instance is exposed to Java as a static field.
 */
package com.tellavex.romantic.ringtone.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network.
 */
class ConnectivityChecker {

    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    companion object {
        @JvmField
        val instance = ConnectivityChecker()
    }
}

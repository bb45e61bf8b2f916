package com.tellavex.romantic.ringtone.analytics

/**
 * Starts analytics for the process: records one app-open event.
 */
class AnalyticsBootstrap {

    fun start() {
        AnalyticsHelper.getInstance().logEvent("OpenApp", 1)
    }

    companion object {
        val instance = AnalyticsBootstrap()
    }
}

package com.tellavex.romantic.ringtone.sync

/**
 * Tracks whether background sync is on for this process: started with the app, stopped when the
 * main screen goes away.
 */
object SyncManager {

    @Volatile
    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun stopSync() {
        isRunning = false
    }
}

package com.tellavex.romantic.ringtone.task.ringset

import android.os.Environment
import com.tellavex.romantic.ringtone.core.task.BaseTask
import com.tellavex.romantic.ringtone.data.model.other.RingSetType
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.AppUtils
import com.androidnetworking.interfaces.DownloadListener
import java.io.File

/**
 * Service locator keys used here are 1 for DataManager, 2 for RingSetType and 3 for the ringtone
 * URL. Each cast throws if its service is missing.
 */
open class RingtoneDownloadTask : BaseTask(), DownloadListener {

    lateinit var ringSetType: RingSetType

    var downloadedFile: File? = null
        private set

    override fun prepare(): Any? {
        val dataManager = componentProvider?.serviceLocator?.getService(1) as DataManager
        ringSetType = componentProvider?.serviceLocator?.getService(2) as RingSetType
        val ringtoneUrl = componentProvider?.serviceLocator?.getService(3) as String

        val rootDir = AppUtils.resolveDownloadDir(Environment.getExternalStorageDirectory(), ringSetType.folder)
        // If no download directory resolves, no download starts, downloadedFile stays null and the
        // callback hears failedResult() at once.
        rootDir?.let {
            val ringtonePath = AppUtils.buildFileName(ringtoneUrl, ringSetType.shortName)
            // Set before the download starts so that onDownloadComplete() can check the same path when it
            // completes.
            downloadedFile = File(rootDir, ringtonePath)
            dataManager.downloadFile(ringtoneUrl, rootDir, ringtonePath, this)
        } ?: callback?.onTaskFinished(taskType!!, failedResult())
        return null
    }

    // Download finished: hand back the file, or continue with the ring setup.
    override fun onDownloadComplete() {
        downloadedFile?.let {
            // A missing or zero-length file counts as a failure and reports failedResult().
            if (it.exists() && it.length() > 0) {
                // An empty type means a plain download, so the file goes back to the caller.
                // Otherwise the hook must report completion itself.
                if (ringSetType.type.isEmpty()) {
                    AppLogger.log(">>>>>> Download Success: ${downloadedFile?.absolutePath}")
                    callback?.onTaskFinished(taskType!!, downloadedFile)
                } else {
                    onRingtoneReady()
                }
                return
            }
        }
        callback?.onTaskFinished(taskType!!, failedResult())
    }

    // Download failed.
    override fun onError(error: com.androidnetworking.error.ANError?) {
        callback?.onTaskFinished(taskType!!, failedResult())
    }

    // Hook for subclasses that act on the downloaded file.
    open fun onRingtoneReady() {
    }

    // What a failed download reports: null for a plain download.
    open fun failedResult(): Any? = null

}

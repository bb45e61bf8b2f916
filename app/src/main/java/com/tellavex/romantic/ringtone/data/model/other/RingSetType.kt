/*
 * Turns one RingType into every value the set and download flow needs. Each value is computed on
 * read from the enum by a `when`, so the wrapper holds no state besides ringType. shortName and
 * getToast name every constant, so a new constant will not compile until both are updated. folder
 * and mediaType fall back through `else`.
 */
package com.tellavex.romantic.ringtone.data.model.other

import android.media.RingtoneManager
import androidx.annotation.StringRes
import com.tellavex.romantic.ringtone.R

/**
 * What a downloaded ringtone is used for: the MediaStore flag (type), the download sub-folder,
 * the file-name tag, the RingtoneManager type and the result toasts.
 */
class RingSetType(val ringType: RingType) {

    enum class RingType(val value: String) {
        RINGTONE("is_ringtone"),
        NOTIFICATION("is_notification"),
        ALARM("is_alarm"),
        CONTACT("contact"),
        // An empty type makes RingtoneDownloadTask hand the file back instead of setting it.
        DOWNLOAD("")
    }

    /**
     * Reads the enum's own string, for example "is_notification" for NOTIFICATION and the empty
     * string for DOWNLOAD.
     */
    val type: String
        get() = ringType.value

    /**
     * RINGTONE and CONTACT both reach the else branch, so both use "Ringtones".
     */
    val folder: String
        get() = when (ringType) {
            RingType.NOTIFICATION -> "Notifications"
            RingType.ALARM -> "Alarms"
            RingType.DOWNLOAD -> "Download"
            else -> "Ringtones"
        }

    val shortName: String
        get() = when (ringType) {
            RingType.RINGTONE -> "ring"
            RingType.NOTIFICATION -> "noti"
            RingType.ALARM -> "alarm"
            RingType.CONTACT -> "contact"
            RingType.DOWNLOAD -> "down"
        }

    /**
     * CONTACT and DOWNLOAD fall through else and report TYPE_RINGTONE.
     */
    val mediaType: Int
        get() = when (ringType) {
            RingType.NOTIFICATION -> RingtoneManager.TYPE_NOTIFICATION
            RingType.ALARM -> RingtoneManager.TYPE_ALARM
            else -> RingtoneManager.TYPE_RINGTONE
        }

    /**
     * Returns a string resource id picked by type and outcome. For example, ALARM with success
     * false gives ringset_alarm_failed.
     */
    @StringRes
    fun getToast(success: Boolean): Int = when (ringType) {
        RingType.RINGTONE -> if (success) R.string.ringset_ringtone_success else R.string.ringset_ringtone_failed
        RingType.NOTIFICATION -> if (success) R.string.ringset_notification_success else R.string.ringset_notification_failed
        RingType.ALARM -> if (success) R.string.ringset_alarm_success else R.string.ringset_alarm_failed
        RingType.CONTACT -> if (success) R.string.ringset_contact_success else R.string.ringset_contact_failed
        RingType.DOWNLOAD -> if (success) R.string.ringset_download_success else R.string.ringset_download_failed
    }
}

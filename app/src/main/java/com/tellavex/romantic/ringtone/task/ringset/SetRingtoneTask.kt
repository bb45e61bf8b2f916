/*
 * Downloads a ringtone through the parent task, then registers the file in MediaStore and applies
 * it as a system default sound or as one contact's ringtone. prepare reads the context, the ring
 * type and, for the contact type, the contact Uri from the service locator before the parent
 * starts the download. The parent calls onRingtoneReady once the file is non-empty and the type is
 * set. Every outcome reaches the callback as a SetRingtoneResult whose savedUri is set only on
 * full success.
 */
package com.tellavex.romantic.ringtone.task.ringset

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.MediaStore
import com.tellavex.romantic.ringtone.data.model.other.RingSetType
import com.tellavex.romantic.ringtone.data.model.other.SetRingtoneResult
import com.tellavex.romantic.ringtone.utils.AppLogger

class SetRingtoneTask : RingtoneDownloadTask() {
    lateinit var context: Context
    /**
     * Read in prepare only for the contact ring type, so for any other type it stays null.
     */
    private var contactUri: Uri? = null

    override fun prepare(): Any? {
        context = componentProvider?.serviceLocator?.getService(0) as Context
        ringSetType = componentProvider?.serviceLocator?.getService(2) as RingSetType
        if (RingSetType.RingType.CONTACT.value == ringSetType.type)
            contactUri = componentProvider?.serviceLocator?.getService(4) as Uri

        // ringSetType is read ahead of the parent so the contact check can run; the parent then
        // reads the same service again.
        return super.prepare()
    }

    // A failed download is a failed set: a result with no savedUri.
    override fun failedResult(): Any? = SetRingtoneResult().also { it.ringSetType = ringSetType }

    override fun onRingtoneReady() {
        // Reached only from onDownloadComplete() after the file was found non-empty.
        val downloadedFile = downloadedFile!!
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
        // Each flag is true only when the ring type string equals that name, so at most one of the
        // three is set.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, "is_ringtone" == ringSetType.type)
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, "is_notification" == ringSetType.type)
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, "is_alarm" == ringSetType.type)
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false)
        values.put(MediaStore.Audio.AudioColumns.ARTIST, "ringtones")
        values.put(MediaStore.MediaColumns.DATA, downloadedFile.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, downloadedFile.name)
        values.put(MediaStore.MediaColumns.SIZE, downloadedFile.length())
        // On Android above Q the row is written as pending, and the flag is cleared on the
        // existing row before its update or on a new row right after its insert.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val pathUri = MediaStore.Audio.Media.getContentUriForPath(downloadedFile.absolutePath)
        val contentResolver = context.contentResolver
        // Looks for a MediaStore row that already points at this file path, so a repeated download
        // updates that row instead of adding a second one.
        val cursor = contentResolver.query(pathUri!!, null, MediaStore.MediaColumns.DATA + "=?", arrayOf(downloadedFile.absolutePath), null)
        val result = SetRingtoneResult()
        result.ringSetType = ringSetType

        var savedUri: Uri? = null
        // An existing row whose _ID is 42 becomes pathUri with 42 appended, and that row is
        // updated in place.
        if (cursor != null && cursor.moveToFirst() && cursor.count > 0) {
            val id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            savedUri = ContentUris.withAppendedId(pathUri, java.lang.Long.valueOf(id))
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            }
            context.contentResolver.update(savedUri, values, null, null)
            cursor.close()
        } else {
            cursor?.close()
            try {
                savedUri = context.contentResolver.insert(pathUri, values)
                // The file is already complete, so the new row's pending flag is cleared at once.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && savedUri != null) {
                    context.contentResolver.update(savedUri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
                }
            } catch (e: IllegalArgumentException) {
                AppLogger.logError(e, "Error insert URI Ringtone")
                // The result carries ringSetType but no savedUri, which marks the failure.
                callback?.onTaskFinished(taskType!!, result)
                return
            }
        }

        // insert can return null without throwing; that also ends as a failed result.
        if (savedUri == null) {
            callback?.onTaskFinished(taskType!!, result)
            return
        }
        if (RingSetType.RingType.CONTACT.value == ringSetType.type) {
            // A contact type with no contact Uri skips the contact update but still reports
            // success with savedUri.
            if (contactUri != null) {
                val contactValues = ContentValues(1)
                contactValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, savedUri.toString())
                contentResolver.update(contactUri!!, contactValues, null, null)
            }
        } else {
            try {
                // mediaType is passed as RingtoneManager's type argument, which chooses the system
                // default that receives savedUri.
                RingtoneManager.setActualDefaultRingtoneUri(context, ringSetType.mediaType, savedUri)
            } catch (e: IllegalArgumentException) {
                AppLogger.logError(e, "Error set ringtone")
                callback?.onTaskFinished(taskType!!, result)
                return
            }
        }
        // savedUri is set only here, after the MediaStore row and the default or contact ringtone
        // were written.
        result.savedUri = savedUri
        result.ringSetType = ringSetType
        callback?.onTaskFinished(taskType!!, result)
    }

}

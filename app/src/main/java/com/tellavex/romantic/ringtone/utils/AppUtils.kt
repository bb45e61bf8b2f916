/*
 * Static helpers in a companion object: write-settings and runtime permission checks, opening the
 * write-settings screen and the store page, folder and file helpers, time and file name
 * formatting, and locale codes. Permission requests mark MainApplication as requesting, and their
 * results come back under REQUEST_WRITE_SETTINGS. linkOpener is a single LinkOpener instance
 * shared by all callers.
 */
package com.tellavex.romantic.ringtone.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tellavex.romantic.ringtone.app.MainApplication
import java.io.File
import java.util.Locale

/**
 * Device, permission, file and store helpers shared by the screens and tasks.
 */
class AppUtils {

    companion object {
        /**
         * Request code sent with the write-settings intent and handed back to the activity's or
         * fragment's onActivityResult.
         */
        const val REQUEST_WRITE_SETTINGS = 222

        // Device key, "<ANDROID_ID>_sdk<NN>_tg29", sent with feedback.
        var mobileId: String = ""

        val linkOpener = LinkOpener()

        fun getSubDir(parent: File, name: String): File {
            val dir = File(parent, name)
            if (!dir.exists()) dir.mkdirs()
            return dir
        }

        // Nothing is kept per activity yet.
        fun onActivityCreated() {
        }

        fun canWriteSettings(context: Context): Boolean {
            // Below Android 6.0 (API 23) writing settings is granted at install and
            // Settings.System.canWrite doesn't exist, so the version check comes first.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)
        }

        fun requestWriteSettings(activity: Activity) {
            activity.startActivityForResult(writeSettingsIntent(activity), REQUEST_WRITE_SETTINGS)
            MainApplication.getInstance().isPermissionRequesting = true
        }

        fun requestWriteSettings(fragment: Fragment) {
            fragment.startActivityForResult(writeSettingsIntent(fragment.requireContext()), REQUEST_WRITE_SETTINGS)
            MainApplication.getInstance().isPermissionRequesting = true
        }

        private fun writeSettingsIntent(context: Context): Intent {
            // The package: URI opens the system page for this app only, not the list of all apps.
            return Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.packageName))
        }

        fun hasStoragePermission(context: Context): Boolean = isGranted(context, getStoragePermissions())

        fun getStoragePermissions(): Array<String> {
            return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        fun hasContactsPermission(context: Context): Boolean = isGranted(context, getContactsPermissions())

        fun getContactsPermissions(): Array<String> {
            return arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        }

        private fun isGranted(context: Context, permissions: Array<String>): Boolean {
            // Every listed permission must be granted; one denied entry makes the result false.
            return permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }

        // What resetting the default ringtones needs.
        fun hasAllPermissions(context: Context): Boolean {
            return canWriteSettings(context) && hasStoragePermission(context)
        }

        // Type 1 (contact) sets no system setting; the other types need to write settings. Storage
        // and contacts are asked for later, in the set-ringtone chain itself.
        fun hasRequiredPermissions(type: Int, context: Context): Boolean {
            return type == 1 || canWriteSettings(context)
        }

        fun openStorePage(context: Context, packageName: String) {
            // Tries the store app's market: scheme first; when no activity handles it, the same
            // page opens over https. NEW_TASK lets a non-activity context start it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

        // "mm:ss"
        fun formatTime(ms: Long): String {
            // Integer division drops the rest: 125999 ms gives 125 s, shown as "02:05". Minutes
            // aren't wrapped into hours, so 3600000 ms shows "60:00".
            val seconds = ms / 1000
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }

        fun deleteFile(context: Context, path: String): Boolean {
            val file = File(path)
            // False both when no file exists and when delete fails; && skips delete for a missing
            // file.
            return file.exists() && file.delete()
        }

        fun isAppRunning(context: Context): Boolean {
            return MainApplication.getInstance().isAppForeground
        }

        // Null when the folder can't be made.
        fun resolveDownloadDir(root: File, folder: String): File? {
            val dir = File(root, folder)
            // An existing folder is reused, otherwise mkdirs makes it; if a plain file holds that
            // path, both fail and null is returned.
            return if (dir.isDirectory || dir.mkdirs()) dir else null
        }

        // "<shortName>_<last path segment of the url>"
        fun buildFileName(url: String, shortName: String): String {
            // e.g. (".../tones/bell.mp3?v=2", "rt") gives "rt_bell.mp3", with the query after ?
            // dropped; a url without / keeps the whole string.
            return shortName + "_" + url.substringAfterLast('/').substringBefore('?')
        }
    }

    object Locations {
        // "ll_CC" codes of the locales the device knows, the device's own first.
        fun getLocaleCodes(): List<String> {
            // The default locale goes ahead of the list and distinct keeps first occurrences, so
            // it stays first. A two-letter country drops language-only locales and numeric regions
            // such as 419.
            return (listOf(Locale.getDefault()) + Locale.getAvailableLocales())
                .filter { it.country.length == 2 }
                .map { it.language + "_" + it.country }
                .distinct()
        }
    }
}

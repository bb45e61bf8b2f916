package com.tellavex.romantic.ringtone.ui.activity.main

import android.app.Activity
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.pm.PackageInfoCompat
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.base.BaseViewModel
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider

class MainViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel<MainView>(dataManager, schedulerProvider) {

    /**
     * Keeps the system's current default ringtone, notification and alarm sounds, once, so the
     * reset menu item can restore them after the app has changed them.
     */
    fun initData() {
        val context = view?.getContext() ?: return
        keepDefaultUri(context, "ringtone_uri", RingtoneManager.TYPE_RINGTONE)
        keepDefaultUri(context, "notification_uri", RingtoneManager.TYPE_NOTIFICATION)
        keepDefaultUri(context, "alarm_uri", RingtoneManager.TYPE_ALARM)
    }

    private fun keepDefaultUri(context: Context, key: String, type: Int) {
        val prefs = AppPreferencesHelper.getInstance()
        if (prefs.getStringPref(key).isNotEmpty()) {
            return
        }
        val uri = RingtoneManager.getActualDefaultRingtoneUri(context, type) ?: return
        prefs.putValue(key, uri.toString())
    }

    /**
     * Opens the update prompt when the stored config names a newer version than this one. A
     * package name other than this app's gives the optional prompt that points to that app;
     * otherwise the update of this app is forced.
     */
    fun observeData() {
        val mainView = view ?: return
        val context = mainView.getContext()
        val prefs = AppPreferencesHelper.getInstance()
        val latestVersion = prefs.getIntPref("latest_version_app", 0) ?: 0
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        if (latestVersion <= PackageInfoCompat.getLongVersionCode(packageInfo)) {
            return
        }
        val updatePackage = prefs.getStringPref("update_pkg_name_key")
        val bundle = Bundle()
        bundle.putBoolean(
            "type_dialog_update",
            updatePackage.isEmpty() || updatePackage == context.packageName
        )
        bundle.putString("package_name_dialog_update", updatePackage)
        // Posted, so the nav host has set up its graph before the dialog is added.
        Handler(Looper.getMainLooper()).post {
            val navHost = mainView.getFragmentManagerCompat()
                .findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment?
            navHost?.navController?.navigate(R.id.update_app_dialog, bundle)
        }
    }

    /**
     * Shows the more-apps list, fetching it first when the start-up load has not filled it yet.
     */
    fun loadMoreApps() {
        if (AppDataStore.getInstance().getMoreApps().isNotEmpty()) {
            view?.updateMoreApps()
            return
        }
        compositeDisposable.add(
            dataManager.getMoreApps()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ moreApp ->
                    AppDataStore.getInstance().setMoreApps(moreApp.data)
                    view?.updateMoreApps()
                }, { error ->
                    AppLogger.logError("loadMoreApps error $error")
                    view?.updateMoreApps()
                })
        )
    }

    fun navigateTo(activity: Activity, destinationId: Int) {
        Navigation.findNavController(activity, R.id.my_nav_host_fragment).navigate(destinationId)
    }

    /**
     * Restores the sounds kept by initData under the given keys. A key with nothing kept is left
     * as it is.
     */
    fun setDefaultRingtone(ringtoneKey: String, notificationKey: String, alarmKey: String) {
        val context = view?.getContext() ?: return
        try {
            restoreDefaultUri(context, ringtoneKey, RingtoneManager.TYPE_RINGTONE)
            restoreDefaultUri(context, notificationKey, RingtoneManager.TYPE_NOTIFICATION)
            restoreDefaultUri(context, alarmKey, RingtoneManager.TYPE_ALARM)
            Toast.makeText(context, R.string.reset_ringtone_success, Toast.LENGTH_SHORT).show()
        } catch (e: SecurityException) {
            AppLogger.logError(e, "setDefaultRingtone")
            Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_LONG).show()
        }
    }

    private fun restoreDefaultUri(context: Context, key: String, type: Int) {
        val uri = AppPreferencesHelper.getInstance().getStringPref(key)
        if (uri.isNotEmpty()) {
            RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.parse(uri))
        }
    }

    /**
     * MainActivity has already posted the feedback; this only records that it was sent.
     */
    fun sendFeedback(url: String) {
        AppLogger.log("Feedback sent to %s", url)
    }
}

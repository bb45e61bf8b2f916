/*
 * Stores the drawer's notification switch state: each change logs an on or off analytics event,
 * then saves the new checked state as the notify preference. As an object, this one shared
 * instance serves every switch it is attached to.
 */
package com.tellavex.romantic.ringtone.ui.activity.main

import android.widget.CompoundButton
import com.tellavex.romantic.ringtone.analytics.AnalyticsHelper
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper

internal object NotificationToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            AnalyticsHelper.getInstance().logEvent("SettingOnNotification", 1)
        } else {
            AnalyticsHelper.getInstance().logEvent("SettingOffNotification", 1)
        }
        AppPreferencesHelper.getInstance().setNotifyEnabled(isChecked)
    }
}

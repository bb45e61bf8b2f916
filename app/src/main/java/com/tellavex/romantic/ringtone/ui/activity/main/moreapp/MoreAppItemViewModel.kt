package com.tellavex.romantic.ringtone.ui.activity.main.moreapp

import android.content.Context
import com.tellavex.romantic.ringtone.data.model.api.MoreApp
import com.tellavex.romantic.ringtone.utils.AppUtils

/**
 * One row of a more-apps list (drawer and home list). A tap opens the app's store page.
 */
class MoreAppItemViewModel(private val context: Context, private val app: MoreApp.App?) {

    val name: String
        get() = app?.name ?: ""

    val icon: String
        get() = app?.icon ?: ""

    fun onItemClick() {
        val packageName = app?.packageName ?: return
        AppUtils.openStorePage(context, packageName)
    }
}

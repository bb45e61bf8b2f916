package com.tellavex.romantic.ringtone.ui.activity.main

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * What MainViewModel needs from the main screen.
 */
interface MainView {

    fun getFragmentManagerCompat(): FragmentManager

    fun getContext(): Context

    fun updateMoreApps()
}

package com.tellavex.romantic.ringtone.ui.fragment.home.listring

import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity

/**
 * What ListRingViewModel asks of the home list screen.
 */
interface ListRingView {

    fun showRingtones(ringtones: MutableList<Ringtone>)

    fun requireMainActivity(): MainActivity

    fun showProgress()

    fun hideProgress()
}

package com.tellavex.romantic.ringtone.ui.fragment.home.listring

import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.databinding.RingtoneRowBinding

/**
 * Click contract of a ringtone row (not a DI marker): the row's view holder implements it and
 * passes the clicks on to the list fragment.
 */
interface Injectable {

    /** Row tapped: play the ringtone. */
    fun onRingtoneClick(ringtone: Ringtone, rowBinding: RingtoneRowBinding?)

    /** Long press or open-detail icon: show the ringtone's detail screen. */
    fun onRingtoneLongClick(ringtone: Ringtone, rowBinding: RingtoneRowBinding?)

    /** Play button tapped. */
    fun onPlayClick() {}

    /** Back to the idle look, e.g. when the player stops. */
    fun reset() {}
}

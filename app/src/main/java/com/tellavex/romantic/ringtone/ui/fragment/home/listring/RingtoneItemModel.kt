package com.tellavex.romantic.ringtone.ui.fragment.home.listring

import android.view.View
import com.tellavex.romantic.ringtone.data.model.other.Ringtone

/**
 * Variable `itemModel` of a ringtone row: turns the row's clicks into calls on its listener.
 */
class RingtoneItemModel(val ringtone: Ringtone, val listener: Injectable) {

    fun onItemClick(view: View) {
        listener.onRingtoneClick(ringtone, null)
    }

    fun onPlayClick(view: View) {
        listener.onPlayClick()
    }

    fun onOpenDetailClick(view: View) {
        listener.onRingtoneLongClick(ringtone, null)
    }

    fun onItemLongClick(view: View): Boolean {
        listener.onRingtoneLongClick(ringtone, null)
        return true
    }
}

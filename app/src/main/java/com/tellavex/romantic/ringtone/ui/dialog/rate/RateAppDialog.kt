package com.tellavex.romantic.ringtone.ui.dialog.rate

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.event.RateEvent
import org.greenrobot.eventbus.EventBus

/**
 * The rating step of the rate flow: one level is picked. On close it posts RateEvent 2 with the
 * level's ordinal and label; it counts as accepted only when a level was picked and sent.
 */
class RateAppDialog : DialogFragment() {

    enum class RateLevel(val labelRes: Int) {
        DISLIKE(R.string.rate_level_dislike),
        NORMAL(R.string.rate_level_normal),
        LIKE(R.string.rate_level_like),
        VERY_LIKE(R.string.rate_level_very_like)
    }

    private var level: RateLevel? = null
    private var accepted = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val labels = RateLevel.values().map { getString(it.labelRes) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_app_title)
            .setSingleChoiceItems(labels, -1) { _, which -> level = RateLevel.values()[which] }
            .setPositiveButton(R.string.dialog_send) { _, _ -> accepted = level != null }
            .setNegativeButton(R.string.dialog_close, null)
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        val chosen = level
        EventBus.getDefault().post(
            RateEvent(2, accepted, chosen?.ordinal, chosen?.let { getString(it.labelRes) })
        )
    }
}

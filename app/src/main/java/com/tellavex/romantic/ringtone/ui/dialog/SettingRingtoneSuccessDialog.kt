package com.tellavex.romantic.ringtone.ui.dialog

import android.os.Bundle
import android.view.View
import com.tellavex.romantic.ringtone.R

/**
 * Shown after a ringtone was set. Yes goes on to the setting view (result 1002).
 */
class SettingRingtoneSuccessDialog : BaseConfirmDialog() {

    override fun getEventType(): Int = 1002

    override fun getTitleResId(): Int = R.string.dialog_set_success_title

    override fun getMessageResId(): Int = R.string.dialog_set_success_message

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setYesButtonText(R.string.dialog_view)
        setNoButtonText(R.string.dialog_close)
    }
}

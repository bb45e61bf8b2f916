package com.tellavex.romantic.ringtone.ui.dialog

import com.tellavex.romantic.ringtone.R

/**
 * Confirms restoring the default ringtone, notification and alarm sounds (result 1004).
 */
class ResetRingtoneDialog : BaseConfirmDialog() {

    override fun getEventType(): Int = 1004

    override fun getTitleResId(): Int = R.string.dialog_reset_title

    override fun getMessageResId(): Int = R.string.dialog_reset_message
}

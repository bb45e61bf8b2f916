/*
 * Gives BaseConfirmDialog just a result code and the title and message strings; buttons and the
 * reported answer come unchanged from the base class.
 */
package com.tellavex.romantic.ringtone.ui.dialog

import com.tellavex.romantic.ringtone.R

/**
 * Confirms setting the chosen sound (result 1000).
 */
class SettingConfirmDialog : BaseConfirmDialog() {

    override fun getEventType(): Int = 1000

    override fun getTitleResId(): Int = R.string.dialog_setting_confirm_title

    override fun getMessageResId(): Int = R.string.dialog_setting_confirm_message
}

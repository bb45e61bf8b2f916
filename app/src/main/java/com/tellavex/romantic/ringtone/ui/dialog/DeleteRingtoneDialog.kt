/*
 * Only fills in BaseConfirmDialog's three hooks, the result code and the title and message
 * strings; nothing else is overridden.
 */
package com.tellavex.romantic.ringtone.ui.dialog

import com.tellavex.romantic.ringtone.R

/**
 * Confirms deleting a downloaded sound (result 1010).
 */
class DeleteRingtoneDialog : BaseConfirmDialog() {

    override fun getEventType(): Int = 1010

    override fun getTitleResId(): Int = R.string.dialog_delete_title

    override fun getMessageResId(): Int = R.string.dialog_delete_message
}

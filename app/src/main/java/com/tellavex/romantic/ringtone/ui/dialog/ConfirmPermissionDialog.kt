package com.tellavex.romantic.ringtone.ui.dialog

import com.tellavex.romantic.ringtone.R

/**
 * Asks for the permissions a ringtone change needs, from the detail screen (with the ringtone
 * type) or from the main screen's reset. Result 1001 in both flows.
 */
class ConfirmPermissionDialog : BaseConfirmDialog() {

    override fun getEventType(): Int = 1001

    override fun getMessageResId(): Int = R.string.dialog_permission_message
}

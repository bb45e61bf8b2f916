package com.tellavex.romantic.ringtone.ui.dialog

import com.tellavex.romantic.ringtone.R

/**
 * Asks for the permissions a ringtone change needs. Opened from the detail screen with the
 * ringtone type (result 1001) or from the main screen's reset without one (result 1004).
 */
class ConfirmPermissionDialog : BaseConfirmDialog() {

    private val typeRing: Int
        get() = arguments?.let { ConfirmPermissionDialogArgs.fromBundle(it).typeRing } ?: -1

    override fun getEventType(): Int = if (typeRing >= 0) 1001 else 1004

    override fun getMessageResId(): Int = R.string.dialog_permission_message
}

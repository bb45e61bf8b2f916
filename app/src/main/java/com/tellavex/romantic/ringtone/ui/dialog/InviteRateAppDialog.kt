package com.tellavex.romantic.ringtone.ui.dialog

import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.event.RateEvent
import org.greenrobot.eventbus.EventBus

/**
 * First step of the rate flow: asks whether the user wants to rate the app. On close it posts
 * RateEvent 1; its own result code 1003 has no listener.
 */
class InviteRateAppDialog : BaseConfirmDialog() {

    private var accepted = false

    override fun getEventType(): Int = 1003

    override fun getTitleResId(): Int = R.string.dialog_invite_rate_title

    override fun getMessageResId(): Int = R.string.dialog_invite_rate_message

    override fun onConfirm() {
        accepted = true
        super.onConfirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(RateEvent(1, accepted))
    }
}

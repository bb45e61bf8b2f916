package com.tellavex.romantic.ringtone.ui.dialog

import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.event.RateEvent
import org.greenrobot.eventbus.EventBus

/**
 * Asks a user who loves the app to rate it on the store. On close it posts RateEvent 3; its own
 * result code 1005 has no listener.
 */
class InviteRateStoreDialog : BaseConfirmDialog() {

    private var accepted = false

    override fun getEventType(): Int = 1005

    override fun getTitleResId(): Int = R.string.dialog_invite_store_title

    override fun getMessageResId(): Int = R.string.dialog_invite_store_message

    override fun onConfirm() {
        accepted = true
        super.onConfirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(RateEvent(3, accepted))
    }
}

package com.tellavex.romantic.ringtone.ui.dialog

import android.os.Bundle
import android.view.View
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.event.RateEvent
import org.greenrobot.eventbus.EventBus

/**
 * Last step of the rate flow for levels below VERY_LIKE: the user types what to improve. On close
 * it posts RateEvent 4 with the typed text; its own result code 1007 has no listener.
 */
class FeedbackDialog : BaseConfirmDialog() {

    private var accepted = false
    private var feedbackText = ""

    override fun getEventType(): Int = 1007

    override fun getTitleResId(): Int = R.string.dialog_feedback_title

    override fun getMessageResId(): Int = R.string.dialog_feedback_message

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().editFeedback.visibility = View.VISIBLE
        setYesButtonText(R.string.dialog_send)
    }

    override fun onConfirm() {
        accepted = true
        feedbackText = getBinding().editFeedback.text.toString()
        super.onConfirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        val rateLevel = arguments?.getInt("rateLevel")
        EventBus.getDefault().post(RateEvent(4, accepted, rateLevel, feedbackText))
    }
}

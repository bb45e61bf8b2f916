/*
 * Turns the shared confirm dialog into a one-button notice: once the base view setup has run, the
 * yes button reads OK and the no button is dropped.
 */
package com.tellavex.romantic.ringtone.ui.dialog

import android.os.Bundle
import android.view.View
import com.tellavex.romantic.ringtone.R

/**
 * Shows that the sound is now the one in use (result 1008).
 */
class FakeSettingSuccessDialog : BaseConfirmDialog() {

    override fun getEventType(): Int = 1008

    override fun getTitleResId(): Int = R.string.dialog_fake_setting_title

    override fun getMessageResId(): Int = R.string.dialog_fake_setting_message

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setYesButtonText(R.string.dialog_ok)
        // GONE rather than INVISIBLE, so the hidden button leaves no empty space in the layout.
        getBinding().btnNo.visibility = View.GONE
    }
}

package com.tellavex.romantic.ringtone.ui.fragment.detailringtone

import android.view.View

/**
 * Chuyển một nút về trạng thái enable sau 0.3s
 */
class EnableViewRunnable(private val view: View) : Runnable {
	/**
	 * Posted by disableViewBriefly 300 ms after the view was disabled.
	 */
	override fun run() {
		view.isEnabled = true
	}
}

package com.tellavex.romantic.ringtone.utils

import android.view.View

/**
 * Small view animations.
 */
object AnimationHelper {

    // Scales the view up briefly and back.
    fun bounce(view: View) {
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(120).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
        }.start()
    }
}

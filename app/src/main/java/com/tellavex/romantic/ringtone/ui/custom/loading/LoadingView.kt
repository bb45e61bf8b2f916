package com.tellavex.romantic.ringtone.ui.custom.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Loading indicator of the home list: a centred spinner. Callers only toggle its visibility.
 */
class LoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        addView(
            ProgressBar(context),
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
    }
}

package com.tellavex.romantic.ringtone.ui.dialog

import com.tellavex.romantic.ringtone.R

/**
 * Offers a rewarded video before a download (result 1009).
 */
class WatchAdsDialog : BaseConfirmDialog() {

    override fun getEventType(): Int = 1009

    override fun getTitleResId(): Int = R.string.dialog_watch_ads_title

    override fun getMessageResId(): Int = R.string.dialog_watch_ads_message
}

package com.tellavex.romantic.ringtone.ui.fragment.detailringtone

import com.google.android.gms.ads.VideoController

/**
 * Lắng nghe lifecycle video của native ad.
 */
class VideoLifecycleListener : VideoController.VideoLifecycleCallbacks()

package com.tellavex.romantic.ringtone.event

// rateAction: 1 invite to rate, 2 rating given, 3 invite to the store, 4 feedback.
class RateEvent(
    val rateAction: Int,
    val isAccepted: Boolean,
    val rateLevel: Int? = null,
    val rateStatus: String? = null
)

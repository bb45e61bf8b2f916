package com.tellavex.romantic.ringtone.data.model.other

import android.net.Uri

/**
 * Outcome of SetRingtoneTask; a null savedUri marks a failed set.
 */
class SetRingtoneResult {
    var ringSetType: RingSetType? = null
    var savedUri: Uri? = null
}

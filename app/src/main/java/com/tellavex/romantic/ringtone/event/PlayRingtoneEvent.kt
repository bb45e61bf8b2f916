/*
 * Holds a single read-only list position set by the constructor.
 */
package com.tellavex.romantic.ringtone.event

class PlayRingtoneEvent(val position: Int)

/*
 * Carries one list position, fixed when the object is built.
 */
package com.tellavex.romantic.ringtone.event

class PlayNextFavoriteEvent(val position: Int)

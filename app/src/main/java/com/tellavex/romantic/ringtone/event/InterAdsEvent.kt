/*
 * It has no fields or methods, so only its type tells anything.
 */
package com.tellavex.romantic.ringtone.event

class InterAdsEvent

package com.tellavex.romantic.ringtone.pref;

/**
 * Declares no members, so extending it adds nothing to DataManager's surface.
 */
public interface PreferencesHelper {
}

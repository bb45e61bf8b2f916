package com.tellavex.romantic.ringtone.pref;

/**
 * Server and country lookups, also exposed through DataManager.
 */
public interface PreferencesHelper {
    String getDomain();

    String getServerUrl();

    String getCountryCode();
}

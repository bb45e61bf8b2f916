/*
 * Merges the preference, network and database helper interfaces into a single type.
 */
package com.tellavex.romantic.ringtone.repository;

import com.tellavex.romantic.ringtone.data.local.db.DbHelper;
import com.tellavex.romantic.ringtone.pref.PreferencesHelper;
import com.tellavex.romantic.ringtone.network.ApiHelper;

public interface DataManager extends PreferencesHelper, ApiHelper, DbHelper {
}

/*
 * Supplies AppPreferencesHelper through Dagger's Factory interface. It takes the preference name
 * string from an injected provider and returns the concrete class rather than the
 * PreferencesHelper interface.
 */
package com.tellavex.romantic.ringtone.pref;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesHelperFactory implements Factory<AppPreferencesHelper> {
  private final Provider<String> preferenceNameProvider;

  public PreferencesHelperFactory(Provider<String> preferenceNameProvider) {
    this.preferenceNameProvider = preferenceNameProvider;
  }

  @Override
  public AppPreferencesHelper get() {
    return provideInstance(preferenceNameProvider);
  }

  public static PreferencesHelperFactory create(Provider<String> preferenceNameProvider) {
    return new PreferencesHelperFactory(preferenceNameProvider);
  }

  public static AppPreferencesHelper provideInstance(Provider<String> preferenceNameProvider) {
    // The provider is queried on every call, and each call yields a new helper built with that
    // name.
    return new AppPreferencesHelper(preferenceNameProvider.get());
  }
}

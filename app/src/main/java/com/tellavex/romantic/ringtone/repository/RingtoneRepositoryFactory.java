/*
 * Supplies RingtoneRepository through Dagger's Factory interface. The repository is built from
 * three separately provided helpers: preferences, network and database. create and the constructor
 * only store the providers. The providers are queried only when get or provideInstance runs, and
 * each time a new repository is built.
 */
package com.tellavex.romantic.ringtone.repository;

import com.tellavex.romantic.ringtone.data.local.db.DbHelper;
import com.tellavex.romantic.ringtone.pref.PreferencesHelper;
import com.tellavex.romantic.ringtone.network.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RingtoneRepositoryFactory implements Factory<RingtoneRepository> {
  /**
   * Typed by interface, so any PreferencesHelper binding can be supplied here.
   */
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<DbHelper> dbHelperProvider;

  public RingtoneRepositoryFactory(Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<DbHelper> dbHelperProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public RingtoneRepository get() {
    return provideInstance(preferencesHelperProvider, apiHelperProvider, dbHelperProvider);
  }

  public static RingtoneRepositoryFactory create(Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<DbHelper> dbHelperProvider) {
    return new RingtoneRepositoryFactory(preferencesHelperProvider, apiHelperProvider, dbHelperProvider);
  }

  public static RingtoneRepository provideInstance(
      Provider<PreferencesHelper> preferencesHelperProvider, Provider<ApiHelper> apiHelperProvider,
      Provider<DbHelper> dbHelperProvider) {
    // The argument order must match the RingtoneRepository constructor: preferences, then API,
    // then database. Each provider's get is called exactly once per repository.
    return new RingtoneRepository(preferencesHelperProvider.get(), apiHelperProvider.get(), dbHelperProvider.get());
  }
}

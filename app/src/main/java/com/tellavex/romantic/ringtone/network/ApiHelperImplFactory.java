/*
 * Supplies ApiHelperImpl through Dagger's Factory interface, drawing its ApiHeader from an
 * injected provider on each request.
 */
package com.tellavex.romantic.ringtone.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiHelperImplFactory implements Factory<ApiHelperImpl> {
  private final Provider<ApiHeader> apiHeaderProvider;

  public ApiHelperImplFactory(Provider<ApiHeader> apiHeaderProvider) {
    this.apiHeaderProvider = apiHeaderProvider;
  }

  @Override
  public ApiHelperImpl get() {
    return provideInstance(apiHeaderProvider);
  }

  public static ApiHelperImplFactory create(Provider<ApiHeader> apiHeaderProvider) {
    return new ApiHelperImplFactory(apiHeaderProvider);
  }

  public static ApiHelperImpl provideInstance(Provider<ApiHeader> apiHeaderProvider) {
    // Calls the provider once per call and builds a new ApiHelperImpl each time.
    return new ApiHelperImpl(apiHeaderProvider.get());
  }
}

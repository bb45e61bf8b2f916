/*
 * Supplies ApiHeader objects through Dagger's Factory interface: one shared factory instance, but
 * a fresh ApiHeader on every get call.
 */
package com.tellavex.romantic.ringtone.network;

import dagger.internal.Factory;

public final class ApiHeaderFactory implements Factory<ApiHeader> {
  /**
   * Safe to share because the factory holds no state of its own.
   */
  private static final ApiHeaderFactory INSTANCE = new ApiHeaderFactory();

  @Override
  public ApiHeader get() {
    return newInstance();
  }

  public static ApiHeaderFactory create() {
    return INSTANCE;
  }

  public static ApiHeader newInstance() {
    return new ApiHeader();
  }
}

package com.tellavex.romantic.ringtone;

/**
 * Ids of the binding variables. mainActivity and splashActivity share id 6, as the binding classes
 * that use them expect.
 */
public class BR {
  public static final int _all = 0;

  public static final int funnyRing = 3;

  public static final int listViewModel = 4;

  public static final int mainActivity = 6;

  public static final int splashActivity = 6;

  public static final int ringtone = 7;

  public static final int itemModel = 8;

  public static final int viewModel = 9;

  public static final int view = 10;
}

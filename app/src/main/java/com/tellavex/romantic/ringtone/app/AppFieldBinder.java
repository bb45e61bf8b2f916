/*
 * Static setters that write a CalligraphyConfig and an activity injector straight into
 * MainApplication's fields, for code that fills those fields from outside the class.
 */
package com.tellavex.romantic.ringtone.app;

import android.app.Activity;

import dagger.android.DispatchingAndroidInjector;

import io.github.inflationx.calligraphy3.CalligraphyConfig;

public final class AppFieldBinder {

    public static void setCalligraphyConfig(final MainApplication target, final CalligraphyConfig value) {
        target.mCalligraphyConfig = value;
    }

    public static void setActivityDispatchingAndroidInjector(final MainApplication target,
            final DispatchingAndroidInjector<Activity> value) {
        target.activityDispatchingAndroidInjector = value;
    }
}

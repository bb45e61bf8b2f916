package com.tellavex.romantic.ringtone.app;

import android.app.Activity;

import f.a.c_2;

import io.github.inflationx.calligraphy3.CalligraphyConfig;

public final class AppFieldBinder {

    /**
     * Static setters that write MainApplication fields directly. Each value is stored exactly as
     * passed.
     */
    public static void setCalligraphyConfig(final MainApplication target, final CalligraphyConfig value) {
        target.calligraphyConfig = value;
    }

    public static void setActivityCallback(final MainApplication target,
            final c_2<Activity> value) {
        target.activityCallback = value;
    }
}

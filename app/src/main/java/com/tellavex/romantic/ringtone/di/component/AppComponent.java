package com.tellavex.romantic.ringtone.di.component;

import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.repository.DataManager;
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider;

/**
 * The application graph. DaggerAppComponent builds it by hand; nothing is generated.
 */
public interface AppComponent {

    void inject(MainApplication app);

    DataManager dataManager();

    SchedulerProvider schedulerProvider();
}

/*
 * Dagger factory for ConfirmDialogViewModel. It keeps a DataManager provider and a
 * SchedulerProvider provider; on every get() it asks each provider for a value and passes both to
 * a new view model, so each call yields a fresh instance.
 */
package com.tellavex.romantic.ringtone.ui.dialog;

import com.tellavex.romantic.ringtone.repository.DataManager;
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider;

public final class ConfirmDialogViewModelFactory implements dagger.internal.Factory<ConfirmDialogViewModel> {
    private final javax.inject.Provider<DataManager> dataManagerProvider;
    private final javax.inject.Provider<SchedulerProvider> schedulerProviderProvider;

    public ConfirmDialogViewModelFactory(javax.inject.Provider<DataManager> dataManagerProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static ConfirmDialogViewModelFactory create(javax.inject.Provider<DataManager> dataManagerProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        return new ConfirmDialogViewModelFactory(dataManagerProvider, schedulerProviderProvider);
    }

    public static ConfirmDialogViewModel newInstance(javax.inject.Provider<DataManager> dataManagerProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        // Values are pulled from the providers at this moment, not when the factory was created.
        // Whether repeated calls share a DataManager depends on how that provider is scoped.
        return new ConfirmDialogViewModel(dataManagerProvider.get(), schedulerProviderProvider.get());
    }

    @Override
    public ConfirmDialogViewModel get() {
        return newInstance(dataManagerProvider, schedulerProviderProvider);
    }
}

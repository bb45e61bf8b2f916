/*
 * View model for the confirm dialogs. It adds nothing to BaseViewModel and only forwards the data
 * manager and scheduler provider to its constructor.
 */
package com.tellavex.romantic.ringtone.ui.dialog;

import com.tellavex.romantic.ringtone.base.BaseViewModel;
import com.tellavex.romantic.ringtone.repository.DataManager;
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider;

public final class ConfirmDialogViewModel extends BaseViewModel {


    public ConfirmDialogViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
    }


}

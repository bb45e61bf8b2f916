/*
 * Empty view model for the policy screen: it only binds BaseViewModel to the data manager and
 * scheduler provider, with Any as its view type.
 */
package com.tellavex.romantic.ringtone.ui.fragment.policy

import com.tellavex.romantic.ringtone.base.BaseViewModel
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider

class PolicyViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel<Any>(dataManager, schedulerProvider)

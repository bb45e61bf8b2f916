package com.tellavex.romantic.ringtone.ui.activity.splash

import com.tellavex.romantic.ringtone.base.BaseViewModel
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider

class SplashViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel<Any>(dataManager, schedulerProvider)

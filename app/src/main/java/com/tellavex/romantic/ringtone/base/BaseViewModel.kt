package com.tellavex.romantic.ringtone.base

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the screen view models. N is the view the screen attaches; subscriptions made through
 * compositeDisposable end when the view model is cleared.
 */
abstract class BaseViewModel<N>(
    val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider
) : ViewModel() {

    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    val isLoading: ObservableBoolean = ObservableBoolean()

    var view: N? = null

    fun attachView(view: N) {
        this.view = view
    }

    fun setLoading(loading: Boolean) {
        isLoading.set(loading)
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}

package com.tellavex.romantic.ringtone.ui.fragment.home.listring

import com.google.gson.Gson
import com.tellavex.romantic.ringtone.base.BaseViewModel
import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.databinding.RingtoneRowBinding
import com.tellavex.romantic.ringtone.player.PlayerControls
import com.tellavex.romantic.ringtone.player.RingtonePlayer
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.repository.AppInfoManager
import com.tellavex.romantic.ringtone.repository.DataManager
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider
import java.util.Locale

/**
 * Loads the ringtones of the home list (server) or of the favorites list (database) and plays a
 * row's ringtone.
 */
class ListRingViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel<ListRingView>(dataManager, schedulerProvider) {

    fun loadRingtones() {
        val url = dataManager.getDomain() + "ringtones?lang=" + Locale.getDefault().language
        compositeDisposable.add(
            dataManager.getApiResponse(url)
                .map { json -> Gson().fromJson(json, Array<Ringtone>::class.java).toMutableList() }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ ringtones -> deliver(ringtones) }, { e ->
                    AppLogger.logError(e, "load ringtones failed")
                    view?.hideProgress()
                })
        )
    }

    fun loadFavorites() {
        compositeDisposable.add(
            dataManager.getAllRingtones()
                .map { rows -> rows.filter { it.favorite }.toMutableList() }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ favorites -> deliver(favorites) }, { e ->
                    AppLogger.logError(e, "load favorites failed")
                    view?.hideProgress()
                })
        )
    }

    /**
     * The row's view holder (its item model's listener) receives the player's callbacks. A tap on
     * the current ringtone pauses or resumes it, as the row's play button does.
     */
    fun playRingtone(ringtone: Ringtone, item: RingtoneRowBinding?) {
        val player = RingtonePlayer.getInstance()
        if (player.isPlaying(ringtone)) {
            player.togglePlayback()
        } else {
            player.play(ringtone, item?.getItemModel()?.listener as? PlayerControls)
        }
    }

    /**
     * Downloaded ringtones play from their file; favorite ids mark the favorite rows. The list
     * becomes the one the detail screen steps through.
     */
    private fun deliver(ringtones: MutableList<Ringtone>) {
        val downloadedFiles = AppDataStore.getInstance().getListRingDownload()
        val favoriteIds = AppInfoManager.instance.getFavoriteIds()
        for (ringtone in ringtones) {
            downloadedFiles[ringtone.id]?.let { ringtone.isOnline = false; ringtone.file = it }
            if (favoriteIds.contains(ringtone.id)) ringtone.favorite = true
        }
        AppDataStore.getInstance().setRingtoneList(ringtones)
        view?.showRingtones(ringtones)
    }
}

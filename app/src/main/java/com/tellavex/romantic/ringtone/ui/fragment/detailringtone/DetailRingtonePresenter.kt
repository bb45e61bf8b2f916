/*
 * Backs the ringtone detail screen by running data queries, favorite and saved-list writes,
 * downloads and ringtone setting, then passing results to the attached view. Repository calls
 * subscribe on the io scheduler, deliver on the ui scheduler, and are held in compositeDisposable.
 * Downloads and set-ringtone requests go through TaskBuilder with this presenter as the callback,
 * so their results come back through onTaskFinished. Favorite toggling flips the flag before the
 * database write and restores it if the write fails.
 */
package com.tellavex.romantic.ringtone.ui.fragment.detailringtone

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.base.BaseViewModel
import com.tellavex.romantic.ringtone.data.model.other.RingSetType
import com.tellavex.romantic.ringtone.data.model.other.Ringtone
import com.tellavex.romantic.ringtone.data.model.other.SetRingtoneResult
import com.tellavex.romantic.ringtone.core.task.BaseTask.ExecutionMode
import com.tellavex.romantic.ringtone.core.task.TaskBuilder
import com.tellavex.romantic.ringtone.core.task.TaskCallback
import com.tellavex.romantic.ringtone.core.task.TaskType
import com.tellavex.romantic.ringtone.network.base.AppConstants
import com.tellavex.romantic.ringtone.utils.AppLogger
import com.tellavex.romantic.ringtone.utils.rx.SchedulerProvider
import com.tellavex.romantic.ringtone.repository.AppInfoManager
import com.tellavex.romantic.ringtone.repository.DataManager
import io.reactivex.functions.Consumer
import java.io.File

class DetailRingtonePresenter(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
) : BaseViewModel<DetailRingtoneView>(dataManager, schedulerProvider), TaskCallback {
    /**
     * With a null ringtone no query runs and the view is not updated. fromSettingsButton chooses
     * between the need-download hint and the download state.
     */
    fun checkOnlineStatus(selectedRing: Ringtone?, fromSettingsButton: Boolean) {
        if (selectedRing == null) return
        // The view is reached through view!! inside the callbacks, so a view detached before
        // delivery would throw here.
        compositeDisposable.add(
            dataManager.getRingtone(selectedRing.id)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { ring ->
                        if (fromSettingsButton) {
                            view!!.showNeedDownloadToast(ring.isOnline)
                        } else {
                            view!!.updateDownloadState(ring.isOnline)
                        }
                    },
                    { _ ->
                        // On error, report the ringtone as online
                        if (fromSettingsButton) {
                            view!!.showNeedDownloadToast(true)
                        } else {
                            view!!.updateDownloadState(true)
                        }
                    }
                )
        )
    }

    fun toggleSavedRingtone(ringtone: Ringtone) {

        // Whether to save or delete is decided by AppInfoManager's favorite id list, not by a
        // database read: an id in that list is deleted, any other ringtone is saved.
        val favoriteIds =
            AppInfoManager.instance.getFavoriteIds()
        if (!favoriteIds.contains(ringtone.id)) {
            // A successful save is only logged through DownloadSuccessConsumer; the view is told
            // only when the save fails.
            compositeDisposable.add(
                dataManager.saveRingtone(ringtone)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(DownloadSuccessConsumer, object : Consumer<Throwable> {
                        @Throws(Exception::class)
                        override fun accept(throwable: Throwable) {
                            view!!.showDeleteFailed()
                        }
                    }
                    ))
        } else {
            // Already saved: remove it from the favorites
            compositeDisposable.add(
                dataManager.deleteRingtone(ringtone)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe
                    (NoOpLongConsumer, object : Consumer<Throwable> {
                        // A successful delete goes to NoOpLongConsumer and is dropped, so only a
                        // failure reaches the view.
                        @Throws(Exception::class)
                        override fun accept(throwable: Throwable) {
                            view!!.showDeleteFailed()
                        }
                    }
                    ))

        }


    }

    override fun onTaskFinished(taskType: TaskType, result: Any?) {
        // Every branch below calls into the view, so with no view attached the task result is
        // dropped.
        if (view == null) {
            return
        }
        // Any task type other than DOWNLOAD_RING is handled as a set-ringtone outcome, so its
        // result is cast to SetRingtoneResult.
        if (taskType === TaskType.DOWNLOAD_RING) {
            // A null download result means no file was produced and is shown with the download
            // toast; otherwise the result is the downloaded File. hideLoading runs in both cases.
            if (result == null) {
                view?.showDownloadToast()
            } else {
                view?.onDownloadComplete(result as File)
            }
            view!!.hideLoading()
        } else {
            view!!.hideLoading()
            val setRingtoneResult = result as SetRingtoneResult
            // A SetRingtoneResult with no savedUri counts as a failure; any non-null uri counts as
            // success.
            if (setRingtoneResult.savedUri == null) {
                view!!.onSetRingtoneFailed(setRingtoneResult)
            } else {
                view!!.onSetRingtoneSuccess(setRingtoneResult)
            }
        }
    }

    fun downloadRingtone(context: Context, settingRingtone: Ringtone) {
        // The full url is a plain concatenation of the base url and ringUrl, with no separator
        // added here.
        val fullUrl = AppConstants.getBaseUrl() + settingRingtone.ringUrl
        // Since the callback is this presenter, the outcome arrives through onTaskFinished with
        // DOWNLOAD_RING.
        TaskBuilder(TaskType.DOWNLOAD_RING)
            .withContext(context)
            .withDataManager(dataManager)
            .withRingSetType(RingSetType(RingSetType.RingType.DOWNLOAD))
            .withUrl(fullUrl)
            .setCancellable(false)
            .withCallback(this)
            .build()
            .withExecutionMode(ExecutionMode.SYNC)
            .execute()
    }

    fun showToggleError() {
        view?.showToggleError()
    }

    fun onPlayClicked() {
        view?.playRingtone()
    }

    fun toggleFavorite(ringtone: Ringtone, imgFavorite: ImageView) {
        // The flag is flipped before the write so the object already holds the new state;
        // FavoriteRollbackConsumer restores wasFavorite if insertRingtone fails.
        val wasFavorite = ringtone.favorite
        ringtone.favorite = !wasFavorite

        compositeDisposable.add(
            dataManager.insertRingtone(ringtone)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ rowId ->
                    if (rowId > 0L) {
                        AppInfoManager.instance.updateFavorite(ringtone)
                        // The icon follows the new flag: favorite true shows
                        // icon_favorited_detail, false shows icon_favorite_detail.
                        imgFavorite.setImageResource(if (ringtone.favorite) R.drawable.icon_favorited_detail else R.drawable.icon_favorite_detail)

                        if (view != null) {
                            Toast.makeText(
                                view!!.requireContextSafe(), if (ringtone.favorite) R.string.add_favorite_succsess
                                else
                                    R.string.remove_favorite_succsess, Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }, FavoriteRollbackConsumer(ringtone, wasFavorite))
        )
    }

    fun showPermissionRequest() {
        view?.openPermissionSettings()
    }

    fun showSetRingtoneOptions() {
        view?.showSetRingtoneOptions()
    }

    fun showLoading() {
        view?.showLoadingIndicator()
    }

    fun setRingType(type: Int) {
        view?.setRingType(type)
    }

    fun showDefaultRingtones() {
        view?.showDefaultRingtones()
    }

    fun setRingtone(type: Int, ringtoneSetting: Ringtone, savedUri: Uri?) {
        val ringType: RingSetType.RingType
        // Maps the option index to a ring type: 0 ringtone, 1 contact, 2 notification, and any
        // other value, such as 3 or -1, becomes ALARM.
        when (type) {
            0 -> ringType = RingSetType.RingType.RINGTONE
            1 -> ringType = RingSetType.RingType.CONTACT
            2 -> ringType = RingSetType.RingType.NOTIFICATION
            else -> ringType = RingSetType.RingType.ALARM
        }
        val fullUrl = AppConstants.getBaseUrl() + ringtoneSetting.ringUrl


        // The task needs the view's context, so with no view attached nothing starts and
        // onTaskFinished is never called.
        if (view != null) {
            TaskBuilder(TaskType.SET_RINGTONE)
                .withContext(view!!.requireContextSafe())
                .withDataManager(dataManager)
                .withRingSetType(RingSetType(ringType))
                .withUrl(fullUrl)
                .withUri(savedUri)
                .setCancellable(false)
                .withCallback(this)
                .build()
                .withExecutionMode(ExecutionMode.SYNC)
                .execute()
        }
    }

    /**
     * Writes the ringtone with insertRingtone, the same call toggleFavorite uses; the returned row
     * id is only logged and the view is not updated.
     */
    fun upsertRingtoneDb(ringtone: Ringtone) {
        compositeDisposable.add(
            dataManager.insertRingtone(ringtone)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(UpsertLogConsumer, UpsertErrorConsumer))

    }

    /**
     * Stateless consumer shared by every save subscription; it logs the Boolean the save emits.
     */
    private object DownloadSuccessConsumer : Consumer<Boolean> {
        @Throws(Exception::class)
        override fun accept(success: Boolean) {
            AppLogger.log("DownloadRingtone Successful: $success")
        }
    }

    /**
     * Discards the Long a delete emits.
     */
    private object NoOpLongConsumer : Consumer<Long> {
        @Throws(Exception::class)
        override fun accept(aLong: Long) {
        }
    }

    /**
     * Keeps the ringtone and its flag from before the toggle so the error path can put both the
     * object and the AppInfoManager entry back; the image view is not touched here.
     */
    private class FavoriteRollbackConsumer(
        private val ringtone: Ringtone,
        private val wasFavorite: Boolean,
    ) : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // Rollback the favorite status
            ringtone.favorite = wasFavorite
            AppInfoManager.instance.updateFavorite(ringtone)
        }
    }

    /**
     * Logs the row id returned by an upsert.
     */
    private object UpsertLogConsumer : Consumer<Long> {
        @Throws(Exception::class)
        override fun accept(rowId: Long) {
            AppLogger.log("upsertRingtoneDB %s", rowId)
        }
    }

    /**
     * Logs a fixed message; the throwable itself is not passed to the logger.
     */
    private object UpsertErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            AppLogger.logError("upsertRingtoneDB error: ")
        }
    }
}

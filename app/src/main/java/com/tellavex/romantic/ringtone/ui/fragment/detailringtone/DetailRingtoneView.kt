package com.tellavex.romantic.ringtone.ui.fragment.detailringtone

import android.content.Context
import com.tellavex.romantic.ringtone.data.model.other.SetRingtoneResult
import java.io.File

/**
 * View side of the detail screen: called by DetailRingtonePresenter and by the click handlers
 * of DetailRingtoneBindingImpl (variable `view`).
 */
interface DetailRingtoneView {

    fun requireContextSafe(): Context

    fun updateDownloadState(isOnline: Boolean)

    fun showNeedDownloadToast(isOnline: Boolean)

    fun showDeleteFailed()

    fun showDownloadToast()

    fun onDownloadComplete(file: File)

    fun hideLoading()

    fun onSetRingtoneFailed(result: SetRingtoneResult?)

    fun onSetRingtoneSuccess(result: SetRingtoneResult?)

    fun playRingtone()

    fun onPreviousRingtone()

    fun onNextRingtone()

    fun onDownloadClick()

    fun onDeleteClick()

    /** 0 ringtone, 1 contact, 2 notification, 3 alarm. */
    fun onSetRingtoneClick(type: Int)

    fun toggleSettings()

    fun showToggleError() {}

    fun openPermissionSettings() {}

    fun showSetRingtoneOptions() {}

    fun showLoadingIndicator() {}

    fun setRingType(type: Int) {}

    fun showDefaultRingtones() {}
}

/*
 * Declares the detail screen's views as final non-null fields, plus the mutable `view` handler.
 * The protected constructor assigns the views once, called by the implementing binding with the
 * views it found. Code updating the player, times, loading state and download or delete controls
 * reads these fields directly. Clicks are routed to `view`, which stays null until setView is
 * called.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneView;

/**
 * Base binding for the ringtone detail layout (fragment_detail_ringtone). The `view` variable is
 * the click target of the player, download/delete and set-as controls.
 */
public abstract class DetailRingtoneBinding extends ViewDataBinding {

	@NonNull
	public final FrameLayout adPlaceDetail;

	@NonNull
	public final CardView cardViewSetting;

	@NonNull
	public final ImageView iconDeleteDetail;

	@NonNull
	public final ImageView iconDownloadDetail;

	@NonNull
	public final ImageView iconFavoriteDetail;

	@NonNull
	public final ImageView iconNextRingtone;

	@NonNull
	public final ImageView iconPrevRingtone;

	@NonNull
	public final ImageView iconSetting;

	@NonNull
	public final ImageView imagePlayPause;

	@NonNull
	public final LinearLayout layoutToastNeedDownload;

	@NonNull
	public final LottieAnimationView lottieView;

	@NonNull
	public final ProgressBar progressLoadingRingtone;

	@NonNull
	public final ImageView ringtoneImage;

	@NonNull
	public final TextView textDeleteDetail;

	@NonNull
	public final TextView textDownloadDetail;

	@NonNull
	public final TextView txtCurrentTime;

	@NonNull
	public final TextView txtMaxTime;

	@NonNull
	public final TextView txtSetOnline;

	@NonNull
	public final View viewBgHideDetail;

	@NonNull
	public final ViewFlipper viewFlipper;

	/**
	 * Read by the implementation at each click rather than captured by the listeners, so replacing
	 * it through setView takes effect on the very next click.
	 */
	protected DetailRingtoneView view;

	/**
	 * Parameters follow the alphabetical order of the field names, not layout order.
	 * DetailRingtoneBindingImpl passes slots 1 to 20 in this same order. Swapping two views of the
	 * same type here or there would still compile but bind the wrong widget.
	 */
	protected DetailRingtoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
		FrameLayout adPlaceDetail, CardView cardViewSetting, ImageView iconDeleteDetail,
		ImageView iconDownloadDetail, ImageView iconFavoriteDetail, ImageView iconNextRingtone,
		ImageView iconPrevRingtone, ImageView iconSetting, ImageView imagePlayPause,
		LinearLayout layoutToastNeedDownload, LottieAnimationView lottieView,
		ProgressBar progressLoadingRingtone, ImageView ringtoneImage, TextView textDeleteDetail,
		TextView textDownloadDetail, TextView txtCurrentTime, TextView txtMaxTime,
		TextView txtSetOnline, View viewBgHideDetail, ViewFlipper viewFlipper) {

		// The implementing class passes 0 here, as no observable fields are tracked.
		super(_bindingComponent, _root, _localFieldCount);
		this.adPlaceDetail = adPlaceDetail;
		this.cardViewSetting = cardViewSetting;
		this.iconDeleteDetail = iconDeleteDetail;
		this.iconDownloadDetail = iconDownloadDetail;
		this.iconFavoriteDetail = iconFavoriteDetail;
		this.iconNextRingtone = iconNextRingtone;
		this.iconPrevRingtone = iconPrevRingtone;
		this.iconSetting = iconSetting;
		this.imagePlayPause = imagePlayPause;
		this.layoutToastNeedDownload = layoutToastNeedDownload;
		this.lottieView = lottieView;
		this.progressLoadingRingtone = progressLoadingRingtone;
		this.ringtoneImage = ringtoneImage;
		this.textDeleteDetail = textDeleteDetail;
		this.textDownloadDetail = textDownloadDetail;
		this.txtCurrentTime = txtCurrentTime;
		this.txtMaxTime = txtMaxTime;
		this.txtSetOnline = txtSetOnline;
		this.viewBgHideDetail = viewBgHideDetail;
		this.viewFlipper = viewFlipper;
	}

	/**
	 * In the implementation, setting this marks the binding dirty and requests a rebind, which
	 * wires the click listeners to the given view.
	 */
	public abstract void setView(@Nullable DetailRingtoneView view);
}

/*
 * Declares the views and the two variables of a ringtone row in the home list, and inflates its
 * layout. The concrete subclass resolves the eight public view fields from the inflated tree; the
 * root and the name text stay private to it. Only itemModel, the source of the tap handlers, has a
 * public getter here.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.ui.custom.EqualizerView;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.RingtoneItemModel;

/**
 * Row binding of one ringtone in the home list: its name comes from `ringtone`, its clicks go to
 * `itemModel`.
 */
public abstract class RingtoneRowBinding extends ViewDataBinding {

	@NonNull
	public final EqualizerView equalizerRow;

	@NonNull
	public final ImageView iconFavoriteStatus;

	@NonNull
	public final ImageView iconOpenDetail;

	@NonNull
	public final ImageView imgThumb;

	@NonNull
	public final ImageView playButton;

	@NonNull
	public final ProgressBar progressBarTimeRingDetail;

	@NonNull
	public final ProgressBar progressLoadingRingtone;

	@NonNull
	public final View viewRightItemRing;

	/**
	 * Set through setRingtone; its name feeds both the row text and the thumbnail's transition
	 * name.
	 */
	protected Ringtone ringtone;

	protected RingtoneItemModel itemModel;

	/**
	 * The view parameters arrive in the order of slots 2 to 9 of the subclass's bindings array, so
	 * reordering them here without changing the casts there would put views in the wrong fields.
	 */
	protected RingtoneRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
		EqualizerView equalizerRow, ImageView iconFavoriteStatus, ImageView iconOpenDetail,
		ImageView imgThumb, ImageView playButton, ProgressBar progressBarTimeRingDetail,
		ProgressBar progressLoadingRingtone, View viewRightItemRing) {

		super(_bindingComponent, _root, _localFieldCount);
		this.equalizerRow = equalizerRow;
		this.iconFavoriteStatus = iconFavoriteStatus;
		this.iconOpenDetail = iconOpenDetail;
		this.imgThumb = imgThumb;
		this.playButton = playButton;
		this.progressBarTimeRingDetail = progressBarTimeRingDetail;
		this.progressLoadingRingtone = progressLoadingRingtone;
		this.viewRightItemRing = viewRightItemRing;
	}

	public abstract void setRingtone(@Nullable Ringtone ringtone);

	public abstract void setItemModel(@Nullable RingtoneItemModel itemModel);

	/**
	 * Returns the last model set, or null before any setItemModel call or after it was given null.
	 */
	@Nullable
	public RingtoneItemModel getItemModel() {
		return itemModel;
	}

	@NonNull
	public static RingtoneRowBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup root, boolean attachToRoot) {

		return (RingtoneRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ringtone_row, root, attachToRoot,
			DataBindingUtil.getDefaultComponent());
	}
}

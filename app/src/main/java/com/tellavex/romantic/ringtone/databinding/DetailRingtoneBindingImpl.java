/*
 * Connects the detail layout to a DetailRingtoneView. mapBindings fills 25 slots from the inflated
 * tree. The constructor casts slots 1 to 20 into the base fields, keeps the root and the four
 * set-as buttons privately, and creates nine OnClickCallback objects numbered 1 to 9. The first
 * executeBindings after invalidateAll attaches them to their views. Each click calls
 * _internalCallbackOnClick with its number, which reads the current `view` and calls the matching
 * handler.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.tellavex.romantic.ringtone.BR;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneView;

public class DetailRingtoneBindingImpl extends DetailRingtoneBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * Slot 0 is the root, so mapBindings is sized 25 for the highest index, 24.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Each id's slot must match the cast at the same index in the constructor. For example,
		// R.id.image_play_pause is slot 9, cast to ImageView and passed as imagePlayPause.
		sViewsWithIds.put(R.id.ad_place_detail, 1);
		sViewsWithIds.put(R.id.card_view_setting, 2);
		sViewsWithIds.put(R.id.icon_delete_detail, 3);
		sViewsWithIds.put(R.id.icon_download_detail, 4);
		sViewsWithIds.put(R.id.icon_favorite_detail, 5);
		sViewsWithIds.put(R.id.icon_next_ringtone, 6);
		sViewsWithIds.put(R.id.icon_prev_ringtone, 7);
		sViewsWithIds.put(R.id.icon_setting, 8);
		sViewsWithIds.put(R.id.image_play_pause, 9);
		sViewsWithIds.put(R.id.layout_toast_need_download, 10);
		sViewsWithIds.put(R.id.lottie_view, 11);
		sViewsWithIds.put(R.id.progress_loading_ringtone, 12);
		sViewsWithIds.put(R.id.ringtone_image, 13);
		sViewsWithIds.put(R.id.text_delete_detail, 14);
		sViewsWithIds.put(R.id.text_download_detail, 15);
		sViewsWithIds.put(R.id.txt_current_time, 16);
		sViewsWithIds.put(R.id.txt_max_time, 17);
		sViewsWithIds.put(R.id.txt_set_online, 18);
		sViewsWithIds.put(R.id.view_bg_hide_detail, 19);
		sViewsWithIds.put(R.id.view_flipper, 20);
		// Slots 21 to 24 are the set-as buttons, held only in this class's private fields because
		// the base class has no field for them.
		sViewsWithIds.put(R.id.btn_set_ringtone, 21);
		sViewsWithIds.put(R.id.btn_set_contact, 22);
		sViewsWithIds.put(R.id.btn_set_notification, 23);
		sViewsWithIds.put(R.id.btn_set_alarm, 24);
	}

	// views
	@NonNull
	private final FrameLayout rootLayout;
	@NonNull
	private final TextView btnSetRingtone;
	@NonNull
	private final TextView btnSetContact;
	@NonNull
	private final TextView btnSetNotification;
	@NonNull
	private final TextView btnSetAlarm;

	// listeners: each source id calls one DetailRingtoneView method (see _internalCallbackOnClick)
	@NonNull
	private final View.OnClickListener mCallback1;
	@NonNull
	private final View.OnClickListener mCallback2;
	@NonNull
	private final View.OnClickListener mCallback3;
	@NonNull
	private final View.OnClickListener mCallback4;
	@NonNull
	private final View.OnClickListener mCallback5;
	@NonNull
	private final View.OnClickListener mCallback6;
	@NonNull
	private final View.OnClickListener mCallback7;
	@NonNull
	private final View.OnClickListener mCallback8;
	@NonNull
	private final View.OnClickListener mCallback9;

	/**
	 * 0x1 means `view` changed, 0x2 means invalidate-all. -1 marks everything dirty until the
	 * first executeBindings.
	 */
	private long mDirtyFlags = -1L;

	public DetailRingtoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
	}
	private DetailRingtoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (FrameLayout) bindings[1]
			, (CardView) bindings[2]
			, (ImageView) bindings[3]
			, (ImageView) bindings[4]
			, (ImageView) bindings[5]
			, (ImageView) bindings[6]
			, (ImageView) bindings[7]
			, (ImageView) bindings[8]
			, (ImageView) bindings[9]
			, (LinearLayout) bindings[10]
			, (LottieAnimationView) bindings[11]
			, (ProgressBar) bindings[12]
			, (ImageView) bindings[13]
			, (TextView) bindings[14]
			, (TextView) bindings[15]
			, (TextView) bindings[16]
			, (TextView) bindings[17]
			, (TextView) bindings[18]
			, (View) bindings[19]
			, (ViewFlipper) bindings[20]
			);
		// Slot 0 is the root FrameLayout; its layout tag is cleared before setRootTag records this
		// binding on the root.
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.btnSetRingtone = (TextView) bindings[21];
		this.btnSetContact = (TextView) bindings[22];
		this.btnSetNotification = (TextView) bindings[23];
		this.btnSetAlarm = (TextView) bindings[24];
		setRootTag(root);
		// listeners
		mCallback1 = new OnClickCallback(this, 1);
		mCallback2 = new OnClickCallback(this, 2);
		mCallback3 = new OnClickCallback(this, 3);
		mCallback4 = new OnClickCallback(this, 4);
		mCallback5 = new OnClickCallback(this, 5);
		mCallback6 = new OnClickCallback(this, 6);
		mCallback7 = new OnClickCallback(this, 7);
		mCallback8 = new OnClickCallback(this, 8);
		mCallback9 = new OnClickCallback(this, 9);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return mDirtyFlags != 0;
		}
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Replaces the starting -1 with 0x2 alone, so the next executeBindings attaches all
			// nine listeners.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		switch (localFieldId) {
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Only BR.view is accepted. Any other id leaves the binding unchanged and returns false.
		if (BR.view == variableId) {
			setView((DetailRingtoneView) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setView(@Nullable DetailRingtoneView view) {
		this.view = view;
		synchronized(this) {
			// 0x1 is OR-ed in, so a pending 0x2 survives. executeBindings tests only 0x2, so a
			// pass caused by setView alone clears the flags without re-attaching listeners.
			mDirtyFlags |= 0x1L;
		}
		// Observers of BR.view are told of the change, then requestRebind schedules
		// executeBindings.
		notifyPropertyChanged(BR.view);
		super.requestRebind();
	}

	/**
	 * The listeners read `view` when clicked, so they are set once (on invalidate-all) and need
	 * no rebinding when the variable changes. The settings icon and the favorite icon are not
	 * wired here: DetailRingtoneFragment sets their listeners itself.
	 */
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// The flags are read and cleared under the lock, so a setView arriving during a pass
			// is kept for the next pass instead of lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Example: right after construction the flags are 0x2 and this branch runs. After only a
		// setView they are 0x1 and the branch is skipped.
		if ((dirtyFlags & 0x2L) != 0) {
			this.iconPrevRingtone.setOnClickListener(mCallback1);
			this.iconNextRingtone.setOnClickListener(mCallback2);
			this.imagePlayPause.setOnClickListener(mCallback3);
			this.iconDownloadDetail.setOnClickListener(mCallback4);
			this.iconDeleteDetail.setOnClickListener(mCallback5);
			this.btnSetRingtone.setOnClickListener(mCallback6);
			this.btnSetContact.setOnClickListener(mCallback7);
			this.btnSetNotification.setOnClickListener(mCallback8);
			this.btnSetAlarm.setOnClickListener(mCallback9);
		}
	}

	/**
	 * A click with no `view` set does nothing.
	 */
	public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
		// Copied once to a local, so the null check and the call below use the same handler.
		DetailRingtoneView view = this.view;
		if (view == null) {
			return;
		}
		// An id outside 1 to 9 matches no case and the click does nothing.
		switch (sourceId) {
			case 1:
				view.onPreviousRingtone();
				break;
			case 2:
				view.onNextRingtone();
				break;
			case 3:
				view.playRingtone();
				break;
			case 4:
				view.onDownloadClick();
				break;
			case 5:
				view.onDeleteClick();
				break;
			// Cases 6 to 9 pass 0, 1, 2 and 3 from the ringtone, contact, notification and alarm
			// buttons. DetailRingtoneView gives each number its meaning.
			case 6:
				view.onSetRingtoneClick(0);
				break;
			case 7:
				view.onSetRingtoneClick(1);
				break;
			case 8:
				view.onSetRingtoneClick(2);
				break;
			case 9:
				view.onSetRingtoneClick(3);
				break;
		}
	}

	/**
	 * Forwards a click with its source id to the binding.
	 */
	private static final class OnClickCallback implements View.OnClickListener {
		private final DetailRingtoneBindingImpl mBinding;
		private final int mSourceId;

		/**
		 * The nine instances differ only in sourceId; all of them forward to the same binding.
		 */
		OnClickCallback(DetailRingtoneBindingImpl binding, int sourceId) {
			mBinding = binding;
			mSourceId = sourceId;
		}

		@Override
		public void onClick(View callbackArg_0) {
			mBinding._internalCallbackOnClick(mSourceId, callbackArg_0);
		}
	}
}

/*
 * Binds a Ringtone and a RingtoneItemModel to a ringtone row. Each setter marks its own bit and
 * asks for a rebind. executeBindings updates the name text and the thumbnail's transition name
 * only when the ringtone bit or invalidate-all is set, and the four tap handlers only when the
 * item-model bit or invalidate-all is set. Nothing inside either object is observed.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.BR;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.ui.custom.EqualizerView;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.RingtoneItemModel;

public class RingtoneRowBindingImpl extends RingtoneRowBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * Slot 0 is the root and slot 1 the name text (tag binding_1); the views with ids follow.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// These slot numbers must match the casts in the private constructor and stay below the
		// count 10 passed to mapBindings.
		sViewsWithIds.put(R.id.equalizer_row, 2);
		sViewsWithIds.put(R.id.icon_favorite_status, 3);
		sViewsWithIds.put(R.id.icon_open_detail, 4);
		sViewsWithIds.put(R.id.img_thumb, 5);
		sViewsWithIds.put(R.id.play_button, 6);
		sViewsWithIds.put(R.id.progress_bar_time_ring_detail, 7);
		sViewsWithIds.put(R.id.progress_loading_ringtone, 8);
		sViewsWithIds.put(R.id.view_right_item_ring, 9);
	}

	// views
	@NonNull
	private final LinearLayout mboundView0;
	@NonNull
	private final TextView mboundView1;

	/**
	 * 0x1 ringtone changed, 0x2 itemModel changed, 0x4 invalidate-all.
	 */
	private long mDirtyFlags = -1L;

	public RingtoneRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The 10 slots are the root, the tagged name text and the eight views with ids.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
	}
	private RingtoneRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (EqualizerView) bindings[2]
			, (ImageView) bindings[3]
			, (ImageView) bindings[4]
			, (ImageView) bindings[5]
			, (ImageView) bindings[6]
			, (ProgressBar) bindings[7]
			, (ProgressBar) bindings[8]
			, (View) bindings[9]
			);
		this.mboundView0 = (LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.mboundView1 = (TextView) bindings[1];
		this.mboundView1.setTag(null);
		setRootTag(root);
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
			// Invalidate-all sets only 0x4, yet both masks used below, 0x5 and 0x6, contain that
			// bit, so one pass refreshes the text and the listeners alike.
			mDirtyFlags = 0x4L;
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
		// Returns true only for the two ids this layout declares; a value of the wrong type for
		// either id fails at the cast.
		boolean variableSet = true;
		if (BR.ringtone == variableId) {
			setRingtone((Ringtone) variable);
		}
		else if (BR.itemModel == variableId) {
			setItemModel((RingtoneItemModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setRingtone(@Nullable Ringtone ringtone) {
		this.ringtone = ringtone;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.ringtone);
		super.requestRebind();
	}

	@Override
	public void setItemModel(@Nullable RingtoneItemModel itemModel) {
		this.itemModel = itemModel;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(BR.itemModel);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			// Clearing inside the lock keeps any bit a setter sets mid-pass for the next pass.
			mDirtyFlags = 0;
		}
		java.lang.String ringtoneName = null;
		View.OnClickListener itemModelOnItemClick = null;
		View.OnLongClickListener itemModelOnItemLongClick = null;
		View.OnClickListener itemModelOnPlayClick = null;
		View.OnClickListener itemModelOnOpenDetailClick = null;
		Ringtone ringtone = this.ringtone;
		RingtoneItemModel itemModel = this.itemModel;

		// E.g. after only setRingtone the mask is 0x1: 0x1 & 0x5 is 1, so the name is read, while
		// 0x1 & 0x6 is 0, so the listeners stay as they were.
		if ((dirtyFlags & 0x5L) != 0) {
			if (ringtone != null) {
				ringtoneName = ringtone.getName();
			}
		}
		if ((dirtyFlags & 0x6L) != 0) {
			if (itemModel != null) {
				// Each method reference binds the current itemModel at this point, so every pass
				// that gets here builds new listener objects. A null model leaves all four null.
				itemModelOnItemClick = itemModel::onItemClick;
				itemModelOnItemLongClick = itemModel::onItemLongClick;
				itemModelOnPlayClick = itemModel::onPlayClick;
				itemModelOnOpenDetailClick = itemModel::onOpenDetailClick;
			}
		}
		// Views are touched only for the variables that changed.
		if ((dirtyFlags & 0x5L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, ringtoneName);
			// The thumbnail's transition name follows the ringtone name and becomes null along
			// with it.
			this.imgThumb.setTransitionName(ringtoneName);
		}
		if ((dirtyFlags & 0x6L) != 0) {
			// Null listeners remove the earlier ones, so clearing itemModel stops the row, the
			// play button and the detail icon from forwarding taps.
			this.mboundView0.setOnClickListener(itemModelOnItemClick);
			this.mboundView0.setOnLongClickListener(itemModelOnItemLongClick);
			this.playButton.setOnClickListener(itemModelOnPlayClick);
			this.iconOpenDetail.setOnClickListener(itemModelOnOpenDetailClick);
		}
	}
}

/*
 * Binds one MoreAppItemViewModel to a more-apps row. The setter records a change bit and asks for
 * a rebind; executeBindings then pushes the name and icon into the views and installs a tap
 * handler on the root whenever the model or everything is dirty. No field inside the model is
 * observed, so its changes show only after setViewModel or invalidateAll.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.BR;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.binding.BindingAdapters;
import com.tellavex.romantic.ringtone.ui.activity.main.moreapp.MoreAppItemViewModel;

public class MoreappRowListRingtoneBindingImpl extends MoreappRowListRingtoneBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * Maps view ids to binding slots: 1 for the icon and 2 for the name. Slot 0 is the root, and
	 * the count 3 given to mapBindings covers all three.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.img_more_app_icon, 1);
		sViewsWithIds.put(R.id.txt_more_app_name, 2);
	}

	// views
	@NonNull
	private final LinearLayout rootLayout;

	/**
	 * Starts with every bit set; the constructor's invalidateAll narrows it to the invalidate-all
	 * bit before any pass runs.
	 */
	private long mDirtyFlags = -1L;

	public MoreappRowListRingtoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private MoreappRowListRingtoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (ImageView) bindings[1]
			, (TextView) bindings[2]
			);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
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
			// 0x2 means invalidate-all and 0x1 means viewModel changed.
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
		if (BR.viewModel == variableId) {
			setViewModel((MoreAppItemViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setViewModel(@Nullable MoreAppItemViewModel viewModel) {
		this.viewModel = viewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.viewModel);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Reading and clearing under one lock means a setter that runs during the pass sets
			// its bit again and gets another pass, instead of being lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		final MoreAppItemViewModel viewModel = this.viewModel;
		String viewModelName = null;
		String viewModelIcon = null;

		// E.g. construction followed by setViewModel leaves the mask at 0x3, and 0x3 & 0x3 is
		// nonzero, so all three views are bound. A null model leaves name and icon null and
		// removes the tap listener.
		if ((dirtyFlags & 0x3L) != 0) {
			if (viewModel != null) {
				viewModelName = viewModel.getName();
				viewModelIcon = viewModel.getIcon();
			}
			BindingAdapters.loadImage(this.imgMoreAppIcon, viewModelIcon);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtMoreAppName, viewModelName);
			// A tap on the row opens the app's store page.
			this.rootLayout.setOnClickListener(viewModel == null ? null : new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Calls the model captured when this pass ran, so a tap reaches that model
					// until a later pass replaces the listener.
					viewModel.onItemClick();
				}
			});
		}
	}
}

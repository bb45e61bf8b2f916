/*
 * Binds the single-view ad row. With no id table, mapBindings is asked for one slot and fills it
 * with the root, which becomes adContainer. There are no variables or observed fields.
 * invalidateAll, hasPendingBindings and executeBindings therefore only set, test and clear one
 * dirty flag.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AdRowItemBindingImpl extends AdRowItemBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	// The root (slot 0) is the ad container itself.
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;

	/**
	 * Starts with all bits set, so hasPendingBindings reports true until the first
	 * executeBindings.
	 */
	private long mDirtyFlags = -1L;

	public AdRowItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
	}
	private AdRowItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (FrameLayout) bindings[0]
			);
		// Clears the tag the root carried in the layout. setRootTag then records this binding on
		// the root view so it can be found again from that view.
		this.adContainer.setTag(null);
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
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		switch (localFieldId) {
		}
		return false;
	}

	/**
	 * The layout has no variables, so every id returns false.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
}

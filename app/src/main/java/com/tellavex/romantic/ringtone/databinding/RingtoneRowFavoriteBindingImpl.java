/*
 * Concrete binding of the placeholder row. It keeps the root LinearLayout, tags the root with this
 * binding, and keeps a dirty mask only so that pending-binding checks work; a binding pass changes
 * no view.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RingtoneRowFavoriteBindingImpl extends RingtoneRowFavoriteBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	// Only the root (slot 0) is bound.
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;

	// views
	@NonNull
	private final LinearLayout mboundView0;

	private long mDirtyFlags = -1L;

	public RingtoneRowFavoriteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// One slot, the root, and no id map, since no child view is bound.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
	}
	private RingtoneRowFavoriteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0);
		this.mboundView0 = (LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		// Leaves the mask at 0x1, so hasPendingBindings reports true until the first pass clears
		// it.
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
		// There is nothing to push into views, so clearing the flags is all a pass does.
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
}

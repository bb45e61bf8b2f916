/*
 * Binds the drawer menu. mapBindings fills two slots: the root LinearLayout in slot 0 and the
 * notification switch in slot 1. The constructor passes the switch to the base class and keeps the
 * root privately. There are no variables or observed fields, so each binding pass only moves a
 * dirty flag from set to cleared.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.R;

public class LayoutItemMenuBindingImpl extends LayoutItemMenuBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Slot 1 must agree with the bindings[1] cast to SwitchCompat in the constructor and with
		// the size 2 passed to mapBindings.
		sViewsWithIds.put(R.id.switch_show_notification, 1);
	}

	// views
	@NonNull
	private final LinearLayout rootLayout;

	private long mDirtyFlags = -1L;

	public LayoutItemMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}
	private LayoutItemMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (SwitchCompat) bindings[1]
			);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Construction ends with a pass pending; executeBindings then only resets the flag, as
		// there is nothing to bind.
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
	 * This layout has no variables.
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

/*
 * Builds the banner binding from an inflated root. mapBindings walks the tree once, putting the
 * root in slot 0 and each id listed in sViewsWithIds in its numbered slot. The private constructor
 * then casts those slots into the base class fields. The layout has no variables, so the dirty
 * flag only records that the first, empty pass is still pending.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.tellavex.romantic.ringtone.R;

public class ActivityBindingImpl extends ActivityBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// Slot 0 is the root (layout_ad), found by its tag.
		sViewsWithIds = new SparseIntArray();
		// Each slot number must match the cast at the same index in the private constructor. A
		// mismatch would fail the cast or bind the wrong field.
		sViewsWithIds.put(R.id.layout_placeholder, 1);
		sViewsWithIds.put(R.id.adaptive_ad_view_banner, 2);
		sViewsWithIds.put(R.id.layout_gms_ads, 3);
		sViewsWithIds.put(R.id.ad_view, 4);
	}

	/**
	 * -1 has every bit set, so a pass is pending from construction until executeBindings clears
	 * it.
	 */
	private long mDirtyFlags = -1L;

	public ActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 5 is the slot count: one more than the highest index, 4, in sViewsWithIds.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}
	private ActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (LinearLayout) bindings[0]
			, (LinearLayout) bindings[1]
			, (RelativeLayout) bindings[2]
			, (LinearLayout) bindings[3]
			, (AdView) bindings[4]
			);
		this.layoutAd.setTag(null);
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

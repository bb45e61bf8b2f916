/*
 * Binds the policy screen, whose only bound content is the included layout_ads. executeBindings
 * clears mDirtyFlags and runs that nested binding, while hasPendingBindings and invalidateAll also
 * consult or forward to it. The PolicyViewModel is stored but never read, so no policy text is set
 * by this binding. Bit 0x1 records a change notice from the ads binding, and 0x4 a full refresh.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.ui.fragment.policy.PolicyViewModel;

public class PolicyBindingImpl extends PolicyBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// Four slots: 0 is the root, 1 the ads binding included into the root, and 2 and 3 the
		// scroll view and the text view found by id.
		sIncludes = new ViewDataBinding.IncludedLayouts(4);
		String[] layoutNames = { "layout_ads" };
		int[] layoutIndexes = { 1 };
		sIncludes.setIncludes(0, layoutNames, layoutIndexes, new int[]{R.layout.layout_ads});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.scroll_view, 2);
		sViewsWithIds.put(R.id.text_info, 3);
	}

	// views
	@NonNull
	private final ConstraintLayout rootLayout;

	private long mDirtyFlags = -1L;

	public PolicyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private PolicyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The local field count of 1 matches the single nested binding handled in onFieldChange.
		super(bindingComponent, root, 1
			, (ActivityBinding) bindings[1]
			, (ScrollView) bindings[2]
			, (TextView) bindings[3]
			);
		// Makes this binding the container of the ads binding, so the ads binding's rebind
		// requests are routed through this one.
		setContainedBinding(this.adsLayout);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// The ads binding's pending work also counts, even when this binding's own flags are
		// clear.
		if (adsLayout.hasPendingBindings()) {
			return true;
		}
		return false;
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Replaces any partial bits with the full-refresh bit, then invalidates the ads
			// binding as well.
			mDirtyFlags = 0x4L;
		}
		adsLayout.invalidateAll();
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeAds((ActivityBinding) _localFieldObj, fieldId);
		}
		return false;
	}
	private boolean onChangeAds(ActivityBinding Ads, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Only variable id 6 is accepted and routed to setPolicyViewModel; any other id returns
		// false.
		if (6 == variableId) {
			setPolicyViewModel((PolicyViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Stores the model without setting a dirty bit or requesting a rebind.
	 */
	public void setPolicyViewModel(@Nullable PolicyViewModel policyViewModel) {
		this.policyViewModel = policyViewModel;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
		// Runs the ads binding within this same pass.
		ViewDataBinding.executeBindingsOn(adsLayout);
	}
}

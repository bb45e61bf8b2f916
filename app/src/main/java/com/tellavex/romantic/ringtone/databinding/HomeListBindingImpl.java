/*
 * Maps the list screen's views by id and stores a ListRingViewModel, but binds no values.
 * setListViewModel only records the model, and executeBindings only clears mDirtyFlags. The flags
 * exist so that hasPendingBindings reports true until the first pass after construction or after
 * invalidateAll.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tellavex.romantic.ringtone.BR;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.ui.custom.loading.LoadingView;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingViewModel;

public class HomeListBindingImpl extends HomeListBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Indices 1 to 3 come from view ids; index 0 is the root ConstraintLayout, which is found
		// without an id.
		sViewsWithIds.put(R.id.re_list_ringtone, 1);
		sViewsWithIds.put(R.id.progress_bar_loading, 2);
		sViewsWithIds.put(R.id.img_jump_top, 3);
	}

	// views
	@NonNull
	private final ConstraintLayout rootLayout;

	private long mDirtyFlags = -1L;

	public HomeListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The 4 is the size of the bindings array, one slot for each of indices 0 to 3.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private HomeListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (ImageView) bindings[3]
			, (LoadingView) bindings[2]
			, (RecyclerView) bindings[1]
			);
		// The root is kept only in this class, and its binding tag is cleared once mapping is
		// done.
		this.rootLayout = (ConstraintLayout) bindings[0];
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
		if (BR.listViewModel == variableId) {
			setListViewModel((ListRingViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Sets no dirty bit and requests no rebind, so changing the model never refreshes any view.
	 */
	public void setListViewModel(@Nullable ListRingViewModel listViewModel) {
		this.listViewModel = listViewModel;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			// There is nothing to bind; clearing the flags is what ends the pending state.
			mDirtyFlags = 0;
		}
	}
}

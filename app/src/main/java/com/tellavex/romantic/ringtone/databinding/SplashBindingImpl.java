/*
 * Connects the splash layout to its views. mapBindings fills six slots from the root and the id
 * table, the private constructor passes slots 1 to 5 to the superclass, and slot 0 is kept as the
 * root layout. invalidateAll marks the binding dirty and requests a pass, while executeBindings
 * only clears the flags, because the splash model feeds no view.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.BR;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.ui.activity.splash.SplashViewModel;

public class SplashBindingImpl extends SplashBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// These five ids fill slots 1 to 5. Slot 0 is the root, so mapBindings is sized 6.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.guideline2, 1);
		sViewsWithIds.put(R.id.splash_name, 2);
		sViewsWithIds.put(R.id.progress_bar_loading, 3);
		sViewsWithIds.put(R.id.guideline3, 4);
		sViewsWithIds.put(R.id.guideline4, 5);
	}

	// views
	@NonNull
	private final ConstraintLayout rootLayout;

	/**
	 * Nonzero means a bind is pending; -1 starts with every bit set.
	 */
	private long mDirtyFlags = -1L;

	public SplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}
	private SplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The argument order differs from slot order: slot 4 is the middle guideline and slot 5
		// the bottom one.
		super(bindingComponent, root, 0
			, (Guideline) bindings[1]
			, (Guideline) bindings[4]
			, (Guideline) bindings[5]
			, (ProgressBar) bindings[3]
			, (TextView) bindings[2]
			);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Marks the binding dirty and schedules the first pass, even though no model has been set
		// yet.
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
			// 0x2 is the invalidate-all flag. No other flag is ever set here, because
			// setSplashActivity leaves the flags alone.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		// The constructor registers no observed fields (it passes 0), so every field change is
		// refused.
		switch (localFieldId) {
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Id 6 is the only accepted variable. Other ids return false.
		if (BR.splashActivity == variableId) {
			setSplashActivity((SplashViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Only stores the model. No view is updated from it.
	 */
	public void setSplashActivity(@Nullable SplashViewModel splashActivity) {
		this.splashActivity = splashActivity;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			// No view needs binding, so a pass only clears the pending state that
			// hasPendingBindings reports.
			mDirtyFlags = 0;
		}
	}
}

/*
 * Builds the confirm dialog binding. mapBindings fills ten slots: slot 0 with the root
 * LinearLayout and slots 1 to 9 with the ids in sViewsWithIds. The private constructor hands slots
 * 1 to 9 to the base fields in alphabetical order. With no variables, the dirty flag only tracks
 * whether the empty first pass has run.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.R;

public class DialogBaseConfirmBindingImpl extends DialogBaseConfirmBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Slots follow layout order, title1 first and btn_yes last, so the constructor's casts
		// reorder them. For example, slot 1 reaches the base class as title1 and slot 8 as btnNo.
		sViewsWithIds.put(R.id.title1, 1);
		sViewsWithIds.put(R.id.txt_first_message, 2);
		sViewsWithIds.put(R.id.description1, 3);
		sViewsWithIds.put(R.id.txt_second_message, 4);
		sViewsWithIds.put(R.id.title2, 5);
		sViewsWithIds.put(R.id.description2, 6);
		sViewsWithIds.put(R.id.edit_feedback, 7);
		sViewsWithIds.put(R.id.btn_no, 8);
		sViewsWithIds.put(R.id.btn_yes, 9);
	}

	// views
	@NonNull
	private final LinearLayout rootLayout;

	private long mDirtyFlags = -1L;

	public DialogBaseConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Ten slots: the root plus the nine ids, whose highest index is 9.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
	}
	private DialogBaseConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (TextView) bindings[8]
			, (TextView) bindings[9]
			, (TextView) bindings[3]
			, (TextView) bindings[6]
			, (EditText) bindings[7]
			, (TextView) bindings[1]
			, (TextView) bindings[5]
			, (TextView) bindings[2]
			, (TextView) bindings[4]
			);
		// The root is kept only in this class, since the base class has no field for it.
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
			// Replaces the starting -1 with one bit. Any non-zero value makes hasPendingBindings
			// true until executeBindings runs.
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
	 * This layout has no variables; the dialog sets texts and clicks itself.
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

/*
 * Binds one FunnyRingInfo to its row view. setFunnyRing stores the item, sets a dirty bit and asks
 * for a rebind. executeBindings later copies the item's name into the title and passes its image
 * URL to BindingAdapters.loadImage. mDirtyFlags is shared between these paths under the object's
 * lock: bit 0x1 means the item changed and bit 0x2 means a full refresh. The constructor maps the
 * layout's four views into an array, clears their tags and calls invalidateAll, so the first frame
 * is bound.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.BR;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.binding.BindingAdapters;
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo;

public class FunnySoundRowBindingImpl extends FunnySoundRowBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Only the guideline is looked up by id, at index 3; indices 0 to 2 are the card, image
		// and title that the binding writes to.
		sViewsWithIds.put(R.id.guideline, 3);
	}

	/**
	 * Starts with every bit set, so hasPendingBindings is true until the first executeBindings
	 * clears it.
	 */
	private long mDirtyFlags = -1L;

	public FunnySoundRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private FunnySoundRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (Guideline) bindings[3]
			, (ImageView) bindings[1]
			, (CardView) bindings[0]
			, (TextView) bindings[2]
			);
		// The runtime finds these views by their binding tags; once they are mapped, the tags are
		// reset to null.
		this.imageView.setTag(null);
		this.cardView.setTag(null);
		this.titleText.setTag(null);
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
			// Assigning rather than OR-ing is enough here, because bit 0x2 alone already passes
			// the 0x3 test in executeBindings.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		// The row observes no fields, so a field change never marks it dirty and always returns
		// false.
		switch (localFieldId) {
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Any other variable id returns false, which tells the caller the variable is not handled
		// by this layout.
		if (BR.funnyRing == variableId) {
			setFunnyRing((FunnyRingInfo) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setFunnyRing(@Nullable FunnyRingInfo funnyRing) {
		this.funnyRing = funnyRing;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.funnyRing);
		// The rebind is queued; the views only change when executeBindings runs.
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			// Flags are read and cleared under the lock before the views are touched, so a
			// setFunnyRing that arrives during the pass sets a fresh bit and causes another pass
			// instead of being lost.
			mDirtyFlags = 0;
		}
		java.lang.String funnyRingName = null;
		java.lang.String funnyRingGetImgUrl = null;
		com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo funnyRing = this.funnyRing;

		// The 0x3 mask covers both the item bit and the full-refresh bit. For example, after
		// invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, so both views are rebound. A null
		// item leaves the name and URL null.
		if ((dirtyFlags & 0x3L) != 0) {

					// read funnyRing != null
					boolean funnyRingJavaLangObjectNull = false;
					// read funnyRing
					com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo funnyRing_1 = null;
					// read funnyRing.getName()
					java.lang.String funnyRingGetName = null;
					// read funnyRing.getGetImgUrl()
					java.lang.String funnyRingGetGetImgUrl = null;


					funnyRingJavaLangObjectNull = (funnyRing) != (null);
					if (funnyRingJavaLangObjectNull) {

						funnyRing_1 = funnyRing;

							funnyRingGetName = funnyRing_1.getName();
							funnyRingGetGetImgUrl = funnyRing_1.getGetImgUrl();
					}
			funnyRingName = funnyRingGetName;
			funnyRingGetImgUrl = funnyRingGetGetImgUrl;
		}
		if ((dirtyFlags & 0x3L) != 0) {

			// Runs under the same mask, so the image and title are always refreshed together,
			// never one alone.
			BindingAdapters.loadImage(this.imageView, funnyRingGetImgUrl);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, funnyRingName);
		}
	}
}

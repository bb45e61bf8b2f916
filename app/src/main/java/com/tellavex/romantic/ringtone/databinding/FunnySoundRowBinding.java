/*
 * Declares the binding for one sound row. It exposes the row's guideline, image, card and title
 * views, and keeps the FunnyRingInfo they show. Writing that item is left to setFunnyRing in a
 * concrete subclass. Rows are created through the inflate overloads, which inflate
 * R.layout.funny_sound_row and cast the runtime's result to this type.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo;

public abstract class FunnySoundRowBinding extends ViewDataBinding {

	@NonNull
	public final Guideline guideline;

	@NonNull
	public final ImageView imageView;

	@NonNull
	public final CardView cardView;

	@NonNull
	public final TextView titleText;

	/**
	 * The row's current item, read by the subclass each time bindings run; it may be null, and
	 * then the title and image both get null values.
	 */
	protected FunnyRingInfo funnyRing;

	protected FunnySoundRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
		Guideline guideline, ImageView imageView, CardView cardView, TextView titleText) {

		super(_bindingComponent, _root, _localFieldCount);
		this.guideline = guideline;
		this.imageView = imageView;
		this.cardView = cardView;
		this.titleText = titleText;
	}

	/**
	 * The subclass stores the item, marks it dirty and schedules a rebind, so the views change on
	 * the next binding pass rather than at once.
	 */
	public abstract void setFunnyRing(@Nullable FunnyRingInfo funnyRing);

	@NonNull
	public static FunnySoundRowBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup root, boolean attachToRoot) {

		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static FunnySoundRowBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

		// The cast relies on the runtime returning the binding generated for funny_sound_row.
		return (FunnySoundRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.funny_sound_row, root, attachToRoot,
			component);
	}
}

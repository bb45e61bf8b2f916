/*
 * Gives typed access to the ad row layout. Both inflate overloads build the view tree from
 * R.layout.ad_row_item through the data binding runtime and cast the result to this class, whose
 * one field is the FrameLayout that holds an ad.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.R;

public abstract class AdRowItemBinding extends ViewDataBinding {

	@NonNull
	public final FrameLayout adContainer;

	protected AdRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
		FrameLayout adContainer) {

		super(_bindingComponent, _root, _localFieldCount);
		this.adContainer = adContainer;
	}

	@NonNull
	public static AdRowItemBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup root, boolean attachToRoot) {

		// The three-argument form passes the default binding component, so callers never have to
		// supply one themselves.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static AdRowItemBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

		return (AdRowItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ad_row_item, root, attachToRoot,
			component);
	}
}

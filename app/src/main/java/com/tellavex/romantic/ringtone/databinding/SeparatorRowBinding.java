/*
 * Gives the separator row a typed binding, so it is inflated through data binding like the rows
 * around it; inflate uses the separator_row layout and the default binding component.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.R;

/**
 * Row binding of the separator before the more-apps rows. No views or variables are bound.
 */
public abstract class SeparatorRowBinding extends ViewDataBinding {

	protected SeparatorRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
		super(_bindingComponent, _root, _localFieldCount);
	}

	/**
	 * Returns the binding the data-binding mapper creates for the layout; root and attachToRoot
	 * behave as in LayoutInflater.inflate.
	 */
	@NonNull
	public static SeparatorRowBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup root, boolean attachToRoot) {

		return (SeparatorRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.separator_row, root, attachToRoot,
			DataBindingUtil.getDefaultComponent());
	}
}

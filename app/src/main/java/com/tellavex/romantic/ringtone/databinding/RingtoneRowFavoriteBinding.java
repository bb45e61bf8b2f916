/*
 * Gives the empty-favorites placeholder row a typed binding, so it is inflated like the other
 * rows; inflate uses the ringtone_row_favorite layout and the default binding component.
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
 * Row binding of the placeholder shown when the favorites list is empty. No views or variables are bound.
 */
public abstract class RingtoneRowFavoriteBinding extends ViewDataBinding {

	protected RingtoneRowFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount) {
		super(_bindingComponent, _root, _localFieldCount);
	}

	/**
	 * As with LayoutInflater.inflate, a null root or attachToRoot false returns the row detached
	 * from any parent.
	 */
	@NonNull
	public static RingtoneRowFavoriteBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup root, boolean attachToRoot) {

		return (RingtoneRowFavoriteBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ringtone_row_favorite, root, attachToRoot,
			DataBindingUtil.getDefaultComponent());
	}
}

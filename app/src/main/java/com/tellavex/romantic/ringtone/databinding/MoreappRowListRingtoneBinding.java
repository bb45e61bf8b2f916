/*
 * Declares the views and the single variable of a more-apps row, and inflates its layout. The
 * concrete subclass fills both view fields from the inflated tree and turns each setViewModel call
 * into a rebind of the icon, the name and the row's tap handler.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.ui.activity.main.moreapp.MoreAppItemViewModel;

/**
 * Row of a more-apps list: icon and name of one app, bound to a MoreAppItemViewModel.
 */
public abstract class MoreappRowListRingtoneBinding extends ViewDataBinding {

	@NonNull
	public final ImageView imgMoreAppIcon;

	@NonNull
	public final TextView txtMoreAppName;

	/**
	 * Holds the last model given to setViewModel, possibly null; the subclass reads it on every
	 * binding pass.
	 */
	protected MoreAppItemViewModel viewModel;

	protected MoreappRowListRingtoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
		ImageView imgMoreAppIcon, TextView txtMoreAppName) {

		super(_bindingComponent, _root, _localFieldCount);
		this.imgMoreAppIcon = imgMoreAppIcon;
		this.txtMoreAppName = txtMoreAppName;
	}

	public abstract void setViewModel(@Nullable MoreAppItemViewModel viewModel);

	/**
	 * Inflates the row layout with the default binding component; root and attachToRoot act as in
	 * LayoutInflater.inflate, so a null root leaves the row unattached.
	 */
	@NonNull
	public static MoreappRowListRingtoneBinding inflate(@NonNull LayoutInflater inflater,
		@Nullable ViewGroup root, boolean attachToRoot) {

		return (MoreappRowListRingtoneBinding) ViewDataBinding.inflateInternal(inflater, R.layout.moreapp_row_list_ringtone, root, attachToRoot,
			DataBindingUtil.getDefaultComponent());
	}
}

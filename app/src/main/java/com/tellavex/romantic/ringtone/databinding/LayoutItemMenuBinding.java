package com.tellavex.romantic.ringtone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the drawer menu (layout_item_menu). The menu rows call MainActivity through
 * android:onClick, so only the notification switch is a field.
 */
public abstract class LayoutItemMenuBinding extends ViewDataBinding {

	@NonNull
	public final SwitchCompat switchShowNotification;

	protected LayoutItemMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
		SwitchCompat switchShowNotification) {

		super(_bindingComponent, _root, _localFieldCount);
		this.switchShowNotification = switchShowNotification;
	}
}

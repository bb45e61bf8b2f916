/*
 * Holds the list screen's RecyclerView, LoadingView and jump-to-top ImageView, plus a
 * ListRingViewModel reference that the subclass sets. Unlike the row bindings, it declares no
 * inflate helper and no abstract setter.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tellavex.romantic.ringtone.ui.custom.loading.LoadingView;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingViewModel;

public abstract class HomeListBinding extends ViewDataBinding {

	@NonNull
	public final ImageView imgJumpTop;

	@NonNull
	public final LoadingView progressBar;

	@NonNull
	public final RecyclerView recyclerView;

	/**
	 * Assigned by setListViewModel in the subclass; no binding expression reads it.
	 */
	protected ListRingViewModel listViewModel;

	protected HomeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
		ImageView imgJumpTop, LoadingView progressBar, RecyclerView recyclerView) {

		super(_bindingComponent, _root, _localFieldCount);
		this.imgJumpTop = imgJumpTop;
		this.progressBar = progressBar;
		this.recyclerView = recyclerView;
	}
}

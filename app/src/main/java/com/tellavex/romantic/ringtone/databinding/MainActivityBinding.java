/*
 * Declares the main screen binding. Its public fields cover the app bar, the toolbar with its back
 * icon, menu icon and title, the drawer with its navigation view, the nav host, the more-app list
 * and the contact texts. Two nested bindings, adsLayout and itemMenuLayout, give access to
 * included layouts. A MainViewModel reference is kept for the concrete subclass, which implements
 * setMainActivity. No inflate helper is declared here.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.tellavex.romantic.ringtone.ui.activity.main.MainViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {

	@NonNull
	public final AppBarLayout appBar;

	@NonNull
	public final TextView contactEmail;

	@NonNull
	public final DrawerLayout drawerMenu;

	@NonNull
	public final ImageView iconBack;

	@NonNull
	public final ImageView iconMenu;

	/**
	 * Nested binding of the included ads layout. Its views are reached through it, and the
	 * subclass forwards invalidateAll and executeBindings to it.
	 */
	@NonNull
	public final ActivityBinding adsLayout;

	@NonNull
	public final RelativeLayout layoutIconToolbar;

	/**
	 * Nested binding of the included menu item layout, registered by the subclass as a contained
	 * binding in the same way as adsLayout.
	 */
	@NonNull
	public final LayoutItemMenuBinding itemMenuLayout;

	@NonNull
	public final LinearLayout moreAppContainer;

	@NonNull
	public final FragmentContainerView navHostFragment;

	@NonNull
	public final NavigationView navigationView;

	@NonNull
	public final RecyclerView moreAppRecycler;

	@NonNull
	public final TextView titleContactEmail;

	@NonNull
	public final TextView titleMoreApp;

	@NonNull
	public final TextView titleTop;

	@NonNull
	public final Toolbar toolbar;

	/**
	 * Held for the subclass; no binding pass reads it.
	 */
	protected MainViewModel mainActivity;

	protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
		AppBarLayout appBar, TextView contactEmail, DrawerLayout drawerMenu, ImageView iconBack,
		ImageView iconMenu, ActivityBinding adsLayout, RelativeLayout layoutIconToolbar,
		LayoutItemMenuBinding itemMenuLayout, LinearLayout moreAppContainer,
		FragmentContainerView navHostFragment, NavigationView navigationView,
		RecyclerView moreAppRecycler, TextView titleContactEmail, TextView titleMoreApp,
		TextView titleTop, Toolbar toolbar) {

		super(_bindingComponent, _root, _localFieldCount);
		this.appBar = appBar;
		this.contactEmail = contactEmail;
		this.drawerMenu = drawerMenu;
		this.iconBack = iconBack;
		this.iconMenu = iconMenu;
		this.adsLayout = adsLayout;
		this.layoutIconToolbar = layoutIconToolbar;
		this.itemMenuLayout = itemMenuLayout;
		this.moreAppContainer = moreAppContainer;
		this.navHostFragment = navHostFragment;
		this.navigationView = navigationView;
		this.moreAppRecycler = moreAppRecycler;
		this.titleContactEmail = titleContactEmail;
		this.titleMoreApp = titleMoreApp;
		this.titleTop = titleTop;
		this.toolbar = toolbar;
	}

	/**
	 * Implemented by storing the model only, without setting a dirty bit or scheduling a rebind.
	 */
	public abstract void setMainActivity(@Nullable MainViewModel mainActivity);
}

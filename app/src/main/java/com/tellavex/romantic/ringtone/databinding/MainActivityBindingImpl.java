/*
 * Wires the main screen layout, including the two included layouts layout_ads and
 * layout_item_menu, to MainActivityBinding. The screen has no bound expressions of its own.
 * executeBindings clears mDirtyFlags and runs the two nested bindings. hasPendingBindings reports
 * pending work in this binding or in either nested one. invalidateAll forwards to both. Change
 * notices from the nested bindings arrive in onFieldChange and set bit 0x1 for the menu or 0x2 for
 * the ads; 0x8 marks a full refresh.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.tellavex.romantic.ringtone.BR;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.ui.activity.main.MainViewModel;

public class MainActivityBindingImpl extends MainActivityBinding  {

	// Included layouts
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// 18 slots: indices 0 and 1 are the LinearLayout containers of the includes, 2 and 3 the
		// included bindings, and 4 to 17 the views found by id.
		sIncludes = new ViewDataBinding.IncludedLayouts(18);
		// Layout_ads is included inside container 0 with its binding at slot 3; layout_item_menu
		// is included inside container 1 with its binding at slot 2.
		sIncludes.setIncludes(0, new String[]{ "layout_ads" }, new int[]{ 3 }, new int[]{R.layout.layout_ads});
		sIncludes.setIncludes(1, new String[]{ "layout_item_menu" }, new int[]{ 2 }, new int[]{R.layout.layout_item_menu});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.appBar, 4);
		sViewsWithIds.put(R.id.toolbar, 5);
		sViewsWithIds.put(R.id.layout_icon_toolbar, 6);
		sViewsWithIds.put(R.id.icon_back, 7);
		sViewsWithIds.put(R.id.icon_menu, 8);
		sViewsWithIds.put(R.id.title_top, 9);
		sViewsWithIds.put(R.id.drawer_menu, 10);
		sViewsWithIds.put(R.id.my_nav_host_fragment, 11);
		sViewsWithIds.put(R.id.navigation_view, 12);
		sViewsWithIds.put(R.id.more_app_container, 13);
		sViewsWithIds.put(R.id.title_more_app, 14);
		sViewsWithIds.put(R.id.rv_more_app, 15);
		sViewsWithIds.put(R.id.title_contact_email, 16);
		sViewsWithIds.put(R.id.contact_email, 17);
	}

	// views
	@NonNull
	private final LinearLayout adsContainer;

	@NonNull
	private final LinearLayout itemMenuContainer;

	private long mDirtyFlags = -1L;

	public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
	}
	private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The local field count of 2 matches the two cases handled in onFieldChange, one for each
		// nested binding.
		super(bindingComponent, root, 2
			, (AppBarLayout) bindings[4]
			, (TextView) bindings[17]
			, (DrawerLayout) bindings[10]
			, (ImageView) bindings[7]
			, (ImageView) bindings[8]
			, (ActivityBinding) bindings[3]
			, (RelativeLayout) bindings[6]
			, (LayoutItemMenuBinding) bindings[2]
			, (LinearLayout) bindings[13]
			, (FragmentContainerView) bindings[11]
			, (NavigationView) bindings[12]
			, (RecyclerView) bindings[15]
			, (TextView) bindings[16]
			, (TextView) bindings[14]
			, (TextView) bindings[9]
			, (Toolbar) bindings[5]
			);
		// Makes this binding the container of each nested binding, so their rebind requests go
		// through this binding instead of being scheduled on their own.
		setContainedBinding(this.adsLayout);
		setContainedBinding(this.itemMenuLayout);
		this.adsContainer = (LinearLayout) bindings[0];
		this.adsContainer.setTag(null);
		this.itemMenuContainer = (LinearLayout) bindings[1];
		this.itemMenuContainer.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// Pending work in either nested binding also counts, even when this binding's own flags
		// are clear.
		if (itemMenuLayout.hasPendingBindings()) {
			return true;
		}
		if (adsLayout.hasPendingBindings()) {
			return true;
		}
		return false;
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Replaces any partial bits with the full-refresh bit; both nested bindings are then
			// invalidated before a single rebind is requested here.
			mDirtyFlags = 0x8L;
		}
		itemMenuLayout.invalidateAll();
		adsLayout.invalidateAll();
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object _localFieldObj, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeItemMenu((LayoutItemMenuBinding) _localFieldObj, fieldId);
			case 1 :
				return onChangeAds((ActivityBinding) _localFieldObj, fieldId);
		}
		return false;
	}
	/**
	 * Only field id 0 marks the menu bit and returns true; any other id is ignored and returns
	 * false.
	 */
	private boolean onChangeItemMenu(LayoutItemMenuBinding ItemMenu, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Works the same way for the ads binding, using bit 0x2.
	 */
	private boolean onChangeAds(ActivityBinding Ads, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized(this) {
					mDirtyFlags |= 0x2L;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		if (BR.mainActivity == variableId) {
			setMainActivity((MainViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setMainActivity(@Nullable MainViewModel mainActivity) {
		// Stores the model only; executeBindings never reads it.
		this.mainActivity = mainActivity;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
		// Runs the nested bindings within this pass, the menu layout first and then the ads
		// layout.
		ViewDataBinding.executeBindingsOn(itemMenuLayout);
		ViewDataBinding.executeBindingsOn(adsLayout);
	}
}

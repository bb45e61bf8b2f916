/*
 * Declares the policy screen binding. It exposes the included ads binding, a ScrollView and the
 * TextView for the policy text, plus a PolicyViewModel reference that the subclass sets.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.ui.fragment.policy.PolicyViewModel;

public abstract class PolicyBinding extends ViewDataBinding {

	/**
	 * Nested binding of the included ads layout; the subclass forwards invalidation and binding
	 * passes to it.
	 */
	@NonNull
	public final ActivityBinding adsLayout;

	@NonNull
	public final ScrollView scrollView;

	@NonNull
	public final TextView policyText;

	protected PolicyViewModel policyViewModel;

	protected PolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
		ActivityBinding adsLayout, ScrollView scrollView, TextView policyText) {

		super(_bindingComponent, _root, _localFieldCount);
		this.adsLayout = adsLayout;
		this.scrollView = scrollView;
		this.policyText = policyText;
	}
}

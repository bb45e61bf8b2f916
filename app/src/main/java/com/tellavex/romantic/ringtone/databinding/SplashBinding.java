/*
 * Declares the splash screen binding: three guidelines, a ProgressBar and a TextView for the name,
 * plus a SplashViewModel reference. It has only the constructor that stores the views; no inflate
 * helper or setter is declared here.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.ui.activity.splash.SplashViewModel;

public abstract class SplashBinding extends ViewDataBinding {

	@NonNull
	public final Guideline guidelineTop;

	@NonNull
	public final Guideline guidelineMiddle;

	@NonNull
	public final Guideline guidelineBottom;

	@NonNull
	public final ProgressBar progressBar;

	@NonNull
	public final TextView splashName;

	/**
	 * Not assigned anywhere in this class.
	 */
	protected SplashViewModel splashActivity;

	protected SplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
		Guideline guidelineTop, Guideline guidelineMiddle, Guideline guidelineBottom,
		ProgressBar progressBar, TextView splashName) {

		super(_bindingComponent, _root, _localFieldCount);
		this.guidelineTop = guidelineTop;
		this.guidelineMiddle = guidelineMiddle;
		this.guidelineBottom = guidelineBottom;
		this.progressBar = progressBar;
		this.splashName = splashName;
	}
}

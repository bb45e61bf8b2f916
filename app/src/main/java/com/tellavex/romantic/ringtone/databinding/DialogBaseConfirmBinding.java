/*
 * Exposes the confirm dialog's nine views as final fields, assigned once through the protected
 * constructor by the implementing binding. No variables or listeners are declared, so each dialog
 * does all its text and click handling on these fields.
 */
package com.tellavex.romantic.ringtone.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the shared confirm dialog (dialog_base_confirm). Titles, descriptions and the
 * feedback field start GONE; the dialogs show the ones they fill.
 */
public abstract class DialogBaseConfirmBinding extends ViewDataBinding {

	@NonNull
	public final TextView btnNo;

	@NonNull
	public final TextView btnYes;

	@NonNull
	public final TextView description1;

	@NonNull
	public final TextView description2;

	@NonNull
	public final EditText editFeedback;

	@NonNull
	public final TextView title1;

	@NonNull
	public final TextView title2;

	@NonNull
	public final TextView txtFirstMessage;

	@NonNull
	public final TextView txtSecondMessage;

	/**
	 * Parameters are in alphabetical field order, not layout order. The implementation passes
	 * slots 8, 9, 3, 6, 7, 1, 5, 2, 4 to match, for example btnNo from slot 8.
	 */
	protected DialogBaseConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
		TextView btnNo, TextView btnYes, TextView description1, TextView description2,
		EditText editFeedback, TextView title1, TextView title2, TextView txtFirstMessage,
		TextView txtSecondMessage) {

		super(_bindingComponent, _root, _localFieldCount);
		this.btnNo = btnNo;
		this.btnYes = btnYes;
		this.description1 = description1;
		this.description2 = description2;
		this.editFeedback = editFeedback;
		this.title1 = title1;
		this.title2 = title2;
		this.txtFirstMessage = txtFirstMessage;
		this.txtSecondMessage = txtSecondMessage;
	}
}

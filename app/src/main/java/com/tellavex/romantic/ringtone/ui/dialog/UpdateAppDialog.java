package com.tellavex.romantic.ringtone.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.utils.AppUtils;

import java.util.HashMap;

/**
 * Confirming opens a store page. When "type_dialog_update" is true the dialog becomes a forced
 * prompt: it hides the skip button, ignores outside touches and stays open after confirm.
 */
public final class UpdateAppDialog extends BaseConfirmDialog {


    private String packageName = "";
    private boolean updateDialog;
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when getArguments() is not null. Missing keys keep the defaults of false
        // and an empty package name.
        if (getArguments() != null) {
            if (requireArguments().containsKey("type_dialog_update")) {
                this.updateDialog = requireArguments().getBoolean("type_dialog_update");
            }
            if (requireArguments().containsKey("package_name_dialog_update")) {
                // A key present with a null value becomes the text "null" here, which counts as a
                // non-empty package name in onConfirm.
                this.packageName = String.valueOf(requireArguments().getString("package_name_dialog_update"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so these texts replace the defaults set there. The yes and no
        // labels are applied on every show.
        if (this.updateDialog) {
            getBinding().txtFirstMessage.setText(getResources().getString(R.string.title_dialog_update_app, getResources().getString(R.string.app_name)));
            getBinding().btnNo.setVisibility(View.GONE);
        }
        setYesButtonText(R.string.update);
        setNoButtonText(R.string.skip);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected int getEventType() {
        // Listeners for this dialog's DialogResultEvent match on this type.
        return 1006;
    }

    @Override
    public int getTitleResId() {
        // Shown only when updateDialog is false, because the forced update branch in onViewCreated replaces
        // this text.
        return R.string.title_dialog_app_die;
    }

    @Override
    public void onConfirm() {
        // Without a given package name the app's own package is used
        if (TextUtils.isEmpty(this.packageName)) {
            AppUtils.Companion.openStorePage(requireContext(), requireContext().getPackageName());
        } else {
            AppUtils.Companion.openStorePage(requireContext(), this.packageName);
        }
        // A forced update keeps the dialog open
        if (!this.updateDialog) {
            navigateUp();
        }
    }

    /**
     * Depends on updateDialog, which onCreate sets. It must hold its final value before the dialog is
     * built.
     */
    @Override
    public boolean isCanceledOnTouchOutside() {
        return !this.updateDialog;
    }
}

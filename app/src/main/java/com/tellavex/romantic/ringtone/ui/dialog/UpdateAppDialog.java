package com.tellavex.romantic.ringtone.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Confirming opens a store page. When "type_dialog_update" is true the dialog becomes a forced
 * prompt: it hides the skip button, ignores outside touches and stays open after confirm.
 */
public final class UpdateAppDialog extends BaseConfirmDialog {


    private String packageName = "";
    private boolean updateDialog;
    private HashMap viewCache9;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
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
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // This runs after super.onViewCreated, so these texts replace the defaults set there. The yes and no
        // labels are applied on every show.
        if (this.updateDialog) {
            TextView textView = getBinding().txtFirstMessage;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.txtFirstMessage");
            textView.setText(getResources().getString(R.string.title_dialog_update_app, getResources().getString(R.string.app_name)));
            TextView textView2 = getBinding().btnNo;
            Intrinsics.checkNotNullExpressionValue(textView2, "binding.btnNo");
            textView2.setVisibility(View.GONE);
        }
        setYesButtonText(R.string.update);
        setNoButtonText(R.string.skip);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache9;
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
            AppUtils.Companion companion = AppUtils.Companion;
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "this.requireContext()");
            Context context2 = requireContext();
            Intrinsics.checkNotNullExpressionValue(context2, "this.requireContext()");
            String packageName = context2.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "this.requireContext().packageName");
            companion.openStorePage(context, packageName);
        } else {
            AppUtils.Companion companion2 = AppUtils.Companion;
            Context context3 = requireContext();
            Intrinsics.checkNotNullExpressionValue(context3, "this.requireContext()");
            companion2.openStorePage(context3, this.packageName);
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

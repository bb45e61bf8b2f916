package com.tellavex.romantic.ringtone.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.utils.AppUtils;

import i.c0.d.i_2;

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
    public void K0(Bundle bundle) {
        super.K0(bundle);
        // Arguments are read only when U() is not null. Missing keys keep the defaults of false
        // and an empty package name.
        if (U() != null) {
            if (K1().containsKey("type_dialog_update")) {
                this.updateDialog = K1().getBoolean("type_dialog_update");
            }
            if (K1().containsKey("package_name_dialog_update")) {
                // A key present with a null value becomes the text "null" here, which counts as a
                // non-empty package name in onConfirm.
                this.packageName = String.valueOf(K1().getString("package_name_dialog_update"));
            }
        }
    }

    @Override
    public void R0() {
        super.R0();
        clearViewCache();
    }

    @Override
    public void j1(View view, Bundle bundle) {
        i_2.e(view, "view");
        super.j1(view, bundle);
        // This runs after super.j1, so these texts replace the defaults set there. The yes and no
        // labels are applied on every show.
        if (this.updateDialog) {
            TextView textView = getBinding().txtFirstMessage;
            i_2.d(textView, "binding.txtFirstMessage");
            textView.setText(k0().getString(R.string.title_dialog_update_app, k0().getString(R.string.app_name)));
            TextView textView2 = getBinding().btnNo;
            i_2.d(textView2, "binding.btnNo");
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
        // Shown only when updateDialog is false, because the forced update branch in j1 replaces
        // this text.
        return R.string.title_dialog_app_die;
    }

    @Override
    public void onConfirm() {
        // Without a given package name the app's own package is used
        if (TextUtils.isEmpty(this.packageName)) {
            AppUtils.Companion companion = AppUtils.Companion;
            Context context = L1();
            i_2.d(context, "this.requireContext()");
            Context context2 = L1();
            i_2.d(context2, "this.requireContext()");
            String packageName = context2.getPackageName();
            i_2.d(packageName, "this.requireContext().packageName");
            companion.openStorePage(context, packageName);
        } else {
            AppUtils.Companion companion2 = AppUtils.Companion;
            Context context3 = L1();
            i_2.d(context3, "this.requireContext()");
            companion2.openStorePage(context3, this.packageName);
        }
        // A forced update keeps the dialog open
        if (!this.updateDialog) {
            navigateUp();
        }
    }

    /**
     * Depends on updateDialog, which K0 sets. It must hold its final value before the dialog is
     * built.
     */
    @Override
    public boolean isCanceledOnTouchOutside() {
        return !this.updateDialog;
    }
}

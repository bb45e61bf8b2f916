package com.tellavex.romantic.ringtone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.l_2;
import androidx.fragment.app.s;
import androidx.lifecycle.x;
import androidx.lifecycle.y;
import androidx.navigation.fragment.NavHostFragment;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.base.BaseActivity;
import com.tellavex.romantic.ringtone.databinding.DialogBaseConfirmBinding;
import com.tellavex.romantic.ringtone.event.DialogResultEvent;

import i.c0.d.i_2;

import java.util.HashMap;

/**
 * Shared confirm dialog with one layout and yes/no buttons. On teardown it posts a
 * DialogResultEvent tagged with getEventType() and whether yes was chosen. Subclasses choose the
 * event type and may override the texts and the outside-touch cancelling.
 */
public abstract class BaseConfirmDialog extends androidx.fragment.app.c_2 {


    /**
     * Only onConfirm sets this. Back key, the no button and outside touches all leave it false, so
     * they all report as not confirmed.
     */
    private boolean confirmed;
    public ConfirmDialogViewModel viewModel;
    public BaseActivity<?, ?> baseActivity;
    public DialogBaseConfirmBinding binding;
    public y.a factoryDialog;
    private HashMap viewCache;

    protected abstract int getEventType();

    public final void setFactoryDialog(y.a factory) {
        i_2.e(factory, "<set-?>");
        this.factoryDialog = factory;
    }

    /**
     * These setters dereference binding, which is assigned in O0. Call them only once the view
     * exists.
     */
    public void setNoButtonText(int text) {
        binding.btnNo.setText(text);
    }

    public void setYesButtonText(int text) {
        binding.btnYes.setText(text);
    }

    /**
     * A title or description view is made visible only when text is given for it, and nothing in
     * this class hides it again.
     */
    public void setTitle1(int text) {
        binding.title1.setVisibility(View.VISIBLE);
        binding.title1.setText(text);
    }

    public void setTitle2(int text) {
        binding.title2.setVisibility(View.VISIBLE);
        binding.title2.setText(text);
    }

    public void setDescription1(int text) {
        binding.description1.setVisibility(View.VISIBLE);
        binding.description1.setText(text);
    }

    public void setDescription2(int text) {
        binding.description2.setVisibility(View.VISIBLE);
        binding.description2.setText(text);
    }

    public final void navigateUp() {
        NavHostFragment.c2(this).s();
    }

    public final BaseActivity<?, ?> getBaseActivity() {
        BaseActivity<?, ?> baseActivity = this.baseActivity;
        if (baseActivity == null) {
            i_2.q("baseActivity");
        }
        return baseActivity;
    }

    public final DialogBaseConfirmBinding getBinding() {
        DialogBaseConfirmBinding dialogBaseConfirmBinding = this.binding;
        if (dialogBaseConfirmBinding == null) {
            i_2.q("binding");
        }
        return dialogBaseConfirmBinding;
    }

    public final y.a getFactoryDialog() {
        y.a factory = this.factoryDialog;
        if (factory == null) {
            i_2.q("factoryDialog");
        }
        return factory;
    }

    /**
     * Both defaults return the same string, so subclasses override one or both to show different
     * texts.
     */
    public int getMessageResId() {
        return R.string.permission_require;
    }

    public int getTitleResId() {
        return R.string.permission_require;
    }

    public final ConfirmDialogViewModel getViewModel() {
        ConfirmDialogViewModel confirmDialogViewModel = this.viewModel;
        if (confirmDialogViewModel == null) {
            i_2.q("viewModel");
        }
        return confirmDialogViewModel;
    }


    public final void setViewModel(ConfirmDialogViewModel confirmDialogViewModel) {
        i_2.e(confirmDialogViewModel, "<set-?>");
        this.viewModel = confirmDialogViewModel;
    }

    @Override
    public void H0(Context context) {
        i_2.e(context, "context");
        super.H0(context);
        if (context instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public View O0(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        i_2.e(inflater, "inflater");
        super.O0(inflater, viewGroup, bundle);
        // Inflated with attach false because the root is returned as this fragment's view rather
        // than added to the container.
        ViewDataBinding binding = androidx.databinding.f_2.e(inflater, R.layout.dialog_base_confirm, viewGroup, false);
        i_2.d(binding, "DataBindingUtil.inflate(…onfirm, container, false)");
        this.binding = (DialogBaseConfirmBinding) binding;
        // baseActivity is only set in H0 when the context is a BaseActivity. This dialog therefore
        // needs such a host to get its view model factory.
        BaseActivity<?, ?> baseActivity = this.baseActivity;
        if (baseActivity == null) {
            i_2.q("baseActivity");
        }
        y.a factory = baseActivity.getViewModelFactory();
        this.factoryDialog = factory;
        if (factory == null) {
            i_2.q("factoryDialog");
        }
        // The provider is scoped to this dialog, so the view model belongs to the dialog, not to
        // the activity.
        x model = new y(this, factory).a(ConfirmDialogViewModel.class);
        i_2.d(model, "ViewModelProvider(this, …logViewModel::class.java)");
        ConfirmDialogViewModel confirmDialogViewModel = (ConfirmDialogViewModel) model;
        this.viewModel = confirmDialogViewModel;
        if (confirmDialogViewModel == null) {
            i_2.q("viewModel");
        }
        confirmDialogViewModel.attachView(this);
        DialogBaseConfirmBinding dialogBaseConfirmBinding = this.binding;
        if (dialogBaseConfirmBinding == null) {
            i_2.q("binding");
        }
        View root = dialogBaseConfirmBinding.E();
        i_2.d(root, "binding.root");
        return root;
    }

    public void onBackPressed() {
        onCancel();
    }

    public void onCancel() {
        navigateUp();
    }

    /**
     * The flag is set before navigating up so that the event posted at teardown carries true.
     */
    public void onConfirm() {
        this.confirmed = true;
        navigateUp();
    }

    @Override
    public void P0() {
        super.P0();
        // Reports whether the dialog was confirmed to whoever listens for this event type
        org.greenrobot.eventbus.c_2.c().k(new DialogResultEvent(getEventType(), this.confirmed));
    }

    @Override
    public void R0() {
        super.R0();
        clearViewCache();
    }

    @Override
    public void f1() {
        super.f1();
        // Only the release of the back key is consumed, and it goes through onBackPressed.
        // Subclasses can change back handling by overriding that method.
        if (f2() != null) {
            Dialog dialog = f2();
            i_2.c(dialog);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    i_2.e(dialog, "dialog");
                    i_2.e(event, "event");
                    // Back key released
                    if (keyCode != 4 || event.getAction() != 1) {
                        return false;
                    }
                    BaseConfirmDialog.this.onBackPressed();
                    return true;
                }
            });
        }
    }

    @Override
    public Dialog h2(Bundle bundle) {
        // This empty RelativeLayout is only the dialog's placeholder content; the real layout is
        // the view returned from O0.
        RelativeLayout relativeLayout = new RelativeLayout(P());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        Dialog dialog = new Dialog(L1());
        // 1 is Window.FEATURE_NO_TITLE, so no system title bar takes space above the layout.
        dialog.requestWindowFeature(1);
        Resources resources = k0();
        i_2.d(resources, "resources");
        // The dialog is 90% of the screen width, truncated to whole pixels: a 1080 px wide screen
        // gives 972 px. Height wraps its content (-2).
        int width = (int) (((float) resources.getDisplayMetrics().widthPixels) * 0.9f);
        dialog.setContentView(relativeLayout);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            i_2.c(window);
            // Transparent background, so only the layout's own drawing is visible around its
            // edges.
            window.setBackgroundDrawable(new ColorDrawable(0));
            Window window2 = dialog.getWindow();
            i_2.c(window2);
            window2.setLayout(width, -2);
        }
        // isCanceledOnTouchOutside is read once, when the dialog is built. Anything it depends on
        // must already be set by then.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void j1(View view, Bundle bundle) {
        i_2.e(view, "view");
        super.j1(view, bundle);
        DialogBaseConfirmBinding dialogBaseConfirmBinding = this.binding;
        if (dialogBaseConfirmBinding == null) {
            i_2.q("binding");
        }
        // Default texts and click handlers are set here. Subclasses that call super first can then
        // replace them.
        dialogBaseConfirmBinding.txtFirstMessage.setText(getTitleResId());
        DialogBaseConfirmBinding dialogBaseConfirmBinding2 = this.binding;
        if (dialogBaseConfirmBinding2 == null) {
            i_2.q("binding");
        }
        dialogBaseConfirmBinding2.txtSecondMessage.setText(getMessageResId());
        DialogBaseConfirmBinding dialogBaseConfirmBinding3 = this.binding;
        if (dialogBaseConfirmBinding3 == null) {
            i_2.q("binding");
        }
        dialogBaseConfirmBinding3.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseConfirmDialog.this.onConfirm();
            }
        });
        DialogBaseConfirmBinding dialogBaseConfirmBinding4 = this.binding;
        if (dialogBaseConfirmBinding4 == null) {
            i_2.q("binding");
        }
        dialogBaseConfirmBinding4.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseConfirmDialog.this.onCancel();
            }
        });
    }

    @Override
    public void m2(l_2 fragmentManager, String tag) {
        i_2.e(fragmentManager, "fragmentManager");
        // A fragment already shown under the same tag is removed in the same transaction, so
        // repeated calls with one tag leave a single dialog.
        s transaction = fragmentManager.i();
        i_2.d(transaction, "fragmentManager.beginTransaction()");
        Fragment fragment = fragmentManager.X(tag);
        if (fragment != null) {
            transaction.n(fragment);
        }
        transaction.g(null);
        l2(transaction, tag);
    }
    /**
     * Nothing in this class fills viewCache; while it is null this does nothing.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}

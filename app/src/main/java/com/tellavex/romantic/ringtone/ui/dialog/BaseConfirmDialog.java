/*
 * Base for the app's yes/no dialog fragments. It builds a title-less dialog window 90% of the
 * screen wide, inflates the shared confirm layout into it, fills the two message views from
 * overridable resource ids and routes the yes and no buttons to onConfirm and onCancel. Both
 * buttons close the dialog through the navigation controller; onConfirm first sets a flag, and
 * onDestroy posts that flag with the subclass's event type on the default EventBus. Calls follow
 * the fragment lifecycle: onAttach stores the host activity, onCreateView needs it to build the
 * view model and binding, and onViewCreated and the text setters need that binding.
 */
package com.tellavex.romantic.ringtone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.base.BaseActivity;
import com.tellavex.romantic.ringtone.databinding.DialogBaseConfirmBinding;
import com.tellavex.romantic.ringtone.event.DialogResultEvent;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * Subclasses must supply getEventType and may override the title and message ids, onConfirm,
 * onCancel and isCanceledOnTouchOutside.
 */
public abstract class BaseConfirmDialog extends DialogFragment {


    /**
     * Set to true only by onConfirm and never reset or saved. Closing by the no button, the back
     * key or a touch outside leaves it false, and a recreated instance starts false again.
     */
    private boolean confirmed;
    /**
     * Public fields, each paired with a getter that throws UninitializedPropertyAccessException
     * while the field is still null. onCreateView fills viewModel, factoryDialog and binding, and
     * onAttach fills baseActivity.
     */
    public ConfirmDialogViewModel viewModel;
    public BaseActivity<?, ?> baseActivity;
    public DialogBaseConfirmBinding binding;
    public ViewModelProvider.Factory factoryDialog;
    private HashMap viewCache;

    /**
     * Identifies this dialog in the DialogResultEvent posted from onDestroy, so listeners can tell
     * which dialog's result they received.
     */
    protected abstract int getEventType();

    public final void setFactoryDialog(ViewModelProvider.Factory factory) {
        // Rejects a null factory with an exception instead of storing it. onCreateView later
        // overwrites this field with the activity's factory.
        Intrinsics.checkNotNullParameter(factory, "<set-?>");
        this.factoryDialog = factory;
    }

    /**
     * These setters dereference binding, which is assigned in onCreateView. Call them only once the view
     * exists.
     */
    public void setNoButtonText(int text) {
        binding.btnNo.setText(text);
    }

    public void setYesButtonText(int text) {
        binding.btnYes.setText(text);
    }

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
        // Closes the dialog by popping the top destination of the navigation controller that hosts
        // this fragment; onCancel and onConfirm both end here.
        NavHostFragment.findNavController(this).navigateUp();
    }

    public final BaseActivity<?, ?> getBaseActivity() {
        // Reading this before onAttach, or with a host that is not a BaseActivity, throws instead
        // of returning null.
        BaseActivity<?, ?> baseActivity = this.baseActivity;
        if (baseActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("baseActivity");
        }
        return baseActivity;
    }

    public final DialogBaseConfirmBinding getBinding() {
        DialogBaseConfirmBinding dialogBaseConfirmBinding = this.binding;
        // Null until onCreateView runs, so calling this earlier throws.
        if (dialogBaseConfirmBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return dialogBaseConfirmBinding;
    }

    public final ViewModelProvider.Factory getFactoryDialog() {
        ViewModelProvider.Factory factory = this.factoryDialog;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("factoryDialog");
        }
        return factory;
    }

    /**
     * The default message and title use the same string. Subclasses override one or both to change
     * the text that onViewCreated places.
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
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return confirmDialogViewModel;
    }


    public final void setViewModel(ConfirmDialogViewModel confirmDialogViewModel) {
        Intrinsics.checkNotNullParameter(confirmDialogViewModel, "<set-?>");
        this.viewModel = confirmDialogViewModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToParent false; the returned root is attached by the fragment
        // framework, not here.
        this.binding = DataBindingUtil.inflate(inflater, R.layout.dialog_base_confirm, container, false);
        // baseActivity is only set in onAttach when the context is a BaseActivity. This dialog therefore
        // needs such a host to get its view model factory.
        BaseActivity<?, ?> baseActivity = this.baseActivity;
        if (baseActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("baseActivity");
        }
        // The activity's factory replaces whatever setFactoryDialog stored, and a null factory
        // throws at this point.
        ViewModelProvider.Factory factory = baseActivity.getViewModelFactory();
        this.factoryDialog = factory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("factoryDialog");
        }
        // Scoped to this fragment, so the view model belongs to this dialog's ViewModelStore
        // rather than the activity's.
        ConfirmDialogViewModel confirmDialogViewModel = new ViewModelProvider(this, factory).get(ConfirmDialogViewModel.class);
        this.viewModel = confirmDialogViewModel;
        if (confirmDialogViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Passes this dialog to the view model each time the view is created, before the root is
        // returned.
        confirmDialogViewModel.attachView(this);
        DialogBaseConfirmBinding dialogBaseConfirmBinding = this.binding;
        if (dialogBaseConfirmBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return dialogBaseConfirmBinding.getRoot();
    }

    public void onBackPressed() {
        // The back key goes through onCancel, so overriding onCancel also changes back handling
        // unless onBackPressed is overridden too.
        onCancel();
    }

    public void onCancel() {
        navigateUp();
    }

    public void onConfirm() {
        // The flag is set before navigating, so onDestroy, which runs later as the dialog is
        // removed, reports true.
        this.confirmed = true;
        navigateUp();
    }

    @Override
    public void onDestroy() {
        // The event is posted after super on every destruction of an instance, including one the
        // system recreates, carrying whatever confirmed holds at that moment.
        super.onDestroy();
        // Reports whether the dialog was confirmed to whoever listens for this event type
        EventBus.getDefault().post(new DialogResultEvent(getEventType(), this.confirmed));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is null when the fragment is not shown as a dialog, and then no key listener
        // is installed. Installing the listener on every resume replaces the previous one.
        if (getDialog() != null) {
            Dialog dialog = getDialog();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back key released
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                        // Every other key, and the back key's down event, fall through to the
                        // dialog's default handling.
                        return false;
                    }
                    BaseConfirmDialog.this.onBackPressed();
                    // The dialog's own back handling acts on key up. Consuming the up event
                    // therefore keeps it from also cancelling the dialog, so only onBackPressed
                    // runs.
                    return true;
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This empty RelativeLayout is only the dialog's placeholder content; the real layout is
        // the view returned from onCreateView.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog dialog = new Dialog(requireContext());
        // No system title bar takes space above the layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources resources = getResources();
        // The dialog is 90% of the screen width, truncated to whole pixels: a 1080 px wide screen
        // gives 972 px. Height wraps its content.
        int width = (int) (resources.getDisplayMetrics().widthPixels * 0.9f);
        dialog.setContentView(relativeLayout);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // A transparent window background leaves only the inflated layout's own drawing
            // visible around the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Subclasses decide this through isCanceledOnTouchOutside. The value is read once, when
        // the dialog is built.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    /**
     * By default a touch outside closes the dialog. That path calls neither onCancel nor
     * onConfirm, so confirmed stays false.
     */
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DialogBaseConfirmBinding dialogBaseConfirmBinding = this.binding;
        if (dialogBaseConfirmBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        // Both message views take their text from the overridable id getters. A subclass that
        // changes these texts further must do so after calling super.
        dialogBaseConfirmBinding.txtFirstMessage.setText(getTitleResId());
        dialogBaseConfirmBinding.txtSecondMessage.setText(getMessageResId());
        // The buttons call the overridable onConfirm and onCancel. Subclasses change button
        // behaviour by overriding those methods, not by replacing the listeners.
        dialogBaseConfirmBinding.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseConfirmDialog.this.onConfirm();
            }
        });
        dialogBaseConfirmBinding.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseConfirmDialog.this.onCancel();
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A fragment already shown under the same tag is removed in the same transaction, so
        // repeated calls with one tag leave a single dialog. One already being removed (the
        // navigator reuses the tag of the dialog it just closed) is left alone: removing it in this
        // back-stack transaction would bring it back when this dialog is popped.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isRemoving()) {
            transaction.remove(fragment);
        }
        // With the transaction on the back stack, popping it removes this dialog again.
        transaction.addToBackStack(null);
        // DialogFragment's show adds this fragment under the tag to the prepared transaction and
        // commits it.
        show(transaction, tag);
    }
    /**
     * Public so subclasses can override it; onDestroyView calls it each time the view is torn
     * down.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}

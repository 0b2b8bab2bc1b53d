/*
 * Base fragment that inflates its data-binding layout in onCreateView and keeps the binding in
 * viewBinding. It then calls initData from onViewCreated, so subclasses can already use the views
 * there. It also shows toasts and keeps at most one blocking progress dialog open at a time.
 */
package com.cyvefen.buys.listener.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.miritix.kira.kiralibrary.tools.ToastUtil;
import com.cyvefen.buys.listener.App;

/**
 * Inflates the layout of getLayoutId into viewBinding and runs initData once the view exists.
 */
public abstract class BaseFragment<T extends ViewDataBinding> extends Fragment {
    protected T viewBinding;
    private ProgressDialog waitingDialog;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        viewBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Shows a toast; uses the application context, so it also works after the fragment is
     * detached.
     */
    protected void showOne(String msg) {
        ToastUtil.showOne(App.instance(), msg);
    }

    /**
     * Shows a non-cancelable dialog with msg until dismissWaitingDialog.
     */
    protected void showWaitingDialog(String msg) {
        // With no activity there is no window to show the dialog in, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        // Closes any dialog left from an earlier call first, so the single field never loses track
        // of a dialog that is still showing.
        dismissWaitingDialog();
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setMessage(msg);
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
    }

    protected void dismissWaitingDialog() {
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            // The field is cleared even when the dialog was already dismissed, so a second call
            // does nothing.
            waitingDialog = null;
        }
    }
}

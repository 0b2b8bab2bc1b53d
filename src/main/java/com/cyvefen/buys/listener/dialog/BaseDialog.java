/*
 * Base dialog that builds its content from a view binding. The constructor removes the title bar,
 * asks the subclass for the binding, shows its root and then hands the binding to init. All of
 * this runs before the subclass's own field initializers and constructor body, so getView and init
 * must not depend on subclass fields.
 */
package com.cyvefen.buys.listener.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.viewbinding.ViewBinding;

/**
 * A dialog whose content comes from the binding of getView; subclasses wire it up in init.
 */
public abstract class BaseDialog<T extends ViewBinding> extends Dialog {
    private T viewBinding;

    @SuppressWarnings("unchecked")
    public BaseDialog(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cast is unchecked, so a binding of the wrong type is not caught here but only where
        // T is used.
        viewBinding = (T) getView(context);
        setContentView(viewBinding.getRoot());
        init(viewBinding);
    }

    /**
     * Inflates the binding of this dialog; its root becomes the content view.
     */
    protected abstract ViewBinding getView(Context context);

    /**
     * Runs once, right after the content is set.
     */
    protected abstract void init(T binding);

    public T getViewBinding() {
        return viewBinding;
    }
}

/*
 * Holds typed references to the permissions dialog's content text, agree row and confirm button.
 * It also offers static ways to get a binding for the dialog_permissions layout. inflate builds a
 * fresh view tree, and bind wraps a tree that already exists. The overloads without a component
 * add DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads, which do the
 * work through ViewDataBinding.
 */
package com.cyvefen.buys.listener.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;
import com.cyvefen.buys.listener.util.MTextView;

public abstract class DialogPermissionsBinding extends ViewDataBinding {
  @NonNull
  public final MTextView btnConfirm;

  @NonNull
  public final LinearLayout lAgree;

  @NonNull
  public final MTextView tvContent;

  /**
   * Only subclasses call this, once the views are mapped. The three views arrive already cast and
   * are kept for the binding's lifetime.
   */
  protected DialogPermissionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MTextView btnConfirm, LinearLayout lAgree, MTextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.lAgree = lAgree;
    this.tvContent = tvContent;
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is null no parent layout params are applied, and attachToRoot has nothing to
    // attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPermissionsBinding>inflateInternal(inflater, R.layout.dialog_permissions, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view itself.
    return ViewDataBinding.<DialogPermissionsBinding>inflateInternal(inflater, R.layout.dialog_permissions, null, false, component);
  }

  public static DialogPermissionsBinding bind(@NonNull View view) {
    // The view must come from a dialog_permissions tree, because bind finds the binding by that
    // layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPermissionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for dialog_permissions is of this type.
    return (DialogPermissionsBinding)bind(component, view, R.layout.dialog_permissions);
  }
}

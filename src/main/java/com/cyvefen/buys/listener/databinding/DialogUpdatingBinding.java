/*
 * Exposes the update dialog's progress bar and progress text as typed fields for the
 * dialog_updating layout. Static factories either inflate a new tree or bind to one already
 * inflated. Overloads without a component argument add DataBindingUtil.getDefaultComponent() and
 * delegate. The deprecated overloads pass the component straight into ViewDataBinding.
 */
package com.cyvefen.buys.listener.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;
import com.cyvefen.buys.listener.util.MTextView;

public abstract class DialogUpdatingBinding extends ViewDataBinding {
  @NonNull
  public final MTextView tvProgress;

  /**
   * Held as a ProgressBar, so progress calls need no cast.
   */
  @NonNull
  public final ProgressBar vProgress;

  /**
   * Stores the two views handed in by the subclass and passes _localFieldCount through to
   * ViewDataBinding.
   */
  protected DialogUpdatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MTextView tvProgress, ProgressBar vProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvProgress = tvProgress;
    this.vProgress = vProgress;
  }

  @NonNull
  public static DialogUpdatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is null, attachToRoot has no parent to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpdatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUpdatingBinding>inflateInternal(inflater, R.layout.dialog_updating, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUpdatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpdatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false, so nothing is attached.
    return ViewDataBinding.<DialogUpdatingBinding>inflateInternal(inflater, R.layout.dialog_updating, null, false, component);
  }

  public static DialogUpdatingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogUpdatingBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for dialog_updating to this type.
    return (DialogUpdatingBinding)bind(component, view, R.layout.dialog_updating);
  }
}

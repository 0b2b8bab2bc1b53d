/*
 * Base class of the binding for dialog_boolean, holding the message and the two buttons as public
 * final fields set once in the constructor. The static inflate methods inflate
 * R.layout.dialog_boolean, and bind finds the binding for an existing view. Both go through the
 * binding runtime, which uses the app's mapper to create DialogBooleanBindingImpl. The overloads
 * without a component pass DataBindingUtil's default component.
 */
package com.cyvefen.buys.listener.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;
import com.cyvefen.buys.listener.util.MTextView;

/**
 * Holds the id-carrying views of R.layout.dialog_boolean: a message and two buttons.
 */
public abstract class DialogBooleanBinding extends ViewDataBinding {
  @NonNull
  public final MTextView btnCancel;

  @NonNull
  public final MTextView btnConfirm;

  @NonNull
  public final MTextView tvContent;

  /**
   * The views arrive in alphabetical order of the field names, and subclasses must pass them in
   * that order.
   */
  protected DialogBooleanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MTextView btnCancel, MTextView btnConfirm, MTextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvContent = tvContent;
  }

  @NonNull
  public static DialogBooleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBooleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogBooleanBinding>inflateInternal(inflater, R.layout.dialog_boolean, root, attachToRoot, component);
  }

  @NonNull
  public static DialogBooleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBooleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout attributes of the root element are not applied.
    return ViewDataBinding.<DialogBooleanBinding>inflateInternal(inflater, R.layout.dialog_boolean, null, false, component);
  }

  public static DialogBooleanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogBooleanBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the layout root tagged "layout/dialog_boolean_0"; the mapper throws on any
    // other tag.
    return (DialogBooleanBinding)bind(component, view, R.layout.dialog_boolean);
  }
}

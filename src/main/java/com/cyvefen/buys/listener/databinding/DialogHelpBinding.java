/*
 * Base class of the binding for dialog_help, giving typed access to the close icon, the address,
 * mail and phone rows with their text views, and the container lDialog. Each field is set once by
 * the constructor from views the binding runtime found in the inflated layout. The static inflate
 * methods create R.layout.dialog_help through ViewDataBinding.inflateInternal, and bind attaches
 * to an existing root view. The overloads without a component use DataBindingUtil's default
 * component.
 */
package com.cyvefen.buys.listener.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;
import com.cyvefen.buys.listener.util.MTextView;

/**
 * Holds the id-carrying views of R.layout.dialog_help. lDialog is the layout's root.
 */
public abstract class DialogHelpBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout lAddress;

  @NonNull
  public final LinearLayout lDialog;

  @NonNull
  public final LinearLayout lMail;

  @NonNull
  public final LinearLayout lPhone;

  @NonNull
  public final MTextView tvAddress;

  @NonNull
  public final MTextView tvMail;

  @NonNull
  public final MTextView tvPhone;

  /**
   * Parameters follow the fields' alphabetical order; because four of them are LinearLayouts,
   * passing two in swapped order would compile but wire the wrong rows.
   */
  protected DialogHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, LinearLayout lAddress, LinearLayout lDialog, LinearLayout lMail,
      LinearLayout lPhone, MTextView tvAddress, MTextView tvMail, MTextView tvPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.lAddress = lAddress;
    this.lDialog = lDialog;
    this.lMail = lMail;
    this.lPhone = lPhone;
    this.tvAddress = tvAddress;
    this.tvMail = tvMail;
    this.tvPhone = tvPhone;
  }

  @NonNull
  public static DialogHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root or only takes its layout
    // params from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogHelpBinding>inflateInternal(inflater, R.layout.dialog_help, root, attachToRoot, component);
  }

  @NonNull
  public static DialogHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout attributes of the root element are not applied.
    return ViewDataBinding.<DialogHelpBinding>inflateInternal(inflater, R.layout.dialog_help, null, false, component);
  }

  public static DialogHelpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHelpBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns DialogHelpBindingImpl for this layout id, after
    // checking that the view's tag is "layout/dialog_help_0".
    return (DialogHelpBinding)bind(component, view, R.layout.dialog_help);
  }
}

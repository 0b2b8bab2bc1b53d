/*
 * Gives typed access to the privacy agreement dialog's content text, agree row, cancel and confirm
 * buttons and a spacer view, all for the dialog_privacy_agreement layout. Callers either inflate a
 * new tree or bind an existing one. The non-deprecated overloads supply
 * DataBindingUtil.getDefaultComponent() and forward to the others. Every path ends in
 * ViewDataBinding.inflateInternal or the inherited bind, each called with this layout id.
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

public abstract class DialogPrivacyAgreementBinding extends ViewDataBinding {
  @NonNull
  public final MTextView btnCancel;

  @NonNull
  public final MTextView btnConfirm;

  @NonNull
  public final LinearLayout lAgree;

  @NonNull
  public final MTextView tvContent;

  /**
   * Typed as a plain View, so callers get only View methods on the spacer.
   */
  @NonNull
  public final View vSpace;

  /**
   * This parameter order fixes the cast order in the subclass: cancel, confirm, agree row,
   * content, spacer.
   */
  protected DialogPrivacyAgreementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MTextView btnCancel, MTextView btnConfirm, LinearLayout lAgree,
      MTextView tvContent, View vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.lAgree = lAgree;
    this.tvContent = tvContent;
    this.vSpace = vSpace;
  }

  @NonNull
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params. If attachToRoot is true, root also becomes the parent of the
    // new tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPrivacyAgreementBinding>inflateInternal(inflater, R.layout.dialog_privacy_agreement, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false, so the returned tree is not attached anywhere until the
    // caller adds it.
    return ViewDataBinding.<DialogPrivacyAgreementBinding>inflateInternal(inflater, R.layout.dialog_privacy_agreement, null, false, component);
  }

  public static DialogPrivacyAgreementBinding bind(@NonNull View view) {
    // The view must belong to an inflated dialog_privacy_agreement tree, since bind looks the
    // binding up by that id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPrivacyAgreementBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the inherited bind's result, which is assumed to be a binding of this type.
    return (DialogPrivacyAgreementBinding)bind(component, view, R.layout.dialog_privacy_agreement);
  }
}

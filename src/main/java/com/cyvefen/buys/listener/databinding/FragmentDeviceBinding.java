/*
 * Holds the device fragment's two nested bindings, itemDevice and itemParams, and offers static
 * factories for the fragment_device layout. Unlike the dialog bindings, its fields are whole
 * bindings rather than views, so callers reach the inner views through them. inflate creates a new
 * tree and bind wraps an existing one. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent() before delegating to ViewDataBinding.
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

public abstract class FragmentDeviceBinding extends ViewDataBinding {
  /**
   * A nested binding, so its views are reached through this object's own fields.
   */
  @NonNull
  public final ItemDeviceBinding itemDevice;

  @NonNull
  public final ItemParamsBinding itemParams;

  /**
   * Receives the two nested bindings from the subclass and stores them unchanged.
   */
  protected FragmentDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ItemDeviceBinding itemDevice, ItemParamsBinding itemParams) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDevice = itemDevice;
    this.itemParams = itemParams;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is null, no parent layout params are applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceBinding>inflateInternal(inflater, R.layout.fragment_device, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the caller adds the root view itself.
    return ViewDataBinding.<FragmentDeviceBinding>inflateInternal(inflater, R.layout.fragment_device, null, false, component);
  }

  public static FragmentDeviceBinding bind(@NonNull View view) {
    // The view must come from an inflated fragment_device tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the inherited bind's result for fragment_device to this type.
    return (FragmentDeviceBinding)bind(component, view, R.layout.fragment_device);
  }
}

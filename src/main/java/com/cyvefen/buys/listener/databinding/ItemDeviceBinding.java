/*
 * Base class of the binding for item_device, exposing the RotateControlView and five ImageView
 * buttons as public final fields assigned once in the constructor. Because five fields share the
 * ImageView type, only the constructor's alphabetical parameter order keeps a subclass from wiring
 * the wrong button, and the compiler cannot catch a swap. inflate creates R.layout.item_device
 * through ViewDataBinding.inflateInternal, and bind wraps an existing root. The overloads without
 * a component use DataBindingUtil's default.
 */
package com.cyvefen.buys.listener.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;
import com.cyvefen.buys.listener.util.RotateControlView;

/**
 * Holds the id-carrying views of R.layout.item_device: the volume knob and the playback and
 * volume buttons.
 */
public abstract class ItemDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivLast;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivUp;

  @NonNull
  public final RotateControlView vRotate;

  /**
   * This parameter order differs from the order of the views in the layout, so callers must map
   * each view to its parameter by name.
   */
  protected ItemDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDown, ImageView ivLast, ImageView ivNext, ImageView ivPlay, ImageView ivUp,
      RotateControlView vRotate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDown = ivDown;
    this.ivLast = ivLast;
    this.ivNext = ivNext;
    this.ivPlay = ivPlay;
    this.ivUp = ivUp;
    this.vRotate = vRotate;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root.
    return ViewDataBinding.<ItemDeviceBinding>inflateInternal(inflater, R.layout.item_device, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDeviceBinding>inflateInternal(inflater, R.layout.item_device, null, false, component);
  }

  public static ItemDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be an item_device root tagged "layout/item_device_0"; other tags make the
    // mapper throw.
    return (ItemDeviceBinding)bind(component, view, R.layout.item_device);
  }
}

/*
 * Typed access to the scan screen's views as public final fields. They are set once by the
 * constructor from views the runtime located, so a caller can use them right after inflate or
 * bind. inflate goes through ViewDataBinding.inflateInternal with R.layout.fragment_scan, and bind
 * looks up the binding of an existing root view. Both reach FragmentScanBindingImpl through the
 * app's mapper, and the overloads without a component use DataBindingUtil's default one.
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
import com.cyvefen.buys.listener.util.MRecycleView;
import com.cyvefen.buys.listener.util.MTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the id-carrying views of R.layout.fragment_scan: the refresh layout, its list and the
 * empty-list text.
 */
public abstract class FragmentScanBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout lRefresh;

  @NonNull
  public final MRecycleView rv;

  @NonNull
  public final MTextView tvNoDevice;

  /**
   * Views are passed in alphabetical field order: lRefresh, rv, tvNoDevice.
   */
  protected FragmentScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SmartRefreshLayout lRefresh, MRecycleView rv, MTextView tvNoDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lRefresh = lRefresh;
    this.rv = rv;
    this.tvNoDevice = tvNoDevice;
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentScanBinding>inflateInternal(inflater, R.layout.fragment_scan, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout attributes of the root element are not applied.
    return ViewDataBinding.<FragmentScanBinding>inflateInternal(inflater, R.layout.fragment_scan, null, false, component);
  }

  public static FragmentScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScanBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws unless the view's tag is "layout/fragment_scan_0".
    return (FragmentScanBinding)bind(component, view, R.layout.fragment_scan);
  }
}

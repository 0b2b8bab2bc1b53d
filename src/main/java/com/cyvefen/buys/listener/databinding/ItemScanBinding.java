/*
 * Gives typed access to the id-carrying views of R.layout.item_scan. The root of that layout is a
 * SwipeRevealLayout, exposed as lSwipe, so getRoot and lSwipe are the same view. inflate builds a
 * new row tree and bind wraps an existing one, both by the item_scan layout id. The subclass fills
 * these final fields once in the constructor.
 */
package com.cyvefen.buys.listener.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.cyvefen.buys.listener.util.MEditText;
import com.cyvefen.buys.listener.util.MTextView;

/**
 * Holds the id-carrying views of R.layout.item_scan, one row of the scan list. lSwipe is the
 * layout's root.
 */
public abstract class ItemScanBinding extends ViewDataBinding {
  @NonNull
  public final MEditText etName;

  @NonNull
  public final ImageView ivIsConnected;

  @NonNull
  public final FrameLayout lDel;

  @NonNull
  public final LinearLayout lItem;

  @NonNull
  public final SwipeRevealLayout lSwipe;

  @NonNull
  public final MTextView tvAux;

  @NonNull
  public final MTextView tvMac;

  @NonNull
  public final MTextView tvSub;

  @NonNull
  public final MTextView tvType;

  /**
   * Parameters come in alphabetical order of field name. tvAux, tvMac, tvSub and tvType are all
   * MTextView, so mixing up their positions would still compile but would show each text in the
   * wrong label.
   */
  protected ItemScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MEditText etName, ImageView ivIsConnected, FrameLayout lDel, LinearLayout lItem,
      SwipeRevealLayout lSwipe, MTextView tvAux, MTextView tvMac, MTextView tvSub,
      MTextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etName = etName;
    this.ivIsConnected = ivIsConnected;
    this.lDel = lDel;
    this.lItem = lItem;
    this.lSwipe = lSwipe;
    this.tvAux = tvAux;
    this.tvMac = tvMac;
    this.tvSub = tvSub;
    this.tvType = tvType;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters for the row and the caller
   * adds the view itself.
   */
  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemScanBinding>inflateInternal(inflater, R.layout.item_scan, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the row root's layout_ attributes are not resolved until the row
   * is placed in one.
   */
  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemScanBinding>inflateInternal(inflater, R.layout.item_scan, null, false, component);
  }

  /**
   * Wraps a row view already inflated from item_scan.
   */
  public static ItemScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemScanBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemScanBinding)bind(component, view, R.layout.item_scan);
  }
}

/*
 * Gives typed access to the id-carrying views of R.layout.item_params; the layout binds no
 * variables. Callers get an instance through inflate, which builds a new view tree, or through
 * bind, which wraps a tree that is already inflated. Both paths go through ViewDataBinding with
 * the item_params layout id, and the resulting subclass fills these final fields once in the
 * constructor. The fields never change afterwards, so they stay valid for as long as the view tree
 * does.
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
import com.cyvefen.buys.listener.util.MTextView;

/**
 * Holds the id-carrying views of R.layout.item_params: the EQ rows, the audio input row, the
 * version row and the reset button. The row containers are FrameLayouts so they can anchor the
 * spinner popup.
 */
public abstract class ItemParamsBinding extends ViewDataBinding {
  @NonNull
  public final MTextView btnReset;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivNewVersion;

  @NonNull
  public final LinearLayout lAudioIn;

  @NonNull
  public final FrameLayout lBass;

  @NonNull
  public final FrameLayout lHighpass;

  @NonNull
  public final FrameLayout lInput;

  @NonNull
  public final FrameLayout lMidrange;

  @NonNull
  public final FrameLayout lTreble;

  @NonNull
  public final LinearLayout lVersion;

  @NonNull
  public final MTextView tvBass;

  @NonNull
  public final MTextView tvHighpass;

  @NonNull
  public final MTextView tvInput;

  @NonNull
  public final MTextView tvMidrange;

  @NonNull
  public final MTextView tvTreble;

  @NonNull
  public final MTextView tvVersion;

  /**
   * The view parameters come in alphabetical order of field name, not in layout order, so a
   * subclass must pass each slot in the matching position. Swapping two views of the same type,
   * such as two of the FrameLayout rows, would still compile but would attach each row to the
   * wrong field.
   */
  protected ItemParamsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MTextView btnReset, ImageView ivBg, ImageView ivNewVersion, LinearLayout lAudioIn,
      FrameLayout lBass, FrameLayout lHighpass, FrameLayout lInput, FrameLayout lMidrange,
      FrameLayout lTreble, LinearLayout lVersion, MTextView tvBass, MTextView tvHighpass,
      MTextView tvInput, MTextView tvMidrange, MTextView tvTreble, MTextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReset = btnReset;
    this.ivBg = ivBg;
    this.ivNewVersion = ivNewVersion;
    this.lAudioIn = lAudioIn;
    this.lBass = lBass;
    this.lHighpass = lHighpass;
    this.lInput = lInput;
    this.lMidrange = lMidrange;
    this.lTreble = lTreble;
    this.lVersion = lVersion;
    this.tvBass = tvBass;
    this.tvHighpass = tvHighpass;
    this.tvInput = tvInput;
    this.tvMidrange = tvMidrange;
    this.tvTreble = tvTreble;
    this.tvVersion = tvVersion;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the caller adds the
   * returned tree itself. When it is true, the new tree is added to root straight away.
   */
  @NonNull
  public static ItemParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemParamsBinding>inflateInternal(inflater, R.layout.item_params, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root are not resolved until the view
   * is placed in a parent.
   */
  @NonNull
  public static ItemParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemParamsBinding>inflateInternal(inflater, R.layout.item_params, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_params instead of inflating a new one.
   */
  public static ItemParamsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemParamsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemParamsBinding)bind(component, view, R.layout.item_params);
  }
}

/*
 * Resolves binding classes for the app's layouts. NAMES and LAYOUTS are parallel arrays: index i
 * gives both the layout name used in the root tag and its resource id, and the switch in
 * getDataBinder relies on the same index order to pick the Impl class. getDataBinder finds the
 * index for a layout id, checks the root view's tag against that name, then builds the binding.
 * getLayoutId maps a tag back to the resource id, and no other mappers are depended on.
 */
package com.cyvefen.buys.listener;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.databinding.DialogBooleanBindingImpl;
import com.cyvefen.buys.listener.databinding.DialogHelpBindingImpl;
import com.cyvefen.buys.listener.databinding.DialogPermissionsBindingImpl;
import com.cyvefen.buys.listener.databinding.DialogPrivacyAgreementBindingImpl;
import com.cyvefen.buys.listener.databinding.DialogUpdatingBindingImpl;
import com.cyvefen.buys.listener.databinding.DialogUserAgreementBindingImpl;
import com.cyvefen.buys.listener.databinding.FragmentDeviceBindingImpl;
import com.cyvefen.buys.listener.databinding.FragmentScanBindingImpl;
import com.cyvefen.buys.listener.databinding.ItemDeviceBindingImpl;
import com.cyvefen.buys.listener.databinding.ItemParamsBindingImpl;
import com.cyvefen.buys.listener.databinding.ItemScanBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each layout that has a binding to its Impl class. A layout's root must carry the tag
 * "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Must stay in the same order as LAYOUTS and as the switch cases; inserting a layout anywhere
   * but the end shifts every later index.
   */
  private static final String[] NAMES = {"dialog_boolean", "dialog_help", "dialog_permissions",
      "dialog_privacy_agreement", "dialog_updating", "dialog_user_agreement", "fragment_device",
      "fragment_scan", "item_device", "item_params", "item_scan"};

  private static final int[] LAYOUTS = {R.layout.dialog_boolean, R.layout.dialog_help,
      R.layout.dialog_permissions, R.layout.dialog_privacy_agreement, R.layout.dialog_updating,
      R.layout.dialog_user_agreement, R.layout.fragment_device, R.layout.fragment_scan,
      R.layout.item_device, R.layout.item_params, R.layout.item_scan};

  /**
   * Index 0 is the only BR id this mapper can turn into a name.
   */
  private static final String[] BR_KEYS = {"_all"};

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in LAYOUTS gives null rather than an exception.
    int i = indexOf(layoutId);
    if (i < 0) {
      return null;
    }
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Example: for R.layout.item_scan, i is 10 and the tag must equal "layout/item_scan_0"; any
    // other tag throws.
    if (!("layout/" + NAMES[i] + "_0").equals(tag)) {
      throw new IllegalArgumentException("The tag for " + NAMES[i] + " is invalid. Received: " + tag);
    }
    switch (i) {
      case 0: return new DialogBooleanBindingImpl(component, view);
      case 1: return new DialogHelpBindingImpl(component, view);
      case 2: return new DialogPermissionsBindingImpl(component, view);
      case 3: return new DialogPrivacyAgreementBindingImpl(component, view);
      case 4: return new DialogUpdatingBindingImpl(component, view);
      case 5: return new DialogUserAgreementBindingImpl(component, view);
      case 6: return new FragmentDeviceBindingImpl(component, view);
      case 7: return new FragmentScanBindingImpl(component, view);
      case 8: return new ItemDeviceBindingImpl(component, view);
      case 9: return new ItemParamsBindingImpl(component, view);
      // The default covers index 10, item_scan; it is reached only after indexOf found the id, so
      // an unknown layout never lands here.
      default: return new ItemScanBindingImpl(component, view);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    for (int i = 0; i < NAMES.length; i++) {
      if (("layout/" + NAMES[i] + "_0").equals(tag)) {
        return LAYOUTS[i];
      }
    }
    // 0 means the tag belongs to no layout known here.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to BR_KEYS.length - 1, negatives included, give null; 0 gives "_all" and 1
    // gives null.
    return localId >= 0 && localId < BR_KEYS.length ? BR_KEYS[localId] : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<>(0);
  }

  /**
   * Linear search where the first match wins; returns -1 when the id is absent.
   */
  private static int indexOf(int layoutId) {
    for (int i = 0; i < LAYOUTS.length; i++) {
      if (LAYOUTS[i] == layoutId) {
        return i;
      }
    }
    return -1;
  }
}

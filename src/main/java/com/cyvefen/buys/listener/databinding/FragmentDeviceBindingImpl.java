/*
 * Builds the fragment_device binding from two included layouts instead of id lookups. sIncludes
 * tells mapBindings to bind item_device and item_params under the root and place them in slots 1
 * and 2 of a three-slot array. The constructor hands them to the base class, registers each as
 * contained, then schedules a first rebind. Its own dirty flag covers only itself, so work counts
 * as pending if either child has any.
 */
package com.cyvefen.buys.listener.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.cyvefen.buys.listener.R;

/**
 * Variable-free binding whose two fields are the bindings of the included item_device and
 * item_params layouts. Rebinds, pending checks and the lifecycle owner are passed on to them.
 */
public class FragmentDeviceBindingImpl extends FragmentDeviceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        // The two includes are direct children of the root (slot 0) and fill slots 1 and 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Index 0 is the view holding the includes; the three arrays give, position by position,
        // each include's layout name, its slot and its layout id.
        sIncludes.setIncludes(0,
            new String[] {"item_device", "item_params"},
            new int[] {1, 2},
            new int[] {R.layout.item_device, R.layout.item_params});
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root plus the two includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.cyvefen.buys.listener.databinding.ItemDeviceBinding) bindings[1]
            , (com.cyvefen.buys.listener.databinding.ItemParamsBinding) bindings[2]
            );
        // Makes this binding the container of each child, so the children's rebind requests go
        // through it.
        setContainedBinding(this.itemDevice);
        setContainedBinding(this.itemParams);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The children are invalidated before requestRebind, so the single pass that follows
        // covers them too.
        itemDevice.invalidateAll();
        itemParams.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Asked only once this binding's own flag is clean; either child being pending gives true.
        if (itemDevice.hasPendingBindings()) {
            return true;
        }
        if (itemParams.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The children get the same owner as this binding.
        itemDevice.setLifecycleOwner(lifecycleOwner);
        itemParams.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Nothing of its own to bind; the included bindings run theirs.
        executeBindingsOn(itemDevice);
        executeBindingsOn(itemParams);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for item_params. At construction it walks the inflated tree once, collects the
 * id-carrying views into a 17-entry array and passes them to the base class fields. The layout has
 * no variables or observables, so its binding cycle is empty. invalidateAll marks the binding
 * dirty and schedules a rebind, executeBindings only clears the flag, and hasPendingBindings
 * reports whether that pass has run yet. Every method that touches the dirty flag does so while
 * holding this instance's monitor.
 */
package com.cyvefen.buys.listener.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;

/**
 * Variable-free binding that only looks up views by id.
 */
public class ItemParamsBindingImpl extends ItemParamsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. A view whose id is missing from this
     * map is not collected, and its constructor argument would be null.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; the ids below fill slots 1 to 16 in document order.
        sViewsWithIds.put(R.id.iv_bg, 1);
        sViewsWithIds.put(R.id.l_highpass, 2);
        sViewsWithIds.put(R.id.tv_highpass, 3);
        sViewsWithIds.put(R.id.l_bass, 4);
        sViewsWithIds.put(R.id.tv_bass, 5);
        sViewsWithIds.put(R.id.l_treble, 6);
        sViewsWithIds.put(R.id.tv_treble, 7);
        sViewsWithIds.put(R.id.l_midrange, 8);
        sViewsWithIds.put(R.id.tv_midrange, 9);
        sViewsWithIds.put(R.id.l_audio_in, 10);
        sViewsWithIds.put(R.id.l_input, 11);
        sViewsWithIds.put(R.id.tv_input, 12);
        sViewsWithIds.put(R.id.l_version, 13);
        sViewsWithIds.put(R.id.iv_new_version, 14);
        sViewsWithIds.put(R.id.tv_version, 15);
        sViewsWithIds.put(R.id.btn_reset, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemParamsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array size: slot 0 for the root plus slots 1 to 16. It must stay one more than
        // the highest slot number in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Example: tvBass is the eleventh view argument and reads bindings[5], because sViewsWithIds
     * puts tv_bass in slot 5.
     */
    private ItemParamsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's (alphabetical) order, not slot order.
        super(bindingComponent, root, 0
            , (com.cyvefen.buys.listener.util.MTextView) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[5]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[3]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[12]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[9]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[7]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[15]
            );
        // The base class has no field for the root LinearLayout in slot 0, so it is kept here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears whatever tag the inflated root carried before setRootTag records this binding on
        // it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending. The flag starts as all ones, is set to 1 by
            // invalidateAll, and drops to 0 once executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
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
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to bind, so this only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

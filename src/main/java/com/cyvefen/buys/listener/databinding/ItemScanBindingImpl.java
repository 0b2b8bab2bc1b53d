/*
 * Concrete binding for item_scan. The constructor gathers nine views: the root SwipeRevealLayout
 * in slot 0 and eight children in slots 1 to 8. It then passes them to the base class fields. The
 * layout has no variables, so the dirty flag only tracks whether the single empty executeBindings
 * pass has run.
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
 * Variable-free binding. The root sits in slot 0 and is exposed as lSwipe.
 */
public class ItemScanBindingImpl extends ItemScanBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers here, not the field names, decide which array entry each base constructor
     * argument reads.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; the ids below fill slots 1 to 8 in document order.
        sViewsWithIds.put(R.id.l_del, 1);
        sViewsWithIds.put(R.id.l_item, 2);
        sViewsWithIds.put(R.id.et_name, 3);
        sViewsWithIds.put(R.id.tv_type, 4);
        sViewsWithIds.put(R.id.tv_mac, 5);
        sViewsWithIds.put(R.id.iv_is_connected, 6);
        sViewsWithIds.put(R.id.tv_aux, 7);
        sViewsWithIds.put(R.id.tv_sub, 8);
    }

    public ItemScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is slot 0 for the root plus slots 1 to 8 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Example: etName, the first view argument, reads bindings[3] because et_name is put in slot
     * 3. lSwipe reads bindings[0], which is the root itself.
     */
    private ItemScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's (alphabetical) order, not slot order.
        super(bindingComponent, root, 0
            , (com.cyvefen.buys.listener.util.MEditText) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (com.chauthai.swipereveallayout.SwipeRevealLayout) bindings[0]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[7]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[5]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[8]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[4]
            );
        // lSwipe is the root, so its tag is cleared before setRootTag records this binding on it.
        this.lSwipe.setTag(null);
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
            // Stays pending until executeBindings sets the flag to 0; invalidateAll sets it back
            // to 1.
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

/*
 * Concrete binding for the permissions dialog. mapBindings walks the inflated tree into a
 * four-slot array guided by sViewsWithIds. The private constructor casts those slots into the
 * superclass fields and keeps the FrameLayout root as mboundView0. With no variables and no
 * observed fields, the only state is mDirtyFlags: invalidateAll sets it, hasPendingBindings reads
 * it and executeBindings clears it.
 */
package com.cyvefen.buys.listener.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;

public class DialogPermissionsBindingImpl extends DialogPermissionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the ids take slots 1 to 3. The constructor reads the same numbers
     * back; for example, btn_confirm at 3 becomes btnConfirm.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_content, 1);
        sViewsWithIds.put(R.id.l_agree, 2);
        sViewsWithIds.put(R.id.btn_confirm, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public DialogPermissionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the three id slots plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogPermissionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order is confirm (3), agree row (2), content (1), following the superclass parameters
        // rather than the slot numbers.
        super(bindingComponent, root, 0
            , (com.cyvefen.buys.listener.util.MTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[1]
            );
        // The cast needs the layout root to be a FrameLayout, or a ClassCastException is thrown.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the plain tag that marked the root for mapping. setRootTag then records this
        // binding on the root.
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
            // True from construction until the first executeBindings sets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since with 0 local fields nothing can change.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

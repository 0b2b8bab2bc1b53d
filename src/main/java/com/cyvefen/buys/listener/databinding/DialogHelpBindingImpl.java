/*
 * Binds the help dialog layout to typed view fields and does nothing else. The public constructor
 * has mapBindings walk the inflated root once into an eight-slot array, placing views by
 * sViewsWithIds. The private constructor casts each slot and passes it to the superclass. No
 * variables or observed fields are wired, so mDirtyFlags is the only state: invalidateAll sets it
 * and asks for a rebind, hasPendingBindings reads it, and executeBindings clears it without
 * touching any view.
 */
package com.cyvefen.buys.listener.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvefen.buys.listener.R;

public class DialogHelpBindingImpl extends DialogHelpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.l_mail, 2);
        sViewsWithIds.put(R.id.tv_mail, 3);
        sViewsWithIds.put(R.id.l_phone, 4);
        sViewsWithIds.put(R.id.tv_phone, 5);
        sViewsWithIds.put(R.id.l_address, 6);
        sViewsWithIds.put(R.id.tv_address, 7);
    }

    public DialogHelpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the seven id slots plus the root at slot 0. Adding an id to sViewsWithIds means
        // raising this count as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogHelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, so nothing is observed. The casts must follow the superclass
        // constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[7]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[3]
            , (com.cyvefen.buys.listener.util.MTextView) bindings[5]
            );
        // Clears the plain tag on lDialog. setRootTag then records this binding on the root, so a
        // later bind on that view returns this object.
        this.lDialog.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags from all ones to 1 and schedules the first executeBindings.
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
            // Any non-zero value counts, so both the initial all-ones value and 1 report pending
            // until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every variableId and value, null included.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, which turns hasPendingBindings false after the first pass.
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

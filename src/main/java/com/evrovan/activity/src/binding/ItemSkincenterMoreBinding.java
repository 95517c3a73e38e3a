/*
 * Binds the item_skincenter_more layout, which has one mapped TextView inside a private
 * RelativeLayout root. mapBindings returns a two-slot array in one pass over the tree: the root at
 * 0 and moreText at 1. A dirty flag, set at construction and by invalidateAll and cleared by
 * executeBindings, is the only other state. No view is written by a pass.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;

public class ItemSkincenterMoreBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The only mapped id, skin_center_more, takes slot 1.
        sViewsWithIds.put(R.id.skin_center_more, 1);
    }
    // views
    @NonNull
    public final TextView moreText;
    /**
     * Private; kept only to clear the root's tag.
     */
    @NonNull
    private final RelativeLayout mRootLayout;

    /**
     * -1 marks the binding pending from construction.
     */
    private long dirtyState = -1;
    public ItemSkincenterMoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root plus moreText.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mRootLayout = (RelativeLayout) bindings[0];
        // Drops the layout marker tag that bind compared.
        this.mRootLayout.setTag(null);
        this.moreText = (TextView) bindings[1];
        setRootTag(root);
        // Raises the flag and asks for a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the instance lock, which the readers also take.
            dirtyState = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero, including -1, means a pass is due.
            if (dirtyState != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyState = 0;
        synchronized (this) {
            dirtyState = this.dirtyState;
            // Resets the flag inside the lock; the views are left as they are.
            this.dirtyState = 0;
        }
    }


    @NonNull
    public static ItemSkincenterMoreBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws unless the view's tag equals the item_skincenter_more string; a null tag throws
        // too.
        if (!"layout/item_skincenter_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSkincenterMoreBinding(bindingComponent, view);
    }
}

/*
 * Gives typed access to the voucher list screen: a network error view, an empty-data view and a
 * recycler list inside a constraint layout. The static table places the three id-bearing views in
 * slots after the root. The constructor casts each slot into a field and sets the dirty flag
 * through invalidateAll. That lock-guarded flag is the only state shared by the rebind methods.
 * bind checks the root's layout tag before constructing.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.evrovan.activity.src.R;

public class MyVoucherFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // The error and empty views take slots 1 and 2 and the list takes slot 3, matching the
        // reads in the constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.net_error_view, 1);
        viewsWithIds.put(R.id.no_data_view, 2);
        viewsWithIds.put(R.id.recyclerview_voucher_list, 3);
    }
    
    @Nullable
    public final View netErrorView;
    @Nullable
    public final View noDataView;
    /**
     * Kept private; callers get the root from the base class through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final LRecyclerView voucherList;

    /**
     * -1 sets every bit, so the binding counts as pending from construction onward.
     */
    private long dirtyFlags = -1L;

    public MyVoucherFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 plus the three ids.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.netErrorView = (View) bindings[1];
        this.noDataView = (View) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root tag is cleared after mapping, and setRootTag then records this binding on the
        // root.
        this.rootLayout.setTag(null);
        this.voucherList = (LRecyclerView) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks one dirty bit under the lock and schedules a rebind through the base
                // class.
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Same lock as the writers, so the check sees the latest flag value.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist for this layout, so every id is reported as handled.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing together under the lock means one pass consumes all pending
            // invalidations.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static MyVoucherFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged fragment_my_voucher_0 is accepted; anything else throws.
        if (!"layout/fragment_my_voucher_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyVoucherFragmentBinding(bindingComponent, view);
    }

}

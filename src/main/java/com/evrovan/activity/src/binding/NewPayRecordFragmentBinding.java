/*
 * Gives typed access to the payment record fragment: a network error view, an empty-data view and
 * a pull-to-refresh list in a constraint layout. The static table sends the three ids to slots 1
 * to 3, and the constructor casts those slots into fields. The binding's state is a lock-guarded
 * dirty flag, which invalidateAll sets, executeBindings clears and hasPendingBindings reads. bind
 * refuses a root whose tag is not this layout's name.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.evrovan.activity.src.R;
import com.evrovan.base.view.pullrefreshview.BookRackPullToRefreshListView;

public class NewPayRecordFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // These are the same three ids and slots as in the activity record binding, but bind
        // accepts only the pay record layout tag.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.net_error_view, 1);
        viewsWithIds.put(R.id.no_data_view, 2);
        viewsWithIds.put(R.id.ptrlv_activity_record_list, 3);
    }
    
    @Nullable
    public final View netErrorView;
    @Nullable
    public final View noDataView;
    @NonNull
    public final BookRackPullToRefreshListView recordList;
    /**
     * Private root; reach it through getRoot in the base class.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Every bit set at start, so pending work is reported until the first pass.
     */
    private long dirtyFlags = -1L;

    public NewPayRecordFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 4 covers the root and three ids; a cast to the wrong view type here would throw
        // ClassCastException.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.netErrorView = (View) bindings[1];
        this.noDataView = (View) bindings[2];
        this.recordList = (BookRackPullToRefreshListView) bindings[3];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then stores this binding on the root
        // view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 inside the lock, then requestRebind schedules the pass outside it.
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag, such as the initial -1 or 1 after invalidateAll, means a rebind is
            // pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is reported as set, and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset in one locked step, leaving the flag at 0 after a pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static NewPayRecordFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root tagged fragment_activity_record_0 fails here even though its ids match, because
        // only this layout's tag is accepted.
        if (!"layout/fragment_new_pay_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewPayRecordFragmentBinding(bindingComponent, view);
    }

}

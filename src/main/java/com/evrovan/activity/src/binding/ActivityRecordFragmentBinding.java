/*
 * Gives typed access to the views of the activity record fragment: a network error view, an
 * empty-data view and a pull-to-refresh list inside a constraint layout. The constructor maps the
 * root and the three id-bearing views into a four-slot array and copies each slot into a field.
 * The lock-guarded dirty flag records whether a rebind is pending. Instances come from bind, which
 * only accepts a root tagged with this layout's name.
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

public class ActivityRecordFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // Slot 0 is reserved for the root, so the three ids occupy slots 1, 2 and 3.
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
     * The root is private; outside code reaches it through getRoot in the base class.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Initial value -1 has all bits set, which counts as pending until the first rebind clears it.
     */
    private long dirtyFlags = -1L;

    public ActivityRecordFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Array size 4 is one root slot plus three id slots; each cast below must match the view
        // type declared in the layout or it throws ClassCastException.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.netErrorView = (View) bindings[1];
        this.noDataView = (View) bindings[2];
        this.recordList = (BookRackPullToRefreshListView) bindings[3];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Removes the root's layout tag after mapping; setRootTag then attaches this binding to
        // the root view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is used, because this layout has nothing bound that needs a finer
                // mask.
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the starting -1, means work is pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as accepted without storing it, since this binding keeps no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so change notifications never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags inside the lock that invalidateAll also takes, so a
        // concurrent invalidate is not lost between the read and the reset.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityRecordFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // For example, a root tagged layout/fragment_activity_record_0 passes, while a null tag
        // throws with "null" in the message.
        if (!"layout/fragment_activity_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRecordFragmentBinding(bindingComponent, view);
    }

}

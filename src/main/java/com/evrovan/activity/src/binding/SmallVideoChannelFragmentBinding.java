/*
 * Gives typed access to the small video channel fragment: a recycler list of videos plus a failure
 * view and a loading view in a constraint layout. The constructor maps the root and three
 * id-bearing views into a four-slot array and keeps each as a field. A dirty flag guarded by the
 * instance lock records whether a rebind is pending. invalidateAll sets it, executeBindings clears
 * it and hasPendingBindings reads it. bind is the checked way in and throws for any root without
 * this layout's tag.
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
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.ListLoadingView;

public class SmallVideoChannelFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // The list takes slot 1, the failure view slot 2 and the loading view slot 3; slot 0 is
        // the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.video_recycle, 1);
        viewsWithIds.put(R.id.failed_view, 2);
        viewsWithIds.put(R.id.loading_view, 3);
    }
    
    @NonNull
    public final FailedView failedView;
    @NonNull
    public final ListLoadingView loadingView;
    /**
     * Private root; outside code uses getRoot from the base class.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final LRecyclerView videoList;

    /**
     * Starts with all bits set, so a fresh binding reports pending work.
     */
    private long dirtyFlags = -1L;

    public SmallVideoChannelFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the root plus three ids; the casts below depend on the layout declaring these
        // exact view types.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.failedView = (FailedView) bindings[2];
        this.loadingView = (ListLoadingView) bindings[3];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root tag once mapped, and setRootTag then records this binding on the root
        // view.
        this.rootLayout.setTag(null);
        this.videoList = (LRecyclerView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit is set under the lock before requestRebind schedules a pass.
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero, whether -1 or 1, means a rebind is still owed.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as accepted, and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The read and reset share one locked block, so no invalidation slips between them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static SmallVideoChannelFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // For example, a root tagged layout/fragment_small_video_channel_0 passes, while a null
        // tag throws with "null" in the message.
        if (!"layout/fragment_small_video_channel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SmallVideoChannelFragmentBinding(bindingComponent, view);
    }

}

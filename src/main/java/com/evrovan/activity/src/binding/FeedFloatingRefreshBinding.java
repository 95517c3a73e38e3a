/*
 * Holds typed references to the views of one inflated layout: a root linear layout, a tips layout,
 * a refresh layout and a refresh icon. The constructor takes the array that mapBindings fills
 * using the ID-to-slot table below, and copies each slot into a final field. Nothing is bound to
 * data, so the dirty flag only records whether a rebind is pending, and executeBindings merely
 * clears it.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.activity.src.R;

public class FeedFloatingRefreshBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view ID to its slot in the bindings array. Slot 0 is kept for the root, so the
        // highest slot here, 3, means mapBindings is asked for 4 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tips_layout, 1);
        sViewsWithIds.put(R.id.refresh_layout, 2);
        sViewsWithIds.put(R.id.refresh_ic, 3);
    }
    // views
    @NonNull
    public final com.evrovan.night.widget.NightImageView refreshIcon;
    @NonNull
    public final com.evrovan.night.widget.NightLinearLayout refreshLayout;
    @NonNull
    public final LinearLayout tipsLayout;
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts with all bits set, so a pending rebind is reported even before invalidateAll narrows
     * this to one bit.
     */
    private long dirtyFlags = -1L;

    public FeedFloatingRefreshBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the root's tag removes the layout tag string that bind checks.
        this.rootLayout.setTag(null);
        this.refreshIcon = (com.evrovan.night.widget.NightImageView) bindings[3];
        this.refreshLayout = (com.evrovan.night.widget.NightLinearLayout) bindings[2];
        this.tipsLayout = (LinearLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reset under the lock so that hasPendingBindings turns false. No view is changed
            // here.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static FeedFloatingRefreshBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/layout_feed_floating_refresh_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FeedFloatingRefreshBinding(bindingComponent, view);
    }
}

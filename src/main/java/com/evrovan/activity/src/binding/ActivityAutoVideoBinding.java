/*
 * Keeps direct references to the views of the activity_auto_video layout: a RelativeLayout root, a
 * RecyclerView, an ImageButton and a plain View. The constructor walks the inflated tree once
 * through mapBindings and casts each slot of the returned array into a final field, using the slot
 * numbers fixed in sViewsWithIds. No variables or observed fields exist, so the dirty flag is the
 * only mutable state: construction and invalidateAll raise it, and executeBindings clears it
 * without touching any view.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.R;

public class ActivityAutoVideoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is reserved
        // for the root, so numbering starts at 1. For example btn_back is put at 2, which is why
        // btnBack reads bindings[2].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_list, 1);
        sViewsWithIds.put(R.id.btn_back, 2);
        sViewsWithIds.put(R.id.mask_view, 3);
    }
    // views
    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final View maskView;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RecyclerView videoList;

    /**
     * Starts at -1, with every bit set, so a new binding reports pending work until its first
     * pass.
     */
    private long dirtyState = -1;
    public ActivityAutoVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 4 covers slot 0 for the root plus slots 1 to 3 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnBack = (ImageButton) bindings[2];
        this.maskView = (View) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked, once the root has been matched to this class.
        this.rootLayout.setTag(null);
        this.videoList = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the same lock that hasPendingBindings and executeBindings read under, so
        // they see the flag set here.
        synchronized (this) {
            dirtyState = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyState != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is accepted and the value is not kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered 0 observed fields, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyState = 0;
        synchronized (this) {
            // Takes and clears the flag in one locked step; no view is written afterwards, so a
            // pass only makes hasPendingBindings return false.
            dirtyState = this.dirtyState;
            this.dirtyState = 0;
        }
    }


    @NonNull
    public static ActivityAutoVideoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag equals this layout's tag string; any other tag, including
        // null, throws a RuntimeException that names the tag it found.
        if (!"layout/activity_auto_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAutoVideoBinding(bindingComponent, view);
    }
}

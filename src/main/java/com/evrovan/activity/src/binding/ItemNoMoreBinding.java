/*
 * Binds the item_no_more layout: a ConstraintLayout root kept private, plus a ProgressBar and two
 * TextViews exposed as final fields. mapBindings fills a four-slot array in one pass over the view
 * tree, and the constructor casts each slot by the number that sViewsWithIds gives its id. The
 * only mutable state is the dirty flag. Construction or invalidateAll sets it, and executeBindings
 * clears it without writing to any view.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.activity.src.R;

public class ItemNoMoreBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // loading_view goes to slot 1, so loadingView casts bindings[1]; slot 0 is the root and
        // takes no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_view, 1);
        sViewsWithIds.put(R.id.loading_text, 2);
        sViewsWithIds.put(R.id.tv_notify, 3);
    }
    // views
    @NonNull
    public final TextView loadingText;
    @NonNull
    public final ProgressBar loadingView;
    @NonNull
    private final ConstraintLayout mRootLayout;
    @NonNull
    public final TextView tvNotify;

    /**
     * -1 sets all bits, so hasPendingBindings returns true before the first pass.
     */
    private long dirtyState = -1;
    public ItemNoMoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.loadingText = (TextView) bindings[2];
        this.loadingView = (ProgressBar) bindings[1];
        this.mRootLayout = (ConstraintLayout) bindings[0];
        // Drops the layout marker tag that bind validated.
        this.mRootLayout.setTag(null);
        this.tvNotify = (TextView) bindings[3];
        setRootTag(root);
        // Raises the flag and asks the base class to schedule a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyState = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (dirtyState != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id without storing anything, since none are declared.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyState = 0;
        synchronized (this) {
            dirtyState = this.dirtyState;
            // Clearing inside the lock means an invalidateAll that races with this pass is either
            // cleared here or stays set for the next pass.
            this.dirtyState = 0;
        }
    }


    @NonNull
    public static ItemNoMoreBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A tag from another layout, or a missing tag, throws before any view is cast.
        if (!"layout/item_no_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNoMoreBinding(bindingComponent, view);
    }
}

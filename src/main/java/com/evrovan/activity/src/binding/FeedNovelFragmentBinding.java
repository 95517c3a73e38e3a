/*
 * Gives typed access to the novel feed fragment, which is a linear layout holding a single
 * recycler list. The constructor maps the root and the list into a two-slot array, keeps both as
 * fields and marks the binding dirty. invalidateAll, hasPendingBindings and executeBindings share
 * a lock-guarded dirty flag that records whether a rebind is pending. bind is the checked entry
 * point and throws for a root not tagged with this layout's name.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.evrovan.activity.src.R;

public class FeedNovelFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // A single id is mapped to slot 1, leaving slot 0 for the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.weixinread_webview_list, 1);
    }
    
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final LRecyclerView webviewList;

    /**
     * Starts at -1 so every bit reads as dirty until the first pass clears it.
     */
    private long dirtyFlags = -1L;

    public FeedNovelFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 2 fits exactly the root and the one list.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag once it has been read, and setRootTag below ties this
        // binding to the root.
        this.rootLayout.setTag(null);
        this.webviewList = (LRecyclerView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no variables or observables are tracked.
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a pass is still owed, including the initial -1.
            if (this.dirtyFlags != 0) {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and zeroes the flag in one locked block, so a racing invalidateAll either
            // lands before the read or sets the flag again afterward.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static FeedNovelFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws when the tag is null or belongs to another layout, so the slot casts never run on
        // an unexpected tree.
        if (!"layout/fragment_feed_novel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FeedNovelFragmentBinding(bindingComponent, view);
    }

}

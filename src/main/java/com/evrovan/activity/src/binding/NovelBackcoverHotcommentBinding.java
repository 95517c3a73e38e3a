/*
 * Exposes the views of an inflated layout: two linear layouts, a RecyclerView and five text views,
 * all under a private root relative layout. The constructor unpacks the nine-entry array from
 * mapBindings by slot into final fields, then attaches the binding to the root and schedules a
 * rebind. Nothing is bound to data, so the remaining methods only set, test and clear a single
 * dirty flag.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evrovan.activity.src.R;

public class NovelBackcoverHotcommentBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 8 follow put order, and the constructor must read the same numbers; for
        // example, ll_no_hot_comments at slot 5 becomes noHotCommentsLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_all_hot_comments, 1);
        sViewsWithIds.put(R.id.recyclerview_hot_comment_list, 2);
        sViewsWithIds.put(R.id.tv_all_hot_comments_num, 3);
        sViewsWithIds.put(R.id.tv_comment_publish, 4);
        sViewsWithIds.put(R.id.ll_no_hot_comments, 5);
        sViewsWithIds.put(R.id.tv_no_comment, 6);
        sViewsWithIds.put(R.id.tv_no_data_publish, 7);
        sViewsWithIds.put(R.id.tv_item_divider, 8);
    }
    // views
    @NonNull
    public final android.widget.TextView allHotCommentsNum;
    @NonNull
    public final android.widget.TextView commentPublish;
    @NonNull
    public final android.widget.TextView itemDivider;
    @NonNull
    public final android.widget.TextView noCommentText;
    @NonNull
    public final android.widget.TextView noDataPublish;
    @NonNull
    public final android.widget.LinearLayout allHotCommentsLayout;
    @NonNull
    public final android.widget.LinearLayout noHotCommentsLayout;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView hotCommentList;

    /**
     * Begins with all bits on, so hasPendingBindings is true right after field initialization.
     */
    private long dirtyFlags = -1L;

    public NovelBackcoverHotcommentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 9 covers slot 0 for the root plus slots 1 to 8 from the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.allHotCommentsLayout = (android.widget.LinearLayout) bindings[1];
        this.noHotCommentsLayout = (android.widget.LinearLayout) bindings[5];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Removes the layout tag from the root once mapping has used it.
        this.rootLayout.setTag(null);
        this.hotCommentList = (android.support.v7.widget.RecyclerView) bindings[2];
        this.allHotCommentsNum = (android.widget.TextView) bindings[3];
        this.commentPublish = (android.widget.TextView) bindings[4];
        this.itemDivider = (android.widget.TextView) bindings[8];
        this.noCommentText = (android.widget.TextView) bindings[6];
        this.noDataPublish = (android.widget.TextView) bindings[7];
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
            // Any nonzero flag value, including the initial -1, counts as a pending rebind.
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
        // No observed fields exist, so a field change never triggers a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing under the lock leaves no pending rebind; no view is updated.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static NovelBackcoverHotcommentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/layout_novel_backcover_hotcomment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NovelBackcoverHotcommentBinding(bindingComponent, view);
    }
}

/*
 * Binds the relative news entry item: a ConstraintLayout root with a thumbnail, a title row, the
 * entry text and a footer divider. viewIds maps five ids to slots 1 to 5, and mapBindings returns
 * a six-slot array with the root in slot 0. The constructor reads those slots into fields, so the
 * table and the casts must stay in step. No variables are bound, so invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear one bit, and bind guards
 * construction with a tag check.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;

public class WxRelativeItemEntryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.news_thumb, 1);
        viewIds.put(R.id.title_layout, 2);
        // news_title takes slot 3 and news_entry slot 4, so title reads bindings[3] and entryText
        // bindings[4].
        viewIds.put(R.id.news_title, 3);
        viewIds.put(R.id.news_entry, 4);
        viewIds.put(R.id.foot_divider, 5);
    }
    // views
    @NonNull
    public final android.view.View footDivider;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final com.evrovan.night.widget.NightTextView entryText;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView thumb;
    @NonNull
    public final com.evrovan.night.widget.NightTextView title;
    @NonNull
    public final android.widget.LinearLayout titleLayout;

    public WxRelativeItemEntryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewIds);
        this.footDivider = (android.view.View) bindings[5];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Only the root's tag is cleared; the five inner views are located by id.
        this.rootLayout.setTag(null);
        this.entryText = (com.evrovan.night.widget.NightTextView) bindings[4];
        this.thumb = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[1];
        this.title = (com.evrovan.night.widget.NightTextView) bindings[3];
        this.titleLayout = (android.widget.LinearLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Before invalidateAll runs the field holds all ones, and afterwards it holds 0x1
            // until a rebind clears it; either way this returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static WxRelativeItemEntryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag does not mark the wx_relative_item_entry layout throws before
        // construction.
        if (!"layout/wx_relative_item_entry_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WxRelativeItemEntryBinding(bindingComponent, view);
    }
}

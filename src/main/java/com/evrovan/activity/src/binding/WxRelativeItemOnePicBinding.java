/*
 * Binds the single-picture relative news item: a RelativeLayout root with a thumbnail, a title and
 * a footer divider. mapBindings fills four slots, with the root in slot 0 and the ids from viewIds
 * in 1 to 3, and the constructor casts them into fields. It shares the news_thumb, news_title and
 * foot_divider ids with WxRelativeItemEntryBinding but at different slots, so each class's table
 * matches only its own casts. With no variables, the dirty-flag methods just set and clear one
 * bit.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;

public class WxRelativeItemOnePicBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.news_thumb, 1);
        // news_title is slot 2 here, so title reads bindings[2], and foot_divider is slot 3.
        viewIds.put(R.id.news_title, 2);
        viewIds.put(R.id.foot_divider, 3);
    }
    // views
    @NonNull
    public final android.view.View footDivider;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView thumb;
    @NonNull
    public final com.evrovan.night.widget.NightTextView title;

    public WxRelativeItemOnePicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIds);
        this.footDivider = (android.view.View) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thumb = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[1];
        this.title = (com.evrovan.night.widget.NightTextView) bindings[2];
        setRootTag(root);
        // Called last, after every field is assigned, so the requested rebind starts from a fully
        // built binding.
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
            // Clearing the flags under the lock is the whole pass; afterwards hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static WxRelativeItemOnePicBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws unless the root's tag marks the wx_relative_item_one_pic layout.
        if (!"layout/wx_relative_item_one_pic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WxRelativeItemOnePicBinding(bindingComponent, view);
    }
}

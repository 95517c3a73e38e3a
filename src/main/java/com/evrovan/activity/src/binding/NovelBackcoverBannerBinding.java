/*
 * Binds a two-view layout: a root relative layout, kept private, and one image view exposed as
 * bannerIcon. mapBindings is asked for 2 slots, slot 0 for the root and slot 1 from the
 * single-entry ID table, and the constructor casts each one. The remaining methods only maintain a
 * dirty flag, because no variables or observable fields are declared.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evrovan.activity.src.R;

public class NovelBackcoverBannerBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.novel_banner_icon, 1);
    }
    // views
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView bannerIcon;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    private long dirtyFlags = -1L;

    public NovelBackcoverBannerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 2 is the table's highest slot, 1, plus one for the root at slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bannerIcon = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so this write cannot interleave with the read-and-reset in executeBindings.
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
        // Any variableId is reported as set, although nothing is stored.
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static NovelBackcoverBannerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must still carry this layout's exact tag string; otherwise the tag is put
        // in the exception message.
        if (!"layout/layout_novel_backcover_banner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NovelBackcoverBannerBinding(bindingComponent, view);
    }
}

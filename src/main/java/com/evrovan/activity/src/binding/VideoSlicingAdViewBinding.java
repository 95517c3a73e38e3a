/*
 * Binds the video slicing ad layout: a RelativeLayout root holding an image, a time and close row,
 * a see-detail row and a title, all resolved once by mapBindings in the constructor. viewIds
 * assigns each id a slot from 1 to 7, and slot 0 is the root. The constructor's casts read the
 * same slots, so changing one side means changing the other. No variables are bound, so the
 * dirty-flag methods only set and clear one bit, and bind checks the root's layout tag before
 * constructing.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;

public class VideoSlicingAdViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        // Slot numbers follow the order the ids are listed, not the field order; for example
        // video_close_ad is slot 4, so closeAd reads bindings[4].
        viewIds.put(R.id.video_slicing_item_img, 1);
        viewIds.put(R.id.video_slicing_item_time_close_ll, 2);
        viewIds.put(R.id.video_slicing_item_time, 3);
        viewIds.put(R.id.video_close_ad, 4);
        viewIds.put(R.id.video_slicing_item_see_detail_ll, 5);
        viewIds.put(R.id.video_slicing_item_see_detail_tv, 6);
        viewIds.put(R.id.video_slicing_item_title, 7);
    }
    // views
    @NonNull
    public final android.widget.TextView closeAd;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView image;
    @NonNull
    public final android.widget.LinearLayout seeDetailLayout;
    @NonNull
    public final android.widget.TextView seeDetailText;
    @NonNull
    public final android.widget.TextView time;
    @NonNull
    public final android.widget.LinearLayout timeCloseLayout;
    @NonNull
    public final android.widget.TextView title;

    public VideoSlicingAdViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 is the root plus the seven mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewIds);
        this.closeAd = (android.widget.TextView) bindings[4];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root's tag is cleared; the other views were found by their ids.
        this.rootLayout.setTag(null);
        this.image = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[1];
        this.seeDetailLayout = (android.widget.LinearLayout) bindings[5];
        this.seeDetailText = (android.widget.TextView) bindings[6];
        this.time = (android.widget.TextView) bindings[3];
        this.timeCloseLayout = (android.widget.LinearLayout) bindings[2];
        this.title = (android.widget.TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Narrows the all-ones initial value to 0x1; executeBindings then clears it
                // without touching any view.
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
        // This binding keeps no variables, so any id returns true and the value is dropped.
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
    public static VideoSlicingAdViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this layout's tag, or with no tag at all, throws before any view is cast.
        if (!"layout/video_slicing_ad_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoSlicingAdViewBinding(bindingComponent, view);
    }
}

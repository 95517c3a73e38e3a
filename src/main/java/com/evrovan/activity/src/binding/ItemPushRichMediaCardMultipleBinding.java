/*
 * Binds the multiple-item push card layout: a LinearLayout root, a top RelativeLayout holding a
 * photo, a close ImageView and a title, and three content RelativeLayouts, each with a drawee
 * image and a title TextView. One mapBindings call fills a 14-slot array, and the constructor
 * casts every slot into a public final field. Callers then update the card by writing to those
 * views directly. Beyond the views, the binding keeps only a dirty flag. Construction and
 * invalidateAll raise it, and executeBindings clears it.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.activity.src.R;

public class ItemPushRichMediaCardMultipleBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots come in groups: 1 to 4 for the top area, then three per content block. Block n
        // uses container 3n+2, image 3n+3 and title 3n+4, so block 2 takes slots 8, 9 and 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_item_top, 1);
        sViewsWithIds.put(R.id.sdv_photo, 2);
        sViewsWithIds.put(R.id.iv_close, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.rl_content_1, 5);
        sViewsWithIds.put(R.id.sdv_item_1, 6);
        sViewsWithIds.put(R.id.tv_item_1, 7);
        sViewsWithIds.put(R.id.rl_content_2, 8);
        sViewsWithIds.put(R.id.sdv_item_2, 9);
        sViewsWithIds.put(R.id.tv_item_2, 10);
        sViewsWithIds.put(R.id.rl_content_3, 11);
        sViewsWithIds.put(R.id.sdv_item_3, 12);
        sViewsWithIds.put(R.id.tv_item_3, 13);
    }
    // views
    @NonNull
    public final RelativeLayout contentLayout1;
    @NonNull
    public final RelativeLayout contentLayout2;
    @NonNull
    public final RelativeLayout contentLayout3;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final SimpleDraweeView itemPhoto1;
    @NonNull
    public final SimpleDraweeView itemPhoto2;
    @NonNull
    public final SimpleDraweeView itemPhoto3;
    @NonNull
    public final TextView itemTitle1;
    @NonNull
    public final TextView itemTitle2;
    @NonNull
    public final TextView itemTitle3;
    @NonNull
    public final SimpleDraweeView photo;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final TextView title;

    /**
     * -1 means every bit is dirty, so the card is pending until the first pass.
     */
    private long dirtyState = -1;
    public ItemPushRichMediaCardMultipleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 14 is the root slot plus the 13 ids above; slot 13 is the highest one used.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.ivClose = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the marker tag that bind compared, once the root sits in slot 0.
        this.rootLayout.setTag(null);
        // Container slots 5, 8 and 11 match the rl_content entries; each image follows its
        // container by one slot and each title by two.
        this.contentLayout1 = (RelativeLayout) bindings[5];
        this.contentLayout2 = (RelativeLayout) bindings[8];
        this.contentLayout3 = (RelativeLayout) bindings[11];
        this.topLayout = (RelativeLayout) bindings[1];
        // itemPhoto3 at 12 and itemTitle3 at 13 follow the 3n+3 and 3n+4 pattern with n = 3.
        this.itemPhoto1 = (SimpleDraweeView) bindings[6];
        this.itemPhoto2 = (SimpleDraweeView) bindings[9];
        this.itemPhoto3 = (SimpleDraweeView) bindings[12];
        // The top photo, close icon and title take slots 2, 3 and 4, inside the top group.
        this.photo = (SimpleDraweeView) bindings[2];
        this.itemTitle1 = (TextView) bindings[7];
        this.itemTitle2 = (TextView) bindings[10];
        this.itemTitle3 = (TextView) bindings[13];
        this.title = (TextView) bindings[4];
        // Stores the binding on the root before invalidateAll requests the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the instance lock, the same one executeBindings clears it under.
            dirtyState = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero, including the starting -1, means a pass is still due.
            if (dirtyState != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist; every id is reported as handled and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, no change notification reaches this method with work to do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyState = 0;
        synchronized (this) {
            dirtyState = this.dirtyState;
            // Clears the flag in one locked step; no card view is changed by the pass.
            this.dirtyState = 0;
        }
    }


    @NonNull
    public static ItemPushRichMediaCardMultipleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged for item_push_rich_media_card_multiple is accepted; any other tag, or
        // none, throws before the constructor runs.
        if (!"layout/item_push_rich_media_card_multiple_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPushRichMediaCardMultipleBinding(bindingComponent, view);
    }
}

/*
 * Binds the single push card layout: a RelativeLayout root with a drawee photo, a close ImageView,
 * a title and a TextView used as a button. mapBindings fills a five-slot array in one pass, and
 * the constructor casts each slot into a public final field. The dirty flag is the only other
 * state. Construction and invalidateAll set it, and executeBindings clears it, while the views
 * keep whatever callers write into them.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.activity.src.R;

public class ItemPushRichMediaCardSingleBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 go to sdv_photo, iv_close, tv_title and tv_btn; tv_btn at 4 is why button
        // casts bindings[4].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sdv_photo, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_btn, 4);
    }
    // views
    @NonNull
    public final TextView button;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final SimpleDraweeView photo;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView title;

    /**
     * -1 makes a fresh binding report pending bindings.
     */
    private long dirtyState = -1;
    public ItemPushRichMediaCardSingleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 plus the four ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.button = (TextView) bindings[4];
        this.ivClose = (ImageView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Removes the layout marker tag that bind checked.
        this.rootLayout.setTag(null);
        this.photo = (SimpleDraweeView) bindings[1];
        this.title = (TextView) bindings[3];
        // Attaches this binding to the root, then invalidateAll schedules a pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Locked so the write pairs with the locked reads in hasPendingBindings and
            // executeBindings.
            dirtyState = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag counts as pending.
            if (dirtyState != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared; every id is accepted and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyState = 0;
        synchronized (this) {
            dirtyState = this.dirtyState;
            // Takes and resets the flag under the lock; the views are not written.
            this.dirtyState = 0;
        }
    }


    @NonNull
    public static ItemPushRichMediaCardSingleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException unless the view's tag equals the single-card layout string; a
        // null tag throws as well.
        if (!"layout/item_push_rich_media_card_single_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPushRichMediaCardSingleBinding(bindingComponent, view);
    }
}

/*
 * Binds the item_skincenter layout: a private RelativeLayout root with a RecyclingImageView and
 * two TextViews exposed as centerImage, tagText and centerName. A single mapBindings pass fills a
 * four-slot array, and the constructor casts each slot by the number that sViewsWithIds assigns.
 * Outside the views, only a dirty flag under the instance lock changes. Construction and
 * invalidateAll set it, and executeBindings clears it.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class ItemSkincenterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; skin_center_img, iv_tag and skin_center_name take 1, 2 and 3. iv_tag
        // at 2 is read into the field named tagText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.skin_center_img, 1);
        sViewsWithIds.put(R.id.iv_tag, 2);
        sViewsWithIds.put(R.id.skin_center_name, 3);
    }
    // views
    @NonNull
    public final RecyclingImageView centerImage;
    @NonNull
    public final TextView centerName;
    /**
     * Private; used only to clear the root's tag in the constructor.
     */
    @NonNull
    private final RelativeLayout mRootLayout;
    @NonNull
    public final TextView tagText;

    /**
     * Starts at -1 so the binding is pending before any pass.
     */
    private long dirtyState = -1;
    public ItemSkincenterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 4 matches the root plus three mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.tagText = (TextView) bindings[2];
        this.mRootLayout = (RelativeLayout) bindings[0];
        // Clears the marker tag once the root is in slot 0.
        this.mRootLayout.setTag(null);
        this.centerImage = (RecyclingImageView) bindings[1];
        this.centerName = (TextView) bindings[3];
        // Links the binding to the root view before the first invalidateAll.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock shared with hasPendingBindings and executeBindings.
            dirtyState = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True for any nonzero flag, the initial -1 included.
            if (dirtyState != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is accepted; no variable is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyState = 0;
        synchronized (this) {
            dirtyState = this.dirtyState;
            // Clears the flag in one locked step; no view changes.
            this.dirtyState = 0;
        }
    }


    @NonNull
    public static ItemSkincenterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not the item_skincenter layout string, or is null, throws here.
        if (!"layout/item_skincenter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSkincenterBinding(bindingComponent, view);
    }
}

/*
 * Wraps the item_push_footer layout so callers can reach its icon, notify_info text and
 * padding_view without lookups. One mapBindings call collects the views into a four-slot array and
 * the constructor casts them into final fields. The LinearLayout root stays private and is used
 * only to clear its tag. A dirty flag under the instance lock tracks whether a pass is due. It
 * carries no data to the views.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.activity.src.R;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightTextView;

public class ItemPushFooterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // notify_info maps to 2, matching notifyInfo = bindings[2]; changing a number here needs
        // the matching cast changed too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.notify_info, 2);
        sViewsWithIds.put(R.id.padding_view, 3);
    }
    // views
    @NonNull
    public final NightImageView icon;
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    public final NightTextView notifyInfo;
    @NonNull
    public final View paddingView;

    /**
     * Initial -1 marks the binding as pending from the moment it exists.
     */
    private long dirtyState = -1;
    public ItemPushFooterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 plus icon, notify_info and padding_view at 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.icon = (NightImageView) bindings[1];
        this.mRootLayout = (LinearLayout) bindings[0];
        // Removes the layout marker tag now that the root has been mapped.
        this.mRootLayout.setTag(null);
        this.notifyInfo = (NightTextView) bindings[2];
        this.paddingView = (View) bindings[3];
        // Registers this binding on the root view, then invalidateAll schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value 1 is enough because only one dirty bit is ever tested, against zero.
            dirtyState = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the lock so a concurrent set or clear is seen whole.
            if (dirtyState != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id though nothing is bound.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyState = 0;
        synchronized (this) {
            dirtyState = this.dirtyState;
            // Swaps the flag to 0 atomically with respect to invalidateAll; the views are left as
            // they are.
            this.dirtyState = 0;
        }
    }


    @NonNull
    public static ItemPushFooterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from item_push_footer by comparing its tag; null fails the
        // comparison and throws too.
        if (!"layout/item_push_footer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPushFooterBinding(bindingComponent, view);
    }
}

/*
 * Binds the show-more item layout: a LinearLayout root holding a see-more row with its text.
 * mapBindings fills three slots, the root first and then the two ids from viewIds, and the
 * constructor casts them into fields. No variables are bound, so the dirty-flag methods only set
 * and clear one bit, and bind checks the layout tag first.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;

public class WeixinReadShowMoreBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        // see_more_text_ll takes slot 1 and see_more_text slot 2, matching the casts of
        // seeMoreTextLayout and seeMoreText.
        viewIds.put(R.id.see_more_text_ll, 1);
        viewIds.put(R.id.see_more_text, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView seeMoreText;
    @NonNull
    public final android.widget.LinearLayout seeMoreTextLayout;

    public WeixinReadShowMoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 is the root plus the two mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.seeMoreText = (android.widget.TextView) bindings[2];
        this.seeMoreTextLayout = (android.widget.LinearLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with 0x1; the rebind that follows clears it
                // without touching a view.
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
        // Any id is accepted and dropped, since there is no variable to store.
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
    public static WeixinReadShowMoreBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws unless the root carries the weixinread_item_show_more layout tag.
        if (!"layout/weixinread_item_show_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WeixinReadShowMoreBinding(bindingComponent, view);
    }
}

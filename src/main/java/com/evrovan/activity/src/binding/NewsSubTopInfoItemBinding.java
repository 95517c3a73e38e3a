/*
 * Binds a ConstraintLayout row holding a top line, a LastLineNoSpaceTextView, a CertifiedAvatar
 * and two TextViews to public view fields, with no variables to bind. The static table maps each
 * view id to a slot in the array that mapBindings fills from the inflated tree, and the
 * constructor casts those slots into fields. The dirty-flag methods only record and clear a
 * pending rebind, because executeBindings writes nothing to the views.
 */
package com.evrovan.activity.src.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.weixintopic.sub.view.CertifiedAvatar;

public class NewsSubTopInfoItemBinding extends ViewDataBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must match the casts in the constructor: iv goes to slot 3 and is read
        // as the avatar, sub_tv to 2, name to 4, sub_num to 5 and top_line to 1, with slot 0 left
        // for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_line, 1);
        sViewsWithIds.put(R.id.sub_tv, 2);
        sViewsWithIds.put(R.id.iv, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.sub_num, 5);
    }
    // views
    @NonNull
    public final CertifiedAvatar avatar;
    @NonNull
    public final  TextView name;
    @NonNull
    public final  TextView subNum;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final com.evrovan.view.LastLineNoSpaceTextView subTv;
    @NonNull
    public final View topLine;

    public NewsSubTopInfoItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 6 covers slot 0 for the root plus slots 1 to 5 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.avatar = (CertifiedAvatar) bindings[3];
        this.name = (TextView) bindings[4];
        this.subNum = (TextView) bindings[5];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Once mapping has used the root's layout tag, that tag is cleared, and setRootTag then
        // attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.subTv = (com.evrovan.view.LastLineNoSpaceTextView) bindings[2];
        this.topLine = (View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only flag this binding sets. Any non-zero value makes
            // hasPendingBindings report true until executeBindings resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        if (mDirtyFlags != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // unused
        return true;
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
    private  long mDirtyFlags = -1L;
    @NonNull
    public static NewsSubTopInfoItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must carry exactly this layout tag. Any other tag, or no tag, throws before a
        // binding is built.
        if (!"layout/adapter_news_sub_top_info_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag()); 
        }
        return new NewsSubTopInfoItemBinding(bindingComponent, view);
    }

}

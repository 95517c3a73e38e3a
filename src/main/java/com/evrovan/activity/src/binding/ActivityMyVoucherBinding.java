/*
 * Holds direct references to the views of the activity_my_voucher layout: a title bar container,
 * three tab frames and a ViewPager. The constructor resolves them once through the data binding
 * library's mapBindings. The static viewIds table tells mapBindings which array slot each view id
 * fills, and the constructor casts each slot into its field, so the table and the casts must
 * agree. The layout has no bound variables, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear one dirty bit.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;

public class ActivityMyVoucherBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers start at 1 because slot 0 of the mapped array is the root view; for example
     * R.id.viewPager maps to 5, which is why viewPager is read from bindings[5].
     */
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.title_bar_container, 1);
        viewIds.put(R.id.tab_voucher_valid, 2);
        viewIds.put(R.id.tab_voucher_finished, 3);
        viewIds.put(R.id.tab_voucher_expired, 4);
        viewIds.put(R.id.viewPager, 5);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout expiredTab;
    @NonNull
    public final android.widget.FrameLayout finishedTab;
    @NonNull
    private final com.evrovan.night.widget.ShadowLinearLayout rootLayout;
    @NonNull
    public final android.widget.FrameLayout titleBarContainer;
    @NonNull
    public final android.widget.FrameLayout validTab;
    @NonNull
    public final android.support.v4.view.ViewPager viewPager;

    public ActivityMyVoucherBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observed local fields, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        // 6 sizes the array: the root in slot 0 plus the five mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewIds);
        this.expiredTab = (android.widget.FrameLayout) bindings[4];
        this.finishedTab = (android.widget.FrameLayout) bindings[3];
        this.rootLayout = (com.evrovan.night.widget.ShadowLinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBarContainer = (android.widget.FrameLayout) bindings[1];
        this.validTab = (android.widget.FrameLayout) bindings[2];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field starts with every bit set; this call, made last in the constructor,
                // narrows it to the single 0x1 bit before asking for a rebind.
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
            // Reading and clearing the flags under the lock is all a rebind does here, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static ActivityMyVoucherBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root whose tag marks this layout is accepted; any other tag, including null,
        // throws.
        if (!"layout/activity_my_voucher_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMyVoucherBinding(bindingComponent, view);
    }
}

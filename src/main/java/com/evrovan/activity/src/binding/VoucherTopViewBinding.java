/*
 * Provides typed access to the root constraint layout and six children of an inflated layout: a
 * background image, a divider view and four text views. The constructor maps the tree with
 * mapBindings using the ID table and casts the seven slots into final fields. It then clears the
 * root tag, registers the binding on the root and requests a rebind. With no variables or observed
 * fields, the rebind cycle only tracks one dirty flag.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evrovan.activity.src.R;

public class VoucherTopViewBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 follow put order, so mapBindings is asked for 7 entries; for example,
        // tv_total_voucher_num sits at slot 4 and is read as totalVoucherNum.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_total_voucher_bg, 1);
        sViewsWithIds.put(R.id.tv_total_voucher_des, 2);
        sViewsWithIds.put(R.id.tv_total_voucher_all, 3);
        sViewsWithIds.put(R.id.tv_total_voucher_num, 4);
        sViewsWithIds.put(R.id.tv_total_voucher_title, 5);
        sViewsWithIds.put(R.id.tab_divider, 6);
    }
    // views
    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.view.View tabDivider;
    @NonNull
    public final com.evrovan.night.widget.NightImageView voucherBackground;
    @NonNull
    public final android.widget.TextView totalVoucherAll;
    @NonNull
    public final android.widget.TextView totalVoucherDes;
    @NonNull
    public final android.widget.TextView totalVoucherNum;
    @NonNull
    public final android.widget.TextView totalVoucherTitle;

    /**
     * -1 sets every bit until invalidateAll in the constructor replaces it with 0x1.
     */
    private long dirtyFlags = -1L;

    public VoucherTopViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.voucherBackground = (com.evrovan.night.widget.NightImageView) bindings[1];
        this.tabDivider = (android.view.View) bindings[6];
        this.totalVoucherAll = (android.widget.TextView) bindings[3];
        this.totalVoucherDes = (android.widget.TextView) bindings[2];
        this.totalVoucherNum = (android.widget.TextView) bindings[4];
        this.totalVoucherTitle = (android.widget.TextView) bindings[5];
        setRootTag(root);
        // Marks the binding dirty and schedules executeBindings for the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Returns true for any variableId without storing the value.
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
            // Resets the flag so that hasPendingBindings returns false; nothing else happens
            // during the pass.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static VoucherTopViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails for a null or different tag and puts the tag into the exception message.
        if (!"layout/layout_my_voucher_top_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VoucherTopViewBinding(bindingComponent, view);
    }
}

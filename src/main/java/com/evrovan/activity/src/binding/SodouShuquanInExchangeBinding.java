package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.R;

/**
 * The balances shown on the credit exchange screen: credits, sodou and vouchers.
 */
public class SodouShuquanInExchangeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView creditSumText;
    @NonNull
    public final android.widget.LinearLayout sodouRow;
    @NonNull
    public final android.widget.TextView sodouCountText;
    @NonNull
    public final android.widget.TextView voucherCountText;
    @NonNull
    public final android.widget.TextView sodouGetButton;
    @NonNull
    public final android.widget.TextView sodouGetButtonAlt;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public SodouShuquanInExchangeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public SodouShuquanInExchangeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.creditSumText = (android.widget.TextView) bindings[1];
        this.creditSumText.setTag(null);
        this.sodouRow = (android.widget.LinearLayout) bindings[2];
        this.sodouRow.setTag(null);
        this.sodouCountText = (android.widget.TextView) bindings[3];
        this.sodouCountText.setTag(null);
        this.voucherCountText = (android.widget.TextView) bindings[4];
        this.voucherCountText.setTag(null);
        this.sodouGetButton = (android.widget.TextView) bindings[5];
        this.sodouGetButton.setTag(null);
        this.sodouGetButtonAlt = (android.widget.TextView) bindings[6];
        this.sodouGetButtonAlt.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variable with an id in the BR list, so none is set by id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static SodouShuquanInExchangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_sodou_shuquan_in_exchange, root, attachToRoot);
    }

    @NonNull
    public static SodouShuquanInExchangeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from layout_sodou_shuquan_in_exchange carries this tag; any other view throws.
        if (!"layout/layout_sodou_shuquan_in_exchange_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SodouShuquanInExchangeBinding(bindingComponent, view);
    }
}

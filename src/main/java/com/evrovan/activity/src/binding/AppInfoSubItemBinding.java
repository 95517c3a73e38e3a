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
 * The app bar of an app ad: icon, name, title and the download action.
 */
public class AppInfoSubItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = null;
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView iconText;
    @NonNull
    public final android.widget.ImageView iconTv;
    @NonNull
    public final android.widget.TextView appName;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subText;
    @NonNull
    public final android.widget.TextView actionText;
    @NonNull
    public final android.widget.TextView downloadTv;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public AppInfoSubItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public AppInfoSubItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconText = (android.widget.TextView) bindings[1];
        this.iconText.setTag(null);
        this.iconTv = (android.widget.ImageView) bindings[2];
        this.iconTv.setTag(null);
        this.appName = (android.widget.TextView) bindings[3];
        this.appName.setTag(null);
        this.titleText = (android.widget.TextView) bindings[4];
        this.titleText.setTag(null);
        this.subText = (android.widget.TextView) bindings[5];
        this.subText.setTag(null);
        this.actionText = (android.widget.TextView) bindings[6];
        this.actionText.setTag(null);
        this.downloadTv = (android.widget.TextView) bindings[7];
        this.downloadTv.setTag(null);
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
    public static AppInfoSubItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.adapter_news_app_info_sub_item, root, attachToRoot);
    }

    @NonNull
    public static AppInfoSubItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from adapter_news_app_info_sub_item carries this tag; any other view throws.
        if (!"layout/adapter_news_app_info_sub_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AppInfoSubItemBinding(bindingComponent, view);
    }
}

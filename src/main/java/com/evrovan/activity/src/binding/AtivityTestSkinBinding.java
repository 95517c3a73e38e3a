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
 * The skin test screen: the fields of a skin package and the button that downloads it.
 */
public class AtivityTestSkinBinding extends ViewDataBinding {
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
    public final android.widget.EditText skinId;
    @NonNull
    public final android.widget.EditText skinName;
    @NonNull
    public final android.widget.EditText zipUrl;
    @NonNull
    public final android.widget.EditText zipMd5;
    @NonNull
    public final android.widget.EditText zipVersion;
    @NonNull
    public final android.widget.EditText skinOnlyHeader;
    @NonNull
    public final android.widget.Button downloadButton;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public AtivityTestSkinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public AtivityTestSkinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.skinId = (android.widget.EditText) bindings[1];
        this.skinId.setTag(null);
        this.skinName = (android.widget.EditText) bindings[2];
        this.skinName.setTag(null);
        this.zipUrl = (android.widget.EditText) bindings[3];
        this.zipUrl.setTag(null);
        this.zipMd5 = (android.widget.EditText) bindings[4];
        this.zipMd5.setTag(null);
        this.zipVersion = (android.widget.EditText) bindings[5];
        this.zipVersion.setTag(null);
        this.skinOnlyHeader = (android.widget.EditText) bindings[6];
        this.skinOnlyHeader.setTag(null);
        this.downloadButton = (android.widget.Button) bindings[7];
        this.downloadButton.setTag(null);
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
    public static AtivityTestSkinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.ativity_test_skin, root, attachToRoot);
    }

    @NonNull
    public static AtivityTestSkinBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from ativity_test_skin carries this tag; any other view throws.
        if (!"layout/ativity_test_skin_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AtivityTestSkinBinding(bindingComponent, view);
    }
}

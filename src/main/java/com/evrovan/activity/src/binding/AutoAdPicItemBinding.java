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
 * A picture ad in the auto-play video list: the picture (d), its title (e), the countdown layer (c) with its text (b) and the shared bottom bar (a). The one-letter names are the ones its holder reads.
 */
public class AutoAdPicItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"item_auto_ad_bottom"},
            new int[] {5},
            new int[] {R.layout.item_auto_ad_bottom});
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView d;
    @NonNull
    public final android.widget.TextView e;
    @NonNull
    public final android.widget.FrameLayout c;
    @NonNull
    public final android.widget.TextView b;
    @NonNull
    public final AutoAdBottomItemBinding a;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public AutoAdPicItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public AutoAdPicItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 1);
        final Object[] bindings = mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.d = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[1];
        this.d.setTag(null);
        this.e = (android.widget.TextView) bindings[2];
        this.e.setTag(null);
        this.c = (android.widget.FrameLayout) bindings[3];
        this.c.setTag(null);
        this.b = (android.widget.TextView) bindings[4];
        this.b.setTag(null);
        this.a = (AutoAdBottomItemBinding) bindings[5];
        setContainedBinding(this.a);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        a.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (a.hasPendingBindings()) {
            return true;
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
        // Any change inside an included binding (fieldId 0 is "everything") marks its bit.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 1) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(a);
    }

    @NonNull
    public static AutoAdPicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_auto_ad_pic, root, attachToRoot);
    }

    @NonNull
    public static AutoAdPicItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from item_auto_ad_pic carries this tag; any other view throws.
        if (!"layout/item_auto_ad_pic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AutoAdPicItemBinding(bindingComponent, view);
    }
}

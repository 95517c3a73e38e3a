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
 * A video ad in the auto-play video list: the player frame (f) with cover (j), play button (g), duration (h) and title layer (i); the cover layer (c), the replay layer (e), the title (k) and the shared bottom bar (a). The one-letter names are the ones its holder reads.
 */
public class AutoAdVideoItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0,
            new String[] {"item_auto_ad_bottom"},
            new int[] {9},
            new int[] {R.layout.item_auto_ad_bottom});
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.FrameLayout f;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView j;
    @NonNull
    public final android.widget.ImageView g;
    @NonNull
    public final android.widget.TextView h;
    @NonNull
    public final android.widget.FrameLayout i;
    @NonNull
    public final android.widget.FrameLayout c;
    @NonNull
    public final android.widget.LinearLayout e;
    @NonNull
    public final android.widget.TextView k;
    @NonNull
    public final AutoAdBottomItemBinding a;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public AutoAdVideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public AutoAdVideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 1);
        final Object[] bindings = mapBindings(bindingComponent, roots, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.f = (android.widget.FrameLayout) bindings[1];
        this.f.setTag(null);
        this.j = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[2];
        this.j.setTag(null);
        this.g = (android.widget.ImageView) bindings[3];
        this.g.setTag(null);
        this.h = (android.widget.TextView) bindings[4];
        this.h.setTag(null);
        this.i = (android.widget.FrameLayout) bindings[5];
        this.i.setTag(null);
        this.c = (android.widget.FrameLayout) bindings[6];
        this.c.setTag(null);
        this.e = (android.widget.LinearLayout) bindings[7];
        this.e.setTag(null);
        this.k = (android.widget.TextView) bindings[8];
        this.k.setTag(null);
        this.a = (AutoAdBottomItemBinding) bindings[9];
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
    public static AutoAdVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_auto_ad_video, root, attachToRoot);
    }

    @NonNull
    public static AutoAdVideoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from item_auto_ad_video carries this tag; any other view throws.
        if (!"layout/item_auto_ad_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AutoAdVideoItemBinding(bindingComponent, view);
    }
}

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
 * The video block of a video news item: the player block with its cover, and the play button.
 */
public class AdapterVideoItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"adapter_video_view_item"},
            new int[] {1},
            new int[] {R.layout.adapter_video_view_item});
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final AdapterVideoViewItemBinding coverLayout;
    @NonNull
    public final android.widget.ImageView playButton;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public AdapterVideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public AdapterVideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 1);
        final Object[] bindings = mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.coverLayout = (AdapterVideoViewItemBinding) bindings[1];
        setContainedBinding(this.coverLayout);
        this.playButton = (android.widget.ImageView) bindings[2];
        this.playButton.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        coverLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (coverLayout.hasPendingBindings()) {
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
        executeBindingsOn(coverLayout);
    }

    @NonNull
    public static AdapterVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.adapter_video_item, root, attachToRoot);
    }

    @NonNull
    public static AdapterVideoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from adapter_video_item carries this tag; any other view throws.
        if (!"layout/adapter_video_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterVideoItemBinding(bindingComponent, view);
    }
}

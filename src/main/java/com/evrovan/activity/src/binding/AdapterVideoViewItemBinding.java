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
 * The player block of a video item: the container the video plays in, the Sohu player, the cover, the duration and the loading view.
 */
public class AdapterVideoViewItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1,
            new String[] {"view_player"},
            new int[] {2},
            new int[] {R.layout.view_player});
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final android.widget.FrameLayout videoContainer;
    @NonNull
    public final ViewPlayerBinding sohuPlayer;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView coverImage;
    @NonNull
    public final android.widget.TextView durationText;
    @NonNull
    public final android.widget.ProgressBar loadingView;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public AdapterVideoViewItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public AdapterVideoViewItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 1);
        final Object[] bindings = mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.videoContainer = (android.widget.FrameLayout) bindings[1];
        this.videoContainer.setTag(null);
        this.sohuPlayer = (ViewPlayerBinding) bindings[2];
        setContainedBinding(this.sohuPlayer);
        this.coverImage = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[3];
        this.coverImage.setTag(null);
        this.durationText = (android.widget.TextView) bindings[4];
        this.durationText.setTag(null);
        this.loadingView = (android.widget.ProgressBar) bindings[5];
        this.loadingView.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        sohuPlayer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (sohuPlayer.hasPendingBindings()) {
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
        executeBindingsOn(sohuPlayer);
    }

    @NonNull
    public static AdapterVideoViewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.adapter_video_view_item, root, attachToRoot);
    }

    @NonNull
    public static AdapterVideoViewItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from adapter_video_view_item carries this tag; any other view throws.
        if (!"layout/adapter_video_view_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterVideoViewItemBinding(bindingComponent, view);
    }
}

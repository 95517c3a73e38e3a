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
 * An item of the auto-play video list: the player, its title, the error view and the bottom bar.
 */
public class AutoVideoItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"adapter_video_view_item", "item_auto_video_bottom"},
            new int[] {1, 7},
            new int[] {R.layout.adapter_video_view_item, R.layout.item_auto_video_bottom});
    }
    // views
    @NonNull
    public final android.support.constraint.ConstraintLayout itemLayout;
    @NonNull
    public final AdapterVideoViewItemBinding playerLayout;
    @NonNull
    public final android.view.View titleShadow;
    @NonNull
    public final android.widget.TextView videoTitle;
    @NonNull
    public final android.view.View coverMask;
    @NonNull
    public final android.widget.LinearLayout errorLayout;
    @NonNull
    public final android.widget.TextView retryButton;
    @NonNull
    public final AutoVideoBottomItemBinding bottomBar;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public AutoVideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public AutoVideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 2);
        final Object[] bindings = mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds);
        this.itemLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.playerLayout = (AdapterVideoViewItemBinding) bindings[1];
        setContainedBinding(this.playerLayout);
        this.titleShadow = (android.view.View) bindings[2];
        this.titleShadow.setTag(null);
        this.videoTitle = (android.widget.TextView) bindings[3];
        this.videoTitle.setTag(null);
        this.coverMask = (android.view.View) bindings[4];
        this.coverMask.setTag(null);
        this.errorLayout = (android.widget.LinearLayout) bindings[5];
        this.errorLayout.setTag(null);
        this.retryButton = (android.widget.TextView) bindings[6];
        this.retryButton.setTag(null);
        this.bottomBar = (AutoVideoBottomItemBinding) bindings[7];
        setContainedBinding(this.bottomBar);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        playerLayout.invalidateAll();
        bottomBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (playerLayout.hasPendingBindings()) {
            return true;
        }
        if (bottomBar.hasPendingBindings()) {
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
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 2) {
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
        executeBindingsOn(playerLayout);
        executeBindingsOn(bottomBar);
    }

    @NonNull
    public static AutoVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_auto_video, root, attachToRoot);
    }

    @NonNull
    public static AutoVideoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from item_auto_video carries this tag; any other view throws.
        if (!"layout/item_auto_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AutoVideoItemBinding(bindingComponent, view);
    }
}

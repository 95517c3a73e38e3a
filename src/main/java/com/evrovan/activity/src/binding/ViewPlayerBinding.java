/*
 * Binds the player view layout, whose root is a SohuFinalVideoLayout containing a control frame, a
 * screen view and a progress bar. It maps the same three ids as SohuPlayerBinding, but into slots
 * 1 to 3, because here the single root takes slot 0. The constructor casts each slot into its
 * field, clears the root's tag and records the binding on the root. With no variables, the
 * dirty-flag methods only set and clear one bit, and bind guards construction with a tag check.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;
import com.sohuvideo.api.SohuScreenView;
import com.video.player.sohu.SohuFinalVideoLayout;

public class ViewPlayerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.player_control_layout, 1);
        viewIds.put(R.id.player_sohu_screen, 2);
        viewIds.put(R.id.player_progressbar, 3);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout controlLayout;
    @NonNull
    public final SohuFinalVideoLayout videoLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final SohuScreenView screenView;

    public ViewPlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 is the root plus three mapped ids; player_sohu_screen maps to 2, hence screenView
        // reads bindings[2].
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIds);
        this.controlLayout = (android.widget.FrameLayout) bindings[1];
        this.videoLayout = (SohuFinalVideoLayout) bindings[0];
        this.videoLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[3];
        this.screenView = (SohuScreenView) bindings[2];
        setRootTag(root);
        // Runs last, so every field is assigned before a rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any nonzero bit counts as pending, including the all-ones value held before
                // invalidateAll runs.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static ViewPlayerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag does not mark the view_player layout throws here rather than failing
        // later in a cast.
        if (!"layout/view_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewPlayerBinding(bindingComponent, view);
    }
}

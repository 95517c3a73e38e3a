/*
 * Binds a player layout that has several root views, and exposes its thumbnail, video layout,
 * control container, progress bar and screen view as fields. mapBindings walks all roots into a
 * five-slot array. The two views found by tag take slots 0 and 1, and the three ids in viewIds
 * take slots 2 to 4. There are no variables, so rebinding only clears the dirty bit, and instances
 * are made directly through the constructor with the array of roots.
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

public class SohuPlayerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        // Slots 0 and 1 are left for the thumbnail and video layout, so the id-mapped views start
        // at 2; container reads bindings[2] for player_control_layout.
        viewIds.put(R.id.player_control_layout, 2);
        viewIds.put(R.id.player_sohu_screen, 3);
        viewIds.put(R.id.player_progressbar, 4);
    }
    // views
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView thumbnail;
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final SohuFinalVideoLayout videoLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final SohuScreenView screenView;

    public SohuPlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The superclass gets only the first root as its root view, while mapBindings and
        // setRootTag below receive the whole array.
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 5, includes, viewIds);
        this.thumbnail = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[0];
        // Slots 0 and 1 were located by tag rather than by id, so their tags are cleared once they
        // are resolved.
        this.thumbnail.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[2];
        this.videoLayout = (SohuFinalVideoLayout) bindings[1];
        this.videoLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[4];
        this.screenView = (SohuScreenView) bindings[3];
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single 0x1 bit in place of the all-ones starting value, then asks for a
                // rebind that only clears it again.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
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
}

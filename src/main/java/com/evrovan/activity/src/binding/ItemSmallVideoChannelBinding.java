/*
 * Binds the item_small_video_channel layout: a ConstraintLayout root, a RecyclingImageView
 * background, a NightImageView, a LinearLayout and three NightTextViews, all exposed as public
 * final fields. The constructor runs mapBindings once to fill a seven-slot array and casts each
 * slot by the number set in sViewsWithIds. Callers fill the views themselves. The binding tracks
 * only a dirty flag under its lock, which construction and invalidateAll set and executeBindings
 * clears.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.activity.src.R;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightTextView;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class ItemSmallVideoChannelBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 follow the order listed here; for example, play_times is put at 5, so
        // playTimes casts bindings[5]. The id unlike at 2 is read into unlikeIcon.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_bg, 1);
        sViewsWithIds.put(R.id.unlike, 2);
        sViewsWithIds.put(R.id.like_num, 3);
        sViewsWithIds.put(R.id.play_layout, 4);
        sViewsWithIds.put(R.id.play_times, 5);
        sViewsWithIds.put(R.id.video_title, 6);
    }
    // views
    @NonNull
    public final NightTextView likeNum;
    @NonNull
    public final LinearLayout playLayout;
    @NonNull
    public final NightTextView playTimes;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final NightImageView unlikeIcon;
    @NonNull
    public final RecyclingImageView videoBg;
    @NonNull
    public final NightTextView videoTitle;

    /**
     * -1 means every bit is set, so the binding is pending until its first pass.
     */
    private long dirtyState = -1;
    public ItemSmallVideoChannelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 plus the six ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the layout marker tag once the root is mapped.
        this.rootLayout.setTag(null);
        this.likeNum = (NightTextView) bindings[3];
        this.playLayout = (LinearLayout) bindings[4];
        this.playTimes = (NightTextView) bindings[5];
        this.unlikeIcon = (NightImageView) bindings[2];
        this.videoBg = (RecyclingImageView) bindings[1];
        this.videoTitle = (NightTextView) bindings[6];
        // Registers the binding on the root, then invalidateAll schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the lock that hasPendingBindings and executeBindings also take.
        synchronized (this) {
            dirtyState = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, the starting -1 included, reports pending work.
            if (dirtyState != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist; every id is accepted and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call declared 0 observed fields, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyState = 0;
        synchronized (this) {
            dirtyState = this.dirtyState;
            // Clears the flag atomically; a racing invalidateAll is either cleared here or stays
            // set for the next pass.
            this.dirtyState = 0;
        }
    }


    @NonNull
    public static ItemSmallVideoChannelBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only views tagged for item_small_video_channel; any other tag, or none, throws
        // before a view is cast.
        if (!"layout/item_small_video_channel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSmallVideoChannelBinding(bindingComponent, view);
    }
}

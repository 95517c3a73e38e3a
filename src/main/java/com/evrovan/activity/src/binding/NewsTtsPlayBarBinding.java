/*
 * Gives direct access to the root relative layout and the eleven child views of an inflated
 * layout: a linear layout, a relative layout, a title text view, four image views, a circular
 * progress view, a cover image view, a status image view and an animation view. The view-ID table
 * assigns slots 1 to 11, and mapBindings returns a 12-entry array with the root at slot 0. The
 * constructor casts each slot to its field. No data is bound, so invalidateAll, hasPendingBindings
 * and executeBindings only set, test and clear one dirty flag under the object's lock.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evrovan.activity.src.R;

public class NewsTtsPlayBarBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot numbers here are the indices the constructor reads; for example,
        // iv_play_bar_play is stored at 3 and comes back as playBarPlay from bindings[3].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 1);
        sViewsWithIds.put(R.id.tv_play_bar_title, 2);
        sViewsWithIds.put(R.id.iv_play_bar_play, 3);
        sViewsWithIds.put(R.id.iv_play_bar_next, 4);
        sViewsWithIds.put(R.id.iv_play_bar_list, 5);
        sViewsWithIds.put(R.id.iv_play_bar_close, 6);
        sViewsWithIds.put(R.id.rl_play_bar, 7);
        sViewsWithIds.put(R.id.circle_text_progress_bar, 8);
        sViewsWithIds.put(R.id.iv_play_bar_cover, 9);
        sViewsWithIds.put(R.id.iv_box_status, 10);
        sViewsWithIds.put(R.id.lav_loading, 11);
    }
    // views
    @NonNull
    public final com.evrovan.weixintopic.tts.view.CircleTextProgressbar circleProgressBar;
    @NonNull
    public final android.widget.ImageView boxStatus;
    @NonNull
    public final android.widget.ImageView playBarClose;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView playBarCover;
    @NonNull
    public final android.widget.ImageView playBarList;
    @NonNull
    public final android.widget.ImageView playBarNext;
    @NonNull
    public final android.widget.ImageView playBarPlay;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingAnimation;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.RelativeLayout playBarLayout;
    @NonNull
    public final com.evrovan.base.view.SogouMarqueeTextView playBarTitle;

    /**
     * Set to -1 so that every bit is on until the constructor's invalidateAll replaces it with
     * 0x1.
     */
    private long dirtyFlags = -1L;

    public NewsTtsPlayBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 12 is one more than the highest slot, 11, so slot 0 for the root and slots 1 to 11 from
        // the table all fit.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.circleProgressBar = (com.evrovan.weixintopic.tts.view.CircleTextProgressbar) bindings[8];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Once mapping is done, the root no longer holds the layout tag string.
        this.rootLayout.setTag(null);
        this.boxStatus = (android.widget.ImageView) bindings[10];
        this.playBarClose = (android.widget.ImageView) bindings[6];
        this.playBarCover = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[9];
        this.playBarList = (android.widget.ImageView) bindings[5];
        this.playBarNext = (android.widget.ImageView) bindings[4];
        this.playBarPlay = (android.widget.ImageView) bindings[3];
        this.loadingAnimation = (com.airbnb.lottie.LottieAnimationView) bindings[11];
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.playBarLayout = (android.widget.RelativeLayout) bindings[7];
        this.playBarTitle = (com.evrovan.base.view.SogouMarqueeTextView) bindings[2];
        // Registers this binding on the root view before invalidateAll schedules the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the same lock that executeBindings uses to read and clear it, so a
                // reset cannot interleave with an invalidation.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always reports that nothing changed.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static NewsTtsPlayBarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/layout_news_ttsplay_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsTtsPlayBarBinding(bindingComponent, view);
    }
}

/*
 * Binds a related-video list item: a RelativeLayout root with a video block (thumbnail image and
 * time text), a title and a footer divider. The five inner views are mapped by id into slots 1 to
 * 5 and cast into public fields. bind() accepts only a root tagged
 * "layout/wx_relative_item_video_0". Nothing is bound to data, so the flag cycle only marks and
 * clears one pending pass.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.R;
import com.evrovan.night.widget.NightTextView;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class RelativeItemVideoBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts sIncludes;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * Starts with every bit set and is narrowed to 1 by invalidateAll in the constructor. Only
     * executeBindings resets it to 0.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final View footDivider;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final NightTextView newsTitle;
    @NonNull
    public final RecyclingImageView newsVideoThumb;
    @NonNull
    public final NightTextView newsVideoTime;
    @NonNull
    public final RelativeLayout videoLayout;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The constructor reads these exact slots; for example, slot 2 is cast to
        // RecyclingImageView. Changing a number here means changing the matching cast.
        sViewsWithIds.put(R.id.video_layout, 1);
        sViewsWithIds.put(R.id.news_video_thumb, 2);
        sViewsWithIds.put(R.id.news_video_time, 3);
        sViewsWithIds.put(R.id.news_title, 4);
        sViewsWithIds.put(R.id.foot_divider, 5);
    }
    
    public RelativeItemVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.footDivider = (View) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root is the only view not listed by id, and the only one whose tag is cleared.
        this.rootLayout.setTag(null);
        this.newsTitle = (NightTextView) bindings[4];
        this.newsVideoThumb = (RecyclingImageView) bindings[2];
        this.newsVideoTime = (NightTextView) bindings[3];
        this.videoLayout = (RelativeLayout) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings pass, because invalidateAll
        // leaves the flags at 1.
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
    
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        final boolean localFieldId2 = false;
        return localFieldId2;
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
    
    @NonNull
    public static RelativeItemVideoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/wx_relative_item_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RelativeItemVideoBinding(bindingComponent, view);
    }
}

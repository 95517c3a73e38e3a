/*
 * Binds a video news row whose root LinearLayout holds a hint TextView, a FrameLayout wrapping one
 * included layout, a second included layout, a ViewStub, and author, play-count and time views.
 * One variable, a NewsEntity, drives the hint: setNewsItem stores it and marks a dirty bit, and
 * executeBindings copies its title into tvHint, hiding the view when the title is empty. The two
 * included bindings are registered as children, so invalidating, checking for pending work and
 * executing bindings all pass down to them. A change reported by either child sets that child's
 * own dirty bit here.
 */
package com.evrovan.activity.src.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class NewsVideoItemBinding extends ViewDataBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots in total: 0 is the root, 1 the hint, 2 the FrameLayout, 3 and 4 the
        // included layouts, and 5 to 10 the ids below. The layout included inside slot 2 lands in
        // slot 3, and the one included directly in the root lands in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(2, 
            new String[] {"adapter_video_item"},
            new int[] {3},
            new int[] { R.layout.adapter_video_item});
        sIncludes.setIncludes(0, 
            new String[] {"adapter_news_download_app_sub_item"},
            new int[] {4},
            new int[] { R.layout.adapter_news_download_app_sub_item});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_info_vs, 5);
        sViewsWithIds.put(R.id.auxiliaryInfoContainer, 6);
        sViewsWithIds.put(R.id.tv_video_author_name, 7);
        sViewsWithIds.put(R.id.tv_play_times, 8);
        sViewsWithIds.put(R.id.tv_time, 9);
        sViewsWithIds.put(R.id.more_operation, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    @Nullable
    public final com.evrovan.activity.src.binding.AdapterVideoItemBinding downloadAppItem;
    @NonNull
    public final com.evrovan.night.widget.NightImageView moreOperation;
    @NonNull
    public final android.widget.RelativeLayout auxiliaryInfoContainer;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvHint;
    @NonNull
    public final android.widget.TextView tvPlayTimes;
    @NonNull
    public final android.widget.TextView tvTime;
    @NonNull
    public final android.widget.TextView tvVideoAuthorName;
    @NonNull
    public final android.databinding.ViewStubProxy appInfoStub;
    @Nullable
    public final com.evrovan.activity.src.binding.NewsDownloadAppSubItemBinding videoItem;
    // variables
    @Nullable
    private NewsEntity mNewsItem;

    public NewsVideoItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 is the number of observed children, which onFieldChange receives as local
        // field ids 0 and 1.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        // The ViewStub is wrapped so that the layout it inflates later can be bound;
        // executeBindings runs that binding only once it exists.
        this.appInfoStub = new android.databinding.ViewStubProxy((android.view.ViewStub) bindings[5]);
        this.appInfoStub.setContainingBinding(this);
        this.auxiliaryInfoContainer = (android.widget.RelativeLayout) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.videoItem = (com.evrovan.activity.src.binding.NewsDownloadAppSubItemBinding) bindings[4];
        // This makes this binding the container of the child, so the child is tied to this row's
        // rebind cycle.
        setContainedBinding(this.videoItem);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.moreOperation = (com.evrovan.night.widget.NightImageView) bindings[10];
        this.tvHint = (android.widget.TextView) bindings[1];
        this.tvHint.setTag(null);
        this.tvPlayTimes = (android.widget.TextView) bindings[8];
        this.tvTime = (android.widget.TextView) bindings[9];
        this.tvVideoAuthorName = (android.widget.TextView) bindings[7];
        this.downloadAppItem = (com.evrovan.activity.src.binding.AdapterVideoItemBinding) bindings[3];
        setContainedBinding(this.downloadAppItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is set only here, and 0x4 only by setNewsItem. executeBindings tests both
            // together as the mask 0xc to decide whether to refresh the hint.
            mDirtyFlags = 0x8L;
        }
        // Both children are invalidated as well, so a full refresh of this row also redraws both
        // included layouts.
        downloadAppItem.invalidateAll();
        videoItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (downloadAppItem.hasPendingBindings()) {
            return true;
        }
        if (videoItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9: variable id of newsItem
        if (9 == variableId) {
            setNewsItem((NewsEntity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setNewsItem(@Nullable NewsEntity NewsItem) {
        this.mNewsItem = NewsItem;
        synchronized(this) {
            // Bit 0x4 marks the news item as changed. notifyPropertyChanged(9) informs observers
            // of this binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is downloadAppItem, which sets bit 0x1, and 1 is videoItem, which sets bit
        // 0x2. Any other local id, or a child field id other than 0, is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeDownloadAppItem((com.evrovan.activity.src.binding.AdapterVideoItemBinding) object, fieldId);
            case 1 :
                return onChangeVideoItem((com.evrovan.activity.src.binding.NewsDownloadAppSubItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDownloadAppItem(com.evrovan.activity.src.binding.AdapterVideoItemBinding DownloadAppItem, int fieldId) {
        // 0: any field changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoItem(com.evrovan.activity.src.binding.NewsDownloadAppSubItemBinding VideoItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so a change that arrives while the views are
        // being updated sets new bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String newsItemTitle = null;
        com.evrovan.weixintopic.read.entity.NewsEntity newsItem = mNewsItem;
        boolean androidTextTvHintAndroidTextEmptyNewsItemTitle = false;
        int tvHintAndroidViewVisibilityGoneTvHintAndroidViewVisibilityVISIBLE = 0;

        // This block runs when the item changed (0x4) or everything was invalidated (0x8).
        // Example: a null item or an empty title makes isEmpty true, so tvHint gets empty text and
        // GONE; a title of "Match" is shown and VISIBLE.
        if ((dirtyFlags & 0xcL) != 0) {



                if (newsItem != null) {
                    // read newsItem.title
                    newsItemTitle = newsItem.getTitle();
                }


                // read TextUtils.isEmpty(newsItem.title)
                androidTextTvHintAndroidTextEmptyNewsItemTitle = android.text.TextUtils.isEmpty(newsItemTitle);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidTextTvHintAndroidTextEmptyNewsItemTitle) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read TextUtils.isEmpty(newsItem.title) ? View.GONE : View.VISIBLE
                tvHintAndroidViewVisibilityGoneTvHintAndroidViewVisibilityVISIBLE = ((androidTextTvHintAndroidTextEmptyNewsItemTitle) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // Text and visibility are written together under the same mask, so the hint never
            // keeps an old title while its visibility changes.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHint, newsItemTitle);
            this.tvHint.setVisibility(tvHintAndroidViewVisibilityGoneTvHintAndroidViewVisibilityVISIBLE);
        }
        // Children run after this row's own views, and the stub's binding runs only once the stub
        // has been inflated.
        executeBindingsOn(downloadAppItem);
        executeBindingsOn(videoItem);
        if(appInfoStub.getBinding() != null) {
            executeBindingsOn(appInfoStub.getBinding());
        }
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    @NonNull
    public static NewsVideoItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/adapter_news_video_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag()); 
        }
        return new NewsVideoItemBinding(bindingComponent, view);
    }

}

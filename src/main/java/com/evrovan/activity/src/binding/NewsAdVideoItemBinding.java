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
 * A video ad of the feed: the player slot, the cover and the download bar; newsEntity gives the title.
 */
public class NewsAdVideoItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_info_vs, 2);
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
            new String[] {"adapter_news_download_app_sub_item"},
            new int[] {5},
            new int[] {R.layout.adapter_news_download_app_sub_item});
        sIncludes.setIncludes(3,
            new String[] {"adapter_video_item"},
            new int[] {4},
            new int[] {R.layout.adapter_video_item});
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.databinding.ViewStubProxy videoContainer;
    @NonNull
    public final AdapterVideoItemBinding coverBinding;
    @NonNull
    public final NewsDownloadAppSubItemBinding downloadBinding;
    @NonNull
    public final android.widget.TextView subText;
    // variables
    @Nullable
    private com.evrovan.weixintopic.read.entity.NewsEntity mNewsEntity;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public NewsAdVideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public NewsAdVideoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 2);
        final Object[] bindings = mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.videoContainer = new android.databinding.ViewStubProxy((android.view.ViewStub) bindings[2]);
        this.videoContainer.setContainingBinding(this);
        this.videoContainer.getViewStub().setTag(null);
        ((View) bindings[3]).setTag(null);
        this.coverBinding = (AdapterVideoItemBinding) bindings[4];
        setContainedBinding(this.coverBinding);
        this.downloadBinding = (NewsDownloadAppSubItemBinding) bindings[5];
        setContainedBinding(this.downloadBinding);
        this.subText = (android.widget.TextView) bindings[6];
        this.subText.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        coverBinding.invalidateAll();
        downloadBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (coverBinding.hasPendingBindings()) {
            return true;
        }
        if (downloadBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variable with an id in the BR list, so none is set by id.
        return false;
    }

    public void setNewsEntity(@Nullable com.evrovan.weixintopic.read.entity.NewsEntity newsEntity) {
        this.mNewsEntity = newsEntity;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Nullable
    public com.evrovan.weixintopic.read.entity.NewsEntity getNewsEntity() {
        return mNewsEntity;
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
        if ((dirtyFlags & 0xcL) != 0) {
            com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = mNewsEntity;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, newsEntity == null ? null : newsEntity.title);
        }
        executeBindingsOn(coverBinding);
        executeBindingsOn(downloadBinding);
        if (videoContainer.getBinding() != null) {
            executeBindingsOn(videoContainer.getBinding());
        }
    }

    @NonNull
    public static NewsAdVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.adapter_news_ad_video_item, root, attachToRoot);
    }

    @NonNull
    public static NewsAdVideoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from adapter_news_ad_video_item carries this tag; any other view throws.
        if (!"layout/adapter_news_ad_video_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsAdVideoItemBinding(bindingComponent, view);
    }
}

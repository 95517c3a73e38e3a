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
 * A video ad of the video tab: the player slot, the source and the detail; newsEntity gives the title.
 */
public class NewsAdVideoVtabItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_info_vs, 2);
        sIncludes = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.databinding.ViewStubProxy videoContainer;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView thumbView;
    @NonNull
    public final android.widget.TextView sourceText;
    @NonNull
    public final android.widget.TextView labelText;
    @NonNull
    public final android.widget.TextView detailText;
    @NonNull
    public final android.widget.TextView subText;
    // variables
    @Nullable
    private com.evrovan.weixintopic.read.entity.NewsEntity mNewsEntity;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public NewsAdVideoVtabItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public NewsAdVideoVtabItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.videoContainer = new android.databinding.ViewStubProxy((android.view.ViewStub) bindings[2]);
        this.videoContainer.setContainingBinding(this);
        this.videoContainer.getViewStub().setTag(null);
        this.thumbView = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[3];
        this.thumbView.setTag(null);
        this.sourceText = (android.widget.TextView) bindings[4];
        this.sourceText.setTag(null);
        this.labelText = (android.widget.TextView) bindings[5];
        this.labelText.setTag(null);
        this.detailText = (android.widget.TextView) bindings[6];
        this.detailText.setTag(null);
        this.subText = (android.widget.TextView) bindings[7];
        this.subText.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Nullable
    public com.evrovan.weixintopic.read.entity.NewsEntity getNewsEntity() {
        return mNewsEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = mNewsEntity;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, newsEntity == null ? null : newsEntity.title);
        }
        if (videoContainer.getBinding() != null) {
            executeBindingsOn(videoContainer.getBinding());
        }
    }

    @NonNull
    public static NewsAdVideoVtabItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.adapter_news_ad_video_vtab_item, root, attachToRoot);
    }

    @NonNull
    public static NewsAdVideoVtabItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from adapter_news_ad_video_vtab_item carries this tag; any other view throws.
        if (!"layout/adapter_news_ad_video_vtab_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsAdVideoVtabItemBinding(bindingComponent, view);
    }
}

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
 * A full-screen small video: the player, its info and the actions at the bottom.
 */
public class SmallVideoViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = null;
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.RelativeLayout videoPlayerLayout;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView videoImageBg;
    @NonNull
    public final android.widget.ImageView playImage;
    @NonNull
    public final com.evrovan.weixintopic.animator.scatter.ScatterLayout scatterLayout;
    @NonNull
    public final android.view.View errView;
    @NonNull
    public final com.evrovan.weixintopic.read.view.video.VideoNoWifiView noWifiView;
    @NonNull
    public final android.widget.ImageView backButton;
    @NonNull
    public final android.widget.ImageView moreButton;
    @NonNull
    public final android.widget.LinearLayout bottomLayout;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView userIcon;
    @NonNull
    public final android.widget.TextView userName;
    @NonNull
    public final android.widget.TextView smallVideoTitle;
    @NonNull
    public final android.widget.RelativeLayout adItemLayout;
    @NonNull
    public final android.widget.TextView adVideoTag;
    @NonNull
    public final android.widget.TextView downloadName;
    @NonNull
    public final android.widget.TextView downloadText;
    @NonNull
    public final android.widget.TextView commentWriteButton;
    @NonNull
    public final android.widget.LinearLayout fetchCommentLayout;
    @NonNull
    public final android.widget.TextView commentNumText;
    @NonNull
    public final android.widget.LinearLayout likeLayout;
    @NonNull
    public final android.widget.ImageView likeIcon;
    @NonNull
    public final android.widget.TextView likeNumText;
    @NonNull
    public final android.widget.LinearLayout shareLayout;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public SmallVideoViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public SmallVideoViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 24, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.videoPlayerLayout = (android.widget.RelativeLayout) bindings[1];
        this.videoPlayerLayout.setTag(null);
        this.videoImageBg = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[2];
        this.videoImageBg.setTag(null);
        this.playImage = (android.widget.ImageView) bindings[3];
        this.playImage.setTag(null);
        this.scatterLayout = (com.evrovan.weixintopic.animator.scatter.ScatterLayout) bindings[4];
        this.scatterLayout.setTag(null);
        this.errView = (android.view.View) bindings[5];
        this.errView.setTag(null);
        this.noWifiView = (com.evrovan.weixintopic.read.view.video.VideoNoWifiView) bindings[6];
        this.noWifiView.setTag(null);
        this.backButton = (android.widget.ImageView) bindings[7];
        this.backButton.setTag(null);
        this.moreButton = (android.widget.ImageView) bindings[8];
        this.moreButton.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[9];
        this.bottomLayout.setTag(null);
        this.userIcon = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[10];
        this.userIcon.setTag(null);
        this.userName = (android.widget.TextView) bindings[11];
        this.userName.setTag(null);
        this.smallVideoTitle = (android.widget.TextView) bindings[12];
        this.smallVideoTitle.setTag(null);
        this.adItemLayout = (android.widget.RelativeLayout) bindings[13];
        this.adItemLayout.setTag(null);
        this.adVideoTag = (android.widget.TextView) bindings[14];
        this.adVideoTag.setTag(null);
        this.downloadName = (android.widget.TextView) bindings[15];
        this.downloadName.setTag(null);
        this.downloadText = (android.widget.TextView) bindings[16];
        this.downloadText.setTag(null);
        this.commentWriteButton = (android.widget.TextView) bindings[17];
        this.commentWriteButton.setTag(null);
        this.fetchCommentLayout = (android.widget.LinearLayout) bindings[18];
        this.fetchCommentLayout.setTag(null);
        this.commentNumText = (android.widget.TextView) bindings[19];
        this.commentNumText.setTag(null);
        this.likeLayout = (android.widget.LinearLayout) bindings[20];
        this.likeLayout.setTag(null);
        this.likeIcon = (android.widget.ImageView) bindings[21];
        this.likeIcon.setTag(null);
        this.likeNumText = (android.widget.TextView) bindings[22];
        this.likeNumText.setTag(null);
        this.shareLayout = (android.widget.LinearLayout) bindings[23];
        this.shareLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
    }

    @NonNull
    public static SmallVideoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_small_video_view_a, root, attachToRoot);
    }

    @NonNull
    public static SmallVideoViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from item_small_video_view_a carries this tag; any other view throws.
        if (!"layout/item_small_video_view_a_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SmallVideoViewBinding(bindingComponent, view);
    }
}

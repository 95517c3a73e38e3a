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
 * The bottom bar of an auto-play video item: author, subscribe, comment, like and share.
 */
public class AutoVideoBottomItemBinding extends ViewDataBinding {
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
    public final android.view.View bottomShadow;
    @NonNull
    public final com.evrovan.weixintopic.sub.view.CertifiedAvatar avatarView;
    @NonNull
    public final android.widget.TextView sourceName;
    @NonNull
    public final android.widget.TextView subscribeButton;
    @NonNull
    public final android.widget.ImageView commentIcon;
    @NonNull
    public final android.widget.TextView commentCount;
    @NonNull
    public final android.widget.TextView commentText;
    @NonNull
    public final android.widget.LinearLayout likeLayout;
    @NonNull
    public final android.widget.ImageView likeIcon;
    @NonNull
    public final android.widget.TextView likeCount;
    @NonNull
    public final android.widget.ImageView shareWx;
    @NonNull
    public final android.widget.ImageView shareWxFriend;
    @NonNull
    public final android.widget.ImageView shareButton;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public AutoVideoBottomItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public AutoVideoBottomItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 14, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bottomShadow = (android.view.View) bindings[1];
        this.bottomShadow.setTag(null);
        this.avatarView = (com.evrovan.weixintopic.sub.view.CertifiedAvatar) bindings[2];
        this.avatarView.setTag(null);
        this.sourceName = (android.widget.TextView) bindings[3];
        this.sourceName.setTag(null);
        this.subscribeButton = (android.widget.TextView) bindings[4];
        this.subscribeButton.setTag(null);
        this.commentIcon = (android.widget.ImageView) bindings[5];
        this.commentIcon.setTag(null);
        this.commentCount = (android.widget.TextView) bindings[6];
        this.commentCount.setTag(null);
        this.commentText = (android.widget.TextView) bindings[7];
        this.commentText.setTag(null);
        this.likeLayout = (android.widget.LinearLayout) bindings[8];
        this.likeLayout.setTag(null);
        this.likeIcon = (android.widget.ImageView) bindings[9];
        this.likeIcon.setTag(null);
        this.likeCount = (android.widget.TextView) bindings[10];
        this.likeCount.setTag(null);
        this.shareWx = (android.widget.ImageView) bindings[11];
        this.shareWx.setTag(null);
        this.shareWxFriend = (android.widget.ImageView) bindings[12];
        this.shareWxFriend.setTag(null);
        this.shareButton = (android.widget.ImageView) bindings[13];
        this.shareButton.setTag(null);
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
    public static AutoVideoBottomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_auto_video_bottom, root, attachToRoot);
    }

    @NonNull
    public static AutoVideoBottomItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from item_auto_video_bottom carries this tag; any other view throws.
        if (!"layout/item_auto_video_bottom_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AutoVideoBottomItemBinding(bindingComponent, view);
    }
}

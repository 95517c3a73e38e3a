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
 * The top of the speech panel: settings, voice, close, the ad and the tip bubble.
 */
public class SpeechPanelTopViewLayoutBinding extends ViewDataBinding {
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
    public final android.widget.ImageView speechTopSetting;
    @NonNull
    public final android.widget.ImageView speechTopVoice;
    @NonNull
    public final android.widget.ImageView speechTopClose;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView speechTopAd;
    @NonNull
    public final android.view.View speechTopAdCover;
    @NonNull
    public final android.widget.TextView speechTopBubble;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public SpeechPanelTopViewLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public SpeechPanelTopViewLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.speechTopSetting = (android.widget.ImageView) bindings[1];
        this.speechTopSetting.setTag(null);
        this.speechTopVoice = (android.widget.ImageView) bindings[2];
        this.speechTopVoice.setTag(null);
        this.speechTopClose = (android.widget.ImageView) bindings[3];
        this.speechTopClose.setTag(null);
        this.speechTopAd = (com.facebook.drawee.view.SimpleDraweeView) bindings[4];
        this.speechTopAd.setTag(null);
        this.speechTopAdCover = (android.view.View) bindings[5];
        this.speechTopAdCover.setTag(null);
        this.speechTopBubble = (android.widget.TextView) bindings[6];
        this.speechTopBubble.setTag(null);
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
    public static SpeechPanelTopViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_speech_panel_top_view, root, attachToRoot);
    }

    @NonNull
    public static SpeechPanelTopViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from layout_speech_panel_top_view carries this tag; any other view throws.
        if (!"layout/layout_speech_panel_top_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SpeechPanelTopViewLayoutBinding(bindingComponent, view);
    }
}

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
 * The bottom of the speech panel: the record button, its waves and amplitude.
 */
public class SpeechPanelBottomBinding extends ViewDataBinding {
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
    public final com.evrovan.base.view.widget.VoiceView voiceView;
    @NonNull
    public final android.widget.LinearLayout waveLayout;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView waveLeft;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView waveRight;
    @NonNull
    public final android.widget.RelativeLayout buttonLayout;
    @NonNull
    public final android.view.View buttonBackground;
    @NonNull
    public final android.widget.ImageView micIcon;
    @NonNull
    public final android.widget.TextView voiceText;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingView;
    @NonNull
    public final android.view.View recordingButton;
    @NonNull
    public final com.evrovan.base.view.widget.VoiceView amplitudeView;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public SpeechPanelBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public SpeechPanelBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 12, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.voiceView = (com.evrovan.base.view.widget.VoiceView) bindings[1];
        this.voiceView.setTag(null);
        this.waveLayout = (android.widget.LinearLayout) bindings[2];
        this.waveLayout.setTag(null);
        this.waveLeft = (com.airbnb.lottie.LottieAnimationView) bindings[3];
        this.waveLeft.setTag(null);
        this.waveRight = (com.airbnb.lottie.LottieAnimationView) bindings[4];
        this.waveRight.setTag(null);
        this.buttonLayout = (android.widget.RelativeLayout) bindings[5];
        this.buttonLayout.setTag(null);
        this.buttonBackground = (android.view.View) bindings[6];
        this.buttonBackground.setTag(null);
        this.micIcon = (android.widget.ImageView) bindings[7];
        this.micIcon.setTag(null);
        this.voiceText = (android.widget.TextView) bindings[8];
        this.voiceText.setTag(null);
        this.loadingView = (com.airbnb.lottie.LottieAnimationView) bindings[9];
        this.loadingView.setTag(null);
        this.recordingButton = (android.view.View) bindings[10];
        this.recordingButton.setTag(null);
        this.amplitudeView = (com.evrovan.base.view.widget.VoiceView) bindings[11];
        this.amplitudeView.setTag(null);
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
    public static SpeechPanelBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_speech_panel_bottom_view, root, attachToRoot);
    }

    @NonNull
    public static SpeechPanelBottomBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from layout_speech_panel_bottom_view carries this tag; any other view throws.
        if (!"layout/layout_speech_panel_bottom_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SpeechPanelBottomBinding(bindingComponent, view);
    }
}

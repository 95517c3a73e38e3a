/*
 * Binds a screen built around a CustomWebView: a LinearLayout root containing a web view
 * container, the web view itself, and a progress block made of a RelativeLayout and a NightView.
 * The constructor casts the id-mapped slots 1 to 4 into fields and calls invalidateAll, which
 * requests one pass. executeBindings only clears the flag, because nothing is bound.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.R;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.night.widget.NightView;

public class SpeechUseExampleBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts sIncludes;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    public final RelativeLayout webviewContainer;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout progressRl;
    @NonNull
    public final NightView progressView;
    @NonNull
    public final CustomWebView webView;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the casts: 1 is the container, 2 the web view, 3 the progress
        // layout and 4 the progress view.
        sViewsWithIds.put(R.id.fl_webview_container, 1);
        sViewsWithIds.put(R.id.webView, 2);
        sViewsWithIds.put(R.id.progress_rl, 3);
        sViewsWithIds.put(R.id.progress_view, 4);
    }
    
    public SpeechUseExampleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 plus the four id'd views.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.webviewContainer = (RelativeLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressRl = (RelativeLayout) bindings[3];
        this.progressView = (NightView) bindings[4];
        this.webView = (CustomWebView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings rather than running it, so hasPendingBindings
        // stays true until that pass happens.
        this.requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and discards the value, so a caller setting a variable always
        // gets true back.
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
    public static SpeechUseExampleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The check runs before construction, so a wrong root fails here rather than at one of the
        // casts.
        if (!"layout/activity_speech_use_example_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SpeechUseExampleBinding(bindingComponent, view);
    }
}

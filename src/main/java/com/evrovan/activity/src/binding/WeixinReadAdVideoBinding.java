/*
 * Binds the read ad video item, which has three jobs: it shows the summary of a NewsEntity, sends
 * clicks on the subtitle to a ReadBottomBar, and hosts two included child bindings, one for app
 * info and one for a web view item. Setting the entry or the click handler sets a bit in
 * mDirtyFlags and requests a rebind, and so does a whole-object change in either child.
 * executeBindings then reads and clears the bits under the lock, updates only the views whose bits
 * are set, and finally runs both children. Clicks arrive at _internalCallbackOnClick, which reads
 * the current handler at click time.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.weixintopic.read.entity.NewsEntity;

public class WeixinReadAdVideoBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * 14 slots: the root (0), container and content layout (1, 2), summary and subtitle (3, 4),
     * the two included bindings (5, 6) and seven id-mapped views (7 to 13).
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(14);
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        // The app info include sits inside slot 1 (container) and its binding fills slot 5; the
        // web view include sits inside slot 2 (contentLayout) and fills slot 6.
        includes.setIncludes(1, 
            new String[] {"adapter_news_app_info_sub_item"},
            new int[] {5},
            new int[] {com.evrovan.activity.src.R.layout.adapter_news_app_info_sub_item});
        includes.setIncludes(2, 
            new String[] {"base_webview_item"},
            new int[] {6},
            new int[] {com.evrovan.activity.src.R.layout.base_webview_item});
        viewIds.put(com.evrovan.activity.src.R.id.video_iv, 7);
        viewIds.put(com.evrovan.activity.src.R.id.download_bar, 8);
        viewIds.put(com.evrovan.activity.src.R.id.icon_tv, 9);
        viewIds.put(com.evrovan.activity.src.R.id.app_name, 10);
        viewIds.put(com.evrovan.activity.src.R.id.download_tv, 11);
        viewIds.put(com.evrovan.activity.src.R.id.download_progress, 12);
        viewIds.put(com.evrovan.activity.src.R.id.title_bar, 13);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout container;
    @Nullable
    public final com.evrovan.activity.src.binding.AppInfoSubItemBinding appInfoItem;
    @NonNull
    public final android.widget.TextView appName;
    @Nullable
    public final com.evrovan.activity.src.binding.BaseWebviewItemBinding webviewItem;
    @NonNull
    public final android.widget.RelativeLayout downloadBar;
    @NonNull
    public final android.widget.TextView downloadProgress;
    @NonNull
    public final com.evrovan.view.LastLineNoSpaceTextView downloadText;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView iconImage;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView summary;
    @NonNull
    private final android.widget.TextView subtitle;
    @NonNull
    public final android.widget.LinearLayout titleBar;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView videoImage;
    // variables
    @Nullable
    private NewsEntity entity;
    /**
     * Read only when a click arrives, so replacing it needs no view update.
     */
    @Nullable
    private com.evrovan.weixintopic.read.bottombar.ReadBottomBar clickHandler;
    // listeners
    private final android.view.View.OnClickListener clickListener;

    public WeixinReadAdVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of observed local fields: the two child bindings, which onFieldChange
        // knows as local ids 0 and 1.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includes, viewIds);
        this.container = (android.widget.FrameLayout) bindings[1];
        this.container.setTag(null);
        this.appInfoItem = (com.evrovan.activity.src.binding.AppInfoSubItemBinding) bindings[5];
        // Registering each child as contained ties its rebind requests to this binding, so parent
        // and children are rebound together.
        setContainedBinding(this.appInfoItem);
        this.appName = (android.widget.TextView) bindings[10];
        this.webviewItem = (com.evrovan.activity.src.binding.BaseWebviewItemBinding) bindings[6];
        setContainedBinding(this.webviewItem);
        this.downloadBar = (android.widget.RelativeLayout) bindings[8];
        this.downloadProgress = (android.widget.TextView) bindings[12];
        this.downloadText = (com.evrovan.view.LastLineNoSpaceTextView) bindings[11];
        this.iconImage = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[9];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.summary = (android.widget.TextView) bindings[3];
        // Summary and subtitle are found by slot rather than by id and carry bound values, so
        // their tags are cleared after lookup.
        this.summary.setTag(null);
        this.subtitle = (android.widget.TextView) bindings[4];
        this.subtitle.setTag(null);
        this.titleBar = (android.widget.LinearLayout) bindings[13];
        this.contentLayout = (android.widget.LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.videoImage = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[7];
        setRootTag(root);
        // listeners
        this.clickListener = new OnClickListener(this, 1);
        // The click listener has to exist before this call, since the first executeBindings pass
        // attaches it to the subtitle.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 also falls inside the 0x14 mask, so a full invalidation refreshes the
                // summary and reattaches the click listener; both children are invalidated as
                // well.
                mDirtyFlags = 0x10L;
        }
        appInfoItem.invalidateAll();
        webviewItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts, even when this binding's own flags are clear.
        if (appInfoItem.hasPendingBindings()) {
            return true;
        }
        if (webviewItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 9 is the entry, 1 the click handler
        if (9 == variableId) {
            setEntry((NewsEntity) variable);
        }
        else if (1 == variableId) {
            setClickHandler((com.evrovan.weixintopic.read.bottombar.ReadBottomBar) variable);
        }
        else {
            // Unknown ids leave both variables untouched and report false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntry(@Nullable NewsEntity entity) {
        this.entity = entity;
        synchronized(this) {
            // 0x4 is covered by the 0x14 mask, so the next pass refreshes only the summary text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable com.evrovan.weixintopic.read.bottombar.ReadBottomBar clickHandler) {
        this.clickHandler = clickHandler;
        synchronized(this) {
            // No branch in executeBindings tests 0x8; the new handler takes effect because the
            // click callback reads the field when the click happens.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the app info item and 1 the web view item; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onAppInfoChanged((AppInfoSubItemBinding) object, fieldId);
            case 1 :
                return onWebviewChanged((BaseWebviewItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onAppInfoChanged(AppInfoSubItemBinding object, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            // Only a whole-object change marks flag 0x1; a change to a single property of the
            // child returns false and leaves these flags alone.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onWebviewChanged(BaseWebviewItemBinding object, int fieldId) {
        // field id 0 stands for all properties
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The entry is read once into a local, so the rest of the pass works with a single value
        // even if setEntry runs meanwhile.
        NewsEntity entry = this.entity;
        java.lang.String entryMSummary = null;
        // Example: after setEntry alone the flags are 0x4, and 0x4 & 0x14 is nonzero, so the
        // summary is read; after setClickHandler alone they are 0x8, which masks to 0 and skips
        // it. A null entry leaves the summary text null.
        if ((dirtyFlags & 0x14L) != 0) {

                if (entry != null) {
                    entryMSummary = entry.getSummary();
                }
        }
        if ((dirtyFlags & 0x14L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.summary, entryMSummary);
        }
        // Only the 0x10 bit, which invalidateAll supplies, attaches the listener, so an entry
        // change alone does not reattach it.
        if ((dirtyFlags & 0x10L) != 0) {

            this.subtitle.setOnClickListener(clickListener);
        }
        // Children run after this binding's own views on every pass, whatever bits were set.
        executeBindingsOn(appInfoItem);
        executeBindingsOn(webviewItem);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean hasListener;
        // clickHandler
        com.evrovan.weixintopic.read.bottombar.ReadBottomBar clickHandler = this.clickHandler;


        // With no handler set, a click on the subtitle does nothing.
        hasListener = (clickHandler) != (null);
        if (hasListener) {
            // sourceId is not checked because clickListener, created with id 1, is the only source
            // feeding this callback.
            clickHandler.closeWithAnimation(callbackArg_0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appInfoItem
        flag 1 (0x2L): webviewItem
        flag 2 (0x4L): entry
        flag 3 (0x8L): clickHandler
        flag 4 (0x10L): null
    flag mapping end*/
    @NonNull
    public static WeixinReadAdVideoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's tag throws before any child binding is created.
        if (!"layout/weixinread_ad_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WeixinReadAdVideoBinding(bindingComponent, view);
    }
}

/*
 * Binds the bottom info strip of a subscription news row. The source text comes from the news
 * item's public source field, the whole container is hidden when no account info is set, and three
 * clickable views forward clicks to an ItemClickHandler. No objects are observed, so only the
 * three setters and invalidateAll set dirty bits, and executeBindings updates the text, the
 * visibility or the listeners according to them. The click handler reads the handler, account and
 * news item fields at click time, so replacing the handler needs no rebind.
 */
package com.evrovan.activity.src.binding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.night.widget.NightImageView;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class NewsSubBottomInfoBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // No included layouts. Slots 0 to 4 are found by layout tag, and slots 5 and 6 by id.
        includes = null;
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.evrovan.activity.src.R.id.subIcon, 5);
        viewIds.put(com.evrovan.activity.src.R.id.publicTime, 6);
    }
    // views
    @NonNull
    public final NightImageView iconLeft;
    @NonNull
    public final NightImageView iconRight;
    @NonNull
    public final FrameLayout bottomContainer;
    @NonNull
    public final TextView publicTime;
    @NonNull
    public final RecyclingImageView subIcon;
    @NonNull
    public final LinearLayout infoContainer;
    @NonNull
    public final TextView sourceText;
    // variables
    private com.evrovan.weixintopic.read.entity.NewsEntity mNewsItem;
    /**
     * Read only by the click callback, never by executeBindings.
     */
    private com.evrovan.weixintopic.sub.click.ItemClickHandler mActionListener;
    private com.evrovan.weixintopic.read.entity.SubscribeAccount mItemInfo;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback9;
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnClickListener mCallback10;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NewsSubBottomInfoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.iconLeft = (com.evrovan.night.widget.NightImageView) bindings[3];
        this.iconLeft.setTag(null);
        this.iconRight = (com.evrovan.night.widget.NightImageView) bindings[4];
        this.iconRight.setTag(null);
        this.bottomContainer = (android.widget.FrameLayout) bindings[1];
        this.bottomContainer.setTag(null);
        // publicTime and subIcon are located by id, but this binding never writes to them.
        this.publicTime = (android.widget.TextView) bindings[6];
        this.subIcon = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[5];
        this.infoContainer = (LinearLayout) bindings[0];
        this.infoContainer.setTag(null);
        this.sourceText = (android.widget.TextView) bindings[2];
        this.sourceText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        mCallback11 = new OnClickListener(this, 3);
        mCallback10 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone reattaches the listeners. Since 0x8 is also in the 0x9 and 0xc
                // masks, it refreshes the text and visibility too.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3, 12 and 13 select the three variables; anything else returns false.
        if (3 == variableId) {
            setNewsItem((com.evrovan.weixintopic.read.entity.NewsEntity) variable);
        }
        else if (12 == variableId) {
            setActionListener((com.evrovan.weixintopic.sub.click.ItemClickHandler) variable);
        }
        else if (13 == variableId) {
            setItemInfo((com.evrovan.weixintopic.read.entity.SubscribeAccount) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNewsItem(@Nullable com.evrovan.weixintopic.read.entity.NewsEntity NewsItem) {
        this.mNewsItem = NewsItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setActionListener(@Nullable com.evrovan.weixintopic.sub.click.ItemClickHandler ActionListener) {
        // The new handler needs no view update: the callback reads this field directly, so the
        // next click uses it.
        this.mActionListener = ActionListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setItemInfo(@Nullable com.evrovan.weixintopic.read.entity.SubscribeAccount ItemInfo) {
        this.mItemInfo = ItemInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change is ever relevant.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so setters racing with this pass are picked up by the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evrovan.weixintopic.read.entity.NewsEntity newsItem = mNewsItem;
        com.evrovan.weixintopic.sub.click.ItemClickHandler actionListener = mActionListener;
        java.lang.String newsItemSource = null;
        boolean itemInfoNull = false;
        com.evrovan.weixintopic.read.entity.SubscribeAccount itemInfo = mItemInfo;
        int itemInfoGoneVisibilityGone = 0;

        // 0x9 is news item (0x1) or full rebind (0x8); with a null item the text is set to null.
        if ((dirtyFlags & 0x9L) != 0) {

                if (newsItem != null) {
                    // read newsItem.source
                    newsItemSource = newsItem.source;
                }
        }
        // 0xc is account info (0x4) or full rebind. For example, setItemInfo(null) sets 0x4,
        // itemInfoNull is true, and the container goes GONE; a non-null account makes it VISIBLE.
        if ((dirtyFlags & 0xcL) != 0) {

                // read (itemInfo) == (null)
                itemInfoNull = (itemInfo) == (null);
            if((dirtyFlags & 0xcL) != 0) {
                if(itemInfoNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read itemInfo == null ? View.GONE : View.VISIBLE
                itemInfoGoneVisibilityGone = ((itemInfoNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The listeners are fixed objects, so they are attached only on a full rebind: the
        // container gets id 1, the left icon 2 and the right icon 3.
        if ((dirtyFlags & 0x8L) != 0) {

            this.iconLeft.setOnClickListener(mCallback10);
            this.iconRight.setOnClickListener(mCallback11);
            this.bottomContainer.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.bottomContainer.setVisibility(itemInfoGoneVisibilityGone);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.sourceText, newsItemSource);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean actionListenerBoolean = false;
        com.evrovan.weixintopic.sub.click.ItemClickHandler actionListener = mActionListener;
        com.evrovan.weixintopic.read.entity.SubscribeAccount itemInfo = mItemInfo;
        com.evrovan.weixintopic.read.entity.NewsEntity newsItem = mNewsItem;
        // A null handler turns all three clicks into no-ops.
        actionListenerBoolean = (actionListener) != (null);

        switch(sourceId) {
            // A container click passes the account info; the two icon clicks pass the news item
            // instead.
            case 1: {
                if (actionListenerBoolean) {
                    actionListener.onSubClick(callbackArg_0, itemInfo);
                }
                break;
            }
            case 2: {
                if (actionListenerBoolean) {
                    actionListener.onImageClick(callbackArg_0, newsItem);
                }
                break;
            }
            case 3: {
                if (actionListenerBoolean) {
                    actionListener.onSubscribeClick(callbackArg_0, newsItem);
                }
                break;
            }
        }
    }
    @NonNull
    public static NewsSubBottomInfoBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's tag is rejected with a RuntimeException naming the tag.
        if (!"layout/adapter_news_sub_bottom_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsSubBottomInfoBinding(bindingComponent, view);
    }
}

/*
 * Gives typed access to the bottom bar of an auto ad list item: author avatar and name, a download
 * button, a share icon, a like count and a like icon. A static table assigns each of the seven ids
 * to a slot after the root. The constructor copies each mapped slot into a matching field and
 * marks the binding dirty. The lock-guarded flag shared by invalidateAll, hasPendingBindings and
 * executeBindings records whether a rebind is pending. The bind factory refuses any view that
 * lacks this item layout's tag.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.weixintopic.sub.view.CertifiedAvatar;

public class AutoAdBottomItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // Ids map to slots 1 through 7 in the order listed; slot 0 is the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rl_bottom, 1);
        viewsWithIds.put(R.id.author_avatar, 2);
        viewsWithIds.put(R.id.author_name, 3);
        viewsWithIds.put(R.id.btn_download, 4);
        viewsWithIds.put(R.id.more_share, 5);
        viewsWithIds.put(R.id.like_num, 6);
        viewsWithIds.put(R.id.iv_video_like, 7);
    }
    
    @NonNull
    public final CertifiedAvatar authorAvatar;
    @NonNull
    public final TextView authorName;
    /**
     * Unlike in several sibling bindings this root field is public, so item code can use the outer
     * layout directly.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView downloadButton;
    @NonNull
    public final ImageView videoLikeIcon;
    @NonNull
    public final TextView likeNum;
    @NonNull
    public final ImageView moreShare;
    /**
     * Holds slot 1, the inner bottom container, which is separate from the outer root in slot 0.
     */
    @NonNull
    public final RelativeLayout bottomLayout;

    /**
     * All bits set at start, so a new binding reports pending bindings before its first pass.
     */
    private long dirtyFlags = -1L;

    public AutoAdBottomItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 8 is the root plus seven ids; every index used below lies in 0 to 7.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        this.authorAvatar = (CertifiedAvatar) bindings[2];
        this.authorName = (TextView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the root tag here, before the other fields are set, has no effect on them
        // because all views were already mapped into the array.
        this.rootLayout.setTag(null);
        this.downloadButton = (TextView) bindings[4];
        this.videoLikeIcon = (ImageView) bindings[7];
        this.likeNum = (TextView) bindings[6];
        this.moreShare = (ImageView) bindings[5];
        this.bottomLayout = (RelativeLayout) bindings[1];
        // Attaches this binding to the root view so it can be retrieved from the view itself.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flag to a single bit under the lock, then requestRebind schedules the
                // next binding pass.
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock pairs with the writes in invalidateAll and executeBindings so the 64-bit
            // flag is read whole.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set, and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen in one locked step, so a second call finds the flag at 0
            // until something invalidates again.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static AutoAdBottomItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The expected tag names the item_auto_ad_bottom layout; a null tag or any other layout's
        // tag throws.
        if (!"layout/item_auto_ad_bottom_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AutoAdBottomItemBinding(bindingComponent, view);
    }

}

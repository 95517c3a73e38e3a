/*
 * Binds a rich push screen whose root SlidingView holds a card container, into which two
 * sub-layouts (a single card and a multiple card) are included with their own bindings. The parent
 * observes both child bindings as local fields 0 and 1, and a whole-object change in either sets
 * bit 0 or bit 1 of its dirty flags. invalidateAll sets bit 2 and cascades to both children, and
 * executeBindings runs the children's pending passes. hasPendingBindings is true while this
 * binding or either child still has work.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.activity.src.push.richmedia.SlidingView;

public class PushRichMediaBinding extends ViewDataBinding {
    
    /**
     * Set up in the static block for 11 slots: the layouts included inside slot 1, the card
     * container, land in slot 2 (single) and slot 3 (multiple).
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final ItemPushRichMediaCardMultipleBinding cardMultiple;
    @Nullable
    public final ItemPushRichMediaCardSingleBinding cardSingle;
    @NonNull
    public final ImageView ivDesktop;
    private long dirtyFlags;
    @NonNull
    public final LinearLayout cardContainer;
    @NonNull
    public final SlidingView slidingView;
    @NonNull
    public final RelativeLayout rlDate;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvTips;
    @NonNull
    public final TextView tvWeek;
    @NonNull
    public final View viewLine;
    
    static {
        (sIncludes = new IncludedLayouts(11)).setIncludes(1, new String[] { "item_push_rich_media_card_single", "item_push_rich_media_card_multiple" }, new int[] { 2, 3 }, new int[] { R.layout.item_push_rich_media_card_single, R.layout.item_push_rich_media_card_multiple });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_desktop, 4);
        sViewsWithIds.put(R.id.rl_date, 5);
        sViewsWithIds.put(R.id.tv_time, 6);
        sViewsWithIds.put(R.id.view_line, 7);
        sViewsWithIds.put(R.id.tv_date, 8);
        sViewsWithIds.put(R.id.tv_week, 9);
        sViewsWithIds.put(R.id.tv_tips, 10);
    }
    
    public PushRichMediaBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves two observed local fields, indices 0 and 1, which onFieldChange
        // dispatches on.
        super(bindingComponent, root, 2);
        // Every bit is set before mapping, so the object starts fully dirty until invalidateAll
        // narrows the flags to 4.
        this.dirtyFlags = -1L;
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, PushRichMediaBinding.sIncludes, PushRichMediaBinding.sViewsWithIds);
        this.cardMultiple = (ItemPushRichMediaCardMultipleBinding) bindings[3];
        // Registers this binding as the child's container, so a rebind the child requests is
        // routed through this binding. cardSingle is linked the same way below.
        this.setContainedBinding(this.cardMultiple);
        this.cardSingle = (ItemPushRichMediaCardSingleBinding) bindings[2];
        this.setContainedBinding(this.cardSingle);
        this.ivDesktop = (ImageView) bindings[4];
        this.cardContainer = (LinearLayout) bindings[1];
        this.cardContainer.setTag(null);
        this.slidingView = (SlidingView) bindings[0];
        this.slidingView.setTag(null);
        this.rlDate = (RelativeLayout) bindings[5];
        this.tvDate = (TextView) bindings[8];
        this.tvTime = (TextView) bindings[6];
        this.tvTips = (TextView) bindings[10];
        this.tvWeek = (TextView) bindings[9];
        this.viewLine = (View) bindings[7];
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        // Both children get a full invalidation too, so each has its own pass pending when
        // executeBindings reaches it.
        this.cardSingle.invalidateAll();
        this.cardMultiple.invalidateAll();
        this.requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Checked only when this binding's own flags are zero. For example, flags at 0 with
        // cardMultiple still pending returns true.
        return this.cardSingle.hasPendingBindings() || this.cardMultiple.hasPendingBindings();
    }
    
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
    
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onCardMultipleChanged((ItemPushRichMediaCardMultipleBinding) object, fieldId);
            }
            case 1: {
                return this.onCardSingleChanged((ItemPushRichMediaCardSingleBinding) object, fieldId);
            }
            default: {
                return false;
            }
        }
    }
    
    private boolean onCardMultipleChanged(final ItemPushRichMediaCardMultipleBinding cardMultiple, final int fieldId) {
        // Field id 0 signals a change to the whole child binding. Any other field id is ignored
        // and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    
    private boolean onCardSingleChanged(final ItemPushRichMediaCardSingleBinding cardSingle, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // cardSingle is local field 1 and uses bit 0x2, while cardMultiple uses 0x1 and
                // invalidation uses 0x4, so the three sources never share a bit.
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Runs each child's pending pass inside this one, the single card first.
        executeBindingsOn(this.cardSingle);
        executeBindingsOn(this.cardMultiple);
    }
    
    @NonNull
    public static PushRichMediaBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        if (!"layout/activity_push_rich_media_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PushRichMediaBinding(bindingComponent, view);
    }
}

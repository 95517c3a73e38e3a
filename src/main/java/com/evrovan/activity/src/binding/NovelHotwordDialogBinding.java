/*
 * Gives typed access to the novel hot-word dialog. It has a content panel with a title and a grid,
 * a container with left and right text buttons, and a cancel image. The static table assigns seven
 * ids to slots 1 to 7, and the constructor casts each slot into a field under a frame layout root.
 * A lock-guarded dirty flag links invalidateAll, hasPendingBindings and executeBindings. bind
 * checks the dialog layout's tag before building the object.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.night.widget.NightImageView;

public class NovelHotwordDialogBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // Slots follow the listed order from 1 to 7; slot 0 holds the frame root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ll_content, 1);
        viewsWithIds.put(R.id.tv_title, 2);
        viewsWithIds.put(R.id.grid, 3);
        viewsWithIds.put(R.id.btn_container, 4);
        viewsWithIds.put(R.id.tv_btn_left, 5);
        viewsWithIds.put(R.id.tv_btn_right, 6);
        viewsWithIds.put(R.id.btn_cancel, 7);
    }
    
    @NonNull
    public final NightImageView btnCancel;
    /**
     * Holds slot 4, the container that parents the left and right buttons in slots 5 and 6.
     */
    @NonNull
    public final LinearLayout btnContainer;
    @NonNull
    public final GridView grid;
    @NonNull
    public final LinearLayout llContent;
    /**
     * Private; the dialog's root view is available through getRoot in the base class.
     */
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TextView tvBtnLeft;
    @NonNull
    public final TextView tvBtnRight;
    @NonNull
    public final TextView tvTitle;

    /**
     * -1 has every bit set, which hasPendingBindings treats as pending.
     */
    private long dirtyFlags = -1L;

    public NovelHotwordDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 8 fits the root and seven ids, and the highest slot read below is 7.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        this.btnCancel = (NightImageView) bindings[7];
        this.btnContainer = (LinearLayout) bindings[4];
        this.grid = (GridView) bindings[3];
        this.llContent = (LinearLayout) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // Drops the root's layout tag after mapping, and setRootTag later records this binding on
        // the root.
        this.rootLayout.setTag(null);
        this.tvBtnLeft = (TextView) bindings[5];
        this.tvBtnRight = (TextView) bindings[6];
        this.tvTitle = (TextView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flag to one bit under the lock and schedules the next pass.
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock shared with the writers, so the 64-bit value is never seen
            // torn.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports any id as accepted while storing nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so the answer is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing together means each invalidation is consumed by exactly one
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static NovelHotwordDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The accepted tag is the one for dlg_novel_hotword; a null or foreign tag throws before
        // any cast.
        if (!"layout/dlg_novel_hotword_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NovelHotwordDialogBinding(bindingComponent, view);
    }

}

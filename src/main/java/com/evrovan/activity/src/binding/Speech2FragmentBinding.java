/*
 * Gives typed access to the speech panel fragment: a background view, a panel layout holding top,
 * input and bottom views, and an animation view. The static table places six ids in slots 1 to 6,
 * and the constructor casts each slot into its field. A lock-guarded dirty flag, set by
 * invalidateAll and cleared by executeBindings, is the only state the rebind methods share. bind
 * refuses any root whose tag is not this layout's name.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.R;
import com.evrovan.speech.view.SpeechPanelBottomView;
import com.evrovan.speech.view.SpeechPanelInputView;
import com.evrovan.speech.view.SpeechPanelTopView;
import com.evrovan.speech.view.WangzaiAnimView;

public class Speech2FragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // Slots 1 to 6 follow the listed order; slot 0 is reserved for the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rl_bg, 1);
        viewsWithIds.put(R.id.rl_speech_panel, 2);
        viewsWithIds.put(R.id.speech_panel_top_view, 3);
        viewsWithIds.put(R.id.speech_panel_input_view, 4);
        viewsWithIds.put(R.id.speech_panel_bottom_view, 5);
        viewsWithIds.put(R.id.wangzai_anim_view, 6);
    }
    
    /**
     * Mapped from rl_bg as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View bg;
    /**
     * Holds slot 2, the panel that the top, input and bottom views in slots 3 to 5 belong to.
     */
    @NonNull
    public final RelativeLayout speechPanel;
    /**
     * Private; the root is reached through getRoot in the base class.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final SpeechPanelBottomView bottomView;
    @NonNull
    public final SpeechPanelInputView inputView;
    @NonNull
    public final SpeechPanelTopView topView;
    @NonNull
    public final WangzaiAnimView wangzaiAnimView;

    /**
     * -1 sets every bit, so pending work is reported until the first pass.
     */
    private long dirtyFlags = -1L;

    public Speech2FragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 7 is the root plus six ids, so valid slots run 0 to 6.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared after mapping, and setRootTag at the end stores this
        // binding on the root.
        this.rootLayout.setTag(null);
        this.bg = (View) bindings[1];
        this.speechPanel = (RelativeLayout) bindings[2];
        this.bottomView = (SpeechPanelBottomView) bindings[5];
        this.inputView = (SpeechPanelInputView) bindings[4];
        this.topView = (SpeechPanelTopView) bindings[3];
        this.wangzaiAnimView = (WangzaiAnimView) bindings[6];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single dirty bit under the lock, then schedules a rebind outside it.
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock shared with both writers; a nonzero value means a pass is
            // pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every id as accepted and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, change notifications never lead to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies then zeroes the flag in one locked step, so hasPendingBindings returns false
            // afterward until invalidateAll runs again.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static Speech2FragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only the fragment_speech2 layout tag; a null tag or one from another layout
        // throws.
        if (!"layout/fragment_speech2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Speech2FragmentBinding(bindingComponent, view);
    }

}

/*
 * Wraps an inflated layout whose root relative layout holds a title layout, a description text, an
 * exchange text view and a grid view. The children are exposed as public fields and the root as a
 * private one. The constructor fills them from the array mapBindings builds with the view-ID
 * table, then attaches the binding and requests a first rebind. With nothing to bind, the rebind
 * methods only keep one dirty flag.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evrovan.activity.src.R;

public class NovelBackCoverHotwordBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // IDs map to slots 1 to 4, so mapBindings is asked for 5 entries, with the root at slot 0;
        // for example, btn_exchange goes to slot 3, which becomes exchangeButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.des, 2);
        sViewsWithIds.put(R.id.btn_exchange, 3);
        sViewsWithIds.put(R.id.grid, 4);
    }
    // views
    @NonNull
    public final android.widget.TextView exchangeButton;
    @NonNull
    public final android.widget.TextView desText;
    @NonNull
    public final com.evrovan.base.view.ExpandGridView grid;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.RelativeLayout titleLayout;

    /**
     * -1 keeps all bits set until the constructor's invalidateAll sets the value to 0x1.
     */
    private long dirtyFlags = -1L;

    public NovelBackCoverHotwordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.exchangeButton = (android.widget.TextView) bindings[3];
        this.desText = (android.widget.TextView) bindings[2];
        this.grid = (com.evrovan.base.view.ExpandGridView) bindings[4];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleLayout = (android.widget.RelativeLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change notification ever marks the binding dirty.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static NovelBackCoverHotwordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws when the view's tag is null or is any string other than this layout's tag.
        if (!"layout/layout_novel_back_cover_hotword_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NovelBackCoverHotwordBinding(bindingComponent, view);
    }
}

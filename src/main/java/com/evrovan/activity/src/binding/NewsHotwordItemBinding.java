/*
 * Exposes the four views of an inflated layout as public final fields: a root constraint layout,
 * two text views and a RecyclerView. Construction maps the view tree once through mapBindings and
 * the static ID table, clears the root tag, attaches the binding to the root and marks it dirty.
 * No variables or observed fields exist, so the rebind cycle of invalidateAll, hasPendingBindings
 * and executeBindings only sets and clears a flag.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evrovan.activity.src.R;

public class NewsHotwordItemBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 follow this table, and the constructor's casts must read the same slots;
        // for example, change_word is put in slot 2 and read back from bindings[2].
        sViewsWithIds.put(R.id.hot_search, 1);
        sViewsWithIds.put(R.id.change_word, 2);
        sViewsWithIds.put(R.id.word_recycler, 3);
    }
    // views
    @NonNull
    public final com.evrovan.night.widget.NightTextView changeWord;
    @NonNull
    public final com.evrovan.night.widget.NightTextView hotSearch;
    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView wordRecycler;

    private long dirtyFlags = -1L;

    public NewsHotwordItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.changeWord = (com.evrovan.night.widget.NightTextView) bindings[2];
        this.hotSearch = (com.evrovan.night.widget.NightTextView) bindings[1];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.wordRecycler = (android.support.v7.widget.RecyclerView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used because there are no variables; any nonzero value counts as
                // pending.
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
        // Every variableId, known or not, is reported as accepted, and nothing is stored.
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static NewsHotwordItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this exact tag, including one whose tag is null, fails the equals check,
        // and a RuntimeException is thrown.
        if (!"layout/layout_item_news_hotword_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsHotwordItemBinding(bindingComponent, view);
    }
}

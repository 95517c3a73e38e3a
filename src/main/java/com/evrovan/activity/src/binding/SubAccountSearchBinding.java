/*
 * Binds a search screen: a RelativeLayout root holding a search bar (logo button, edit text, clear
 * button, divider line, search button), a history view and a result frame. Eight id'd views fill
 * slots 1 to 8 and are cast to their widget types, including the custom button, text, edit text
 * and history view classes. The dirty flags follow a fixed cycle: all bits set at construction, 1
 * after invalidateAll, 0 after executeBindings.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.R;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.SogouTextView;
import com.evrovan.base.view.UnsavedEditText;
import com.evrovan.search.suggestion.history.HistoryExtendView;

public class SubAccountSearchBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts sIncludes;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    public final SogouImageButton btnClear;
    @NonNull
    public final HistoryExtendView layoutHistoryView;
    @NonNull
    public final SogouImageButton logoIc;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final FrameLayout resultContainer;
    @NonNull
    public final SogouTextView searchButton;
    @NonNull
    public final LinearLayout searchbar;
    @NonNull
    public final UnsavedEditText suggSearchEdittext;
    @NonNull
    public final View viewLine;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The logo and clear views have the same button type, at slots 2 and 4. Swapping those two
        // numbers would still cast without error but wire each field to the other button.
        sViewsWithIds.put(R.id.searchbar, 1);
        sViewsWithIds.put(R.id.logo_ic, 2);
        sViewsWithIds.put(R.id.sugg_search_edittext, 3);
        sViewsWithIds.put(R.id.btn_clear, 4);
        sViewsWithIds.put(R.id.view_line, 5);
        sViewsWithIds.put(R.id.search_button, 6);
        sViewsWithIds.put(R.id.layout_history_view, 7);
        sViewsWithIds.put(R.id.result_container, 8);
    }
    
    public SubAccountSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots cover the root at 0 and the eight id'd views.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnClear = (SogouImageButton) bindings[4];
        this.layoutHistoryView = (HistoryExtendView) bindings[7];
        this.logoIc = (SogouImageButton) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root stays private; callers reach it through the base class's root accessor.
        this.rootLayout.setTag(null);
        this.resultContainer = (FrameLayout) bindings[8];
        this.searchButton = (SogouTextView) bindings[6];
        this.searchbar = (LinearLayout) bindings[1];
        this.suggSearchEdittext = (UnsavedEditText) bindings[3];
        this.viewLine = (View) bindings[5];
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag, so 1L is a full invalidation. The write is made under the
            // same lock that executeBindings and hasPendingBindings use.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
    
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observed fields, so no change can arrive here and false is
        // returned.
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
    public static SubAccountSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // For example, a root from another layout tagged "layout/activity_recommend_0" fails this
        // check and throws, with that tag in the message.
        if (!"layout/activity_sub_account_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubAccountSearchBinding(bindingComponent, view);
    }
}

/*
 * Gives typed access to the views of the account search result fragment layout: an error area, a
 * web view and a progress overlay. The static id table tells the base class which array slot each
 * id-bearing view goes into. The constructor casts those slots into fields and marks the binding
 * dirty. The dirty flag, guarded by the instance lock, links invalidateAll, hasPendingBindings and
 * executeBindings. Callers should obtain an instance through bind, which first checks that the
 * root carries this layout's tag.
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
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.night.widget.NightView;

public class AccountSearchResultFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    
    static {
        // Each value is the slot for that id in the array that mapBindings returns; slot 0 holds
        // the root, so these four ids take slots 1 to 4.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.custom_error_layout, 1);
        viewsWithIds.put(R.id.webview, 2);
        viewsWithIds.put(R.id.progress_rl, 3);
        viewsWithIds.put(R.id.progress_view, 4);
    }
    
    @Nullable
    public final View customErrorLayout;
    @NonNull
    public final RelativeLayout progressLayout;
    @NonNull
    public final NightView progressView;
    @NonNull
    public final CustomWebView webView;
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings reports true from the moment the object
     * exists.
     */
    private long dirtyFlags = -1L;

    public AccountSearchResultFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size of 5 is the root in slot 0 plus the four ids in viewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.customErrorLayout = (View) bindings[1];
        this.progressLayout = (RelativeLayout) bindings[3];
        this.progressView = (NightView) bindings[4];
        this.webView = (CustomWebView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag on the root once it has been mapped, then setRootTag stores this
        // binding on the root view so it can be looked up from the view later.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes the single dirty bit under the lock and then asks the base class to schedule a
        // rebind.
        synchronized(this) {
                this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the same lock, so after a rebind hasPendingBindings
        // returns false until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static AccountSearchResultFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag, or a tag from another layout such as fragment_activity_record_0, fails
        // equals and throws before any view is cast.
        if (!"layout/fragment_account_search_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AccountSearchResultFragmentBinding(bindingComponent, view);
    }

}

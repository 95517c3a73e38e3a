/*
 * Binds a recommendation list screen: a root LinearLayout holding a title bar with back and share
 * buttons and a title, a RecyclerView, and an error view with a retry text. All seven inner views
 * are found by id into slots 1 to 7 and exposed as fields, and only the root's tag is cleared. The
 * class holds no variables and observes nothing, so invalidateAll and executeBindings only set and
 * clear a single pending bit.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;

public class RecommendBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts sIncludes;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    public final TextView bookRecommendErrorTry;
    @NonNull
    public final RelativeLayout titlebarContainer;
    @NonNull
    public final ImageView ivBtnBack;
    @NonNull
    public final ImageView ivBtnShare;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerview;
    @NonNull
    public final LinearLayout recommendErrorView;
    @NonNull
    public final TextView tvTitle;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id names and field names differ here (the list id feeds recyclerview, the error-view id
        // feeds recommendErrorView). The slot number is what ties each id to its field.
        sViewsWithIds.put(R.id.fl_titlebar_container, 1);
        sViewsWithIds.put(R.id.iv_btn_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_btn_share, 4);
        sViewsWithIds.put(R.id.recyclerview_recommend_list, 5);
        sViewsWithIds.put(R.id.rl_recommend_error_view, 6);
        sViewsWithIds.put(R.id.book_recommend_error_try, 7);
    }
    
    public RecommendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The value 8 covers slots 0 to 7. Adding an id'd view means raising it and adding a
        // matching put in the static block.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bookRecommendErrorTry = (TextView) bindings[7];
        this.titlebarContainer = (RelativeLayout) bindings[1];
        this.ivBtnBack = (ImageView) bindings[2];
        this.ivBtnShare = (ImageView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerview = (RecyclerView) bindings[5];
        this.recommendErrorView = (LinearLayout) bindings[6];
        this.tvTitle = (TextView) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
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
        // Returns true for any id and stores nothing, since no field holds a variable.
        return variableSet;
    }
    
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observed fields, so there is never a change to report.
        final boolean localFieldId2 = false;
        return localFieldId2;
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are read and zeroed under the lock, so hasPendingBindings reads false once
            // this pass has run.
            final long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
    
    @NonNull
    public static RecommendBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_recommend_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RecommendBinding(bindingComponent, view);
    }
}

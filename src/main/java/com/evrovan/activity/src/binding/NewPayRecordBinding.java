/*
 * Attaches to an inflated pay-record layout whose root is a LinearLayout and exposes its title bar
 * container, income and outcome tab frames and ViewPager as fields. The static id table gives each
 * id'd view a slot, and the constructor casts those slots into fields. bind() checks the root's
 * layout tag before constructing. No values are bound, so the dirty flags only record whether a
 * pass is pending.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrovan.activity.src.R;

public class NewPayRecordBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts sIncludes;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final FrameLayout tabIncome;
    @NonNull
    public final FrameLayout tabOutcome;
    @NonNull
    public final FrameLayout titleBarContainer;
    @NonNull
    public final ViewPager viewPager;
    
    static {
        sIncludes = null;
        // Slot 0 is the root. The four id'd views take slots 1 to 4, and these must match the
        // casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar_container, 1);
        sViewsWithIds.put(R.id.tabIncome, 2);
        sViewsWithIds.put(R.id.tabOutcome, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
    }
    
    public NewPayRecordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 5 sizes the returned array, so it must exceed the highest slot, 4; otherwise
        // bindings[4] would go out of range.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tabIncome = (FrameLayout) bindings[2];
        this.tabOutcome = (FrameLayout) bindings[3];
        this.titleBarContainer = (FrameLayout) bindings[1];
        this.viewPager = (ViewPager) bindings[4];
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag, so 1L means one pass is due. requestRebind then schedules
            // executeBindings.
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
    public static NewPayRecordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root tagged "layout/activity_new_pay_record_0" passes. A null tag or any other
        // layout's tag throws, and the message names that tag.
        if (!"layout/activity_new_pay_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewPayRecordBinding(bindingComponent, view);
    }
}

/*
 * Binds a notification-settings layout made of a root LinearLayout, a container found by id, and
 * six switch widgets (four SwitchButtons, two CheckBoxes) taken from their binding slots. The
 * constructor clears each switch's inflation tag, then invalidateAll sets bit 1 and requests a
 * rebind. executeBindings later sees that bit and writes a fixed string tag such as "notify" or
 * "article" onto each switch. A presenter can be passed through setVariable or setNotifySetting,
 * but it is only held in a field.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evrovan.activity.src.R;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.search.profile.notifysetting.NotifySwitchPresenter;

public class NotifySwitchBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private NotifySwitchPresenter notifySetting;
    private long dirtyFlags = -1L;
    @NonNull
    public final CheckBox switchArticle;
    @NonNull
    public final SwitchButton switchClean;
    @NonNull
    public final CheckBox switchFocus;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout otherSwitchContainer;
    @NonNull
    public final SwitchButton switchLockScreen;
    @NonNull
    public final SwitchButton switchNotify;
    @NonNull
    public final SwitchButton switchSignin;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the container is mapped by id, at slot 7. Slots 1 to 6 hold the switches, whose
        // tags the constructor clears, while the container's tag is left as it was.
        sViewsWithIds.put(R.id.switch_layout, 7);
    }
    
    public NotifySwitchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.switchArticle = (CheckBox) bindings[2];
        this.switchArticle.setTag(null);
        this.switchClean = (SwitchButton) bindings[4];
        this.switchClean.setTag(null);
        this.switchFocus = (CheckBox) bindings[6];
        this.switchFocus.setTag(null);
        this.switchLockScreen = (SwitchButton) bindings[5];
        this.switchLockScreen.setTag(null);
        this.switchNotify = (SwitchButton) bindings[1];
        this.switchNotify.setTag(null);
        this.switchSignin = (SwitchButton) bindings[3];
        this.switchSignin.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.otherSwitchContainer = (LinearLayout) bindings[7];
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // 2L sets only bit 1, the bit executeBindings tests, so every full invalidation
            // re-applies the six switch tags on the next pass.
            this.dirtyFlags = 2L;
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
        // Variable id 10 is the only one accepted. Any other id returns false and leaves the
        // presenter untouched.
        if (10 == variableId) {
            this.setNotifySetting((NotifySwitchPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setNotifySetting(@Nullable NotifySwitchPresenter notifySetting) {
        // Only stores the reference: no dirty bit is set, no rebind is requested, and
        // executeBindings never reads this field.
        this.notifySetting = notifySetting;
    }
    
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        final boolean localFieldId2 = false;
        return localFieldId2;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Example: after the constructor the flags are 2, so 2 & 0x2 is nonzero and the tags are
        // written. A later pass with no new invalidation sees 0 and skips them.
        if ((dirtyFlags & 0x2L) != 0x0L) {
            this.switchArticle.setTag((Object) "article");
            this.switchClean.setTag((Object) "clean");
            this.switchFocus.setTag((Object) "focus");
            this.switchLockScreen.setTag((Object) "lock_screen");
            this.switchNotify.setTag((Object) "notify");
            this.switchSignin.setTag((Object) "signin");
        }
    }
    
    @NonNull
    public static NotifySwitchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_notify_switch_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NotifySwitchBinding(bindingComponent, view);
    }
}

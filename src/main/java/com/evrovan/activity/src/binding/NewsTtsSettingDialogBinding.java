/*
 * Holds references to the root linear layout and ten child views of an inflated layout: a top
 * view, a dismiss image, a bubble seek bar, a horizontal scroll view, and a radio group with five
 * radio buttons. The constructor maps the tree once with mapBindings using the static ID table and
 * fills each final field from its slot. The binding carries no variables, so its rebind methods
 * reduce to setting and clearing a single dirty flag. Callers obtain an instance through the
 * tag-checked bind method.
 */
package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evrovan.activity.src.R;

public class NewsTtsSettingDialogBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run from 1 to 10 in the order the IDs are put. The radio buttons take slots 6 to
        // 10, and the radio group takes slot 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_top, 1);
        sViewsWithIds.put(R.id.niv_dismiss, 2);
        sViewsWithIds.put(R.id.bubble_seek_bar, 3);
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.rg_voice, 5);
        sViewsWithIds.put(R.id.rb_tts_default, 6);
        sViewsWithIds.put(R.id.rb_tts_soft_girl, 7);
        sViewsWithIds.put(R.id.rb_tts_boy, 8);
        sViewsWithIds.put(R.id.rb_tts_young_girl, 9);
        sViewsWithIds.put(R.id.rb_tts_wangzai, 10);
    }
    // views
    @NonNull
    public final com.evrovan.weixintopic.tts.view.seekbar.BubbleSeekBar bubbleSeekBar;
    @NonNull
    public final com.evrovan.night.widget.NightImageView dismissImage;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.RadioButton boyRadio;
    @NonNull
    public final android.widget.RadioButton defaultRadio;
    @NonNull
    public final android.widget.RadioButton softGirlRadio;
    @NonNull
    public final android.widget.RadioButton wangzaiRadio;
    @NonNull
    public final android.widget.RadioButton youngGirlRadio;
    @NonNull
    public final android.widget.RadioGroup voiceRadioGroup;
    @NonNull
    public final android.widget.HorizontalScrollView scrollView;
    @NonNull
    public final android.view.View viewTop;

    private long dirtyFlags = -1L;

    public NewsTtsSettingDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 11 entries are needed: slots 1 to 10 from the table, plus slot 0 for the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.bubbleSeekBar = (com.evrovan.weixintopic.tts.view.seekbar.BubbleSeekBar) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the layout tag from the root after the tree has been mapped.
        this.rootLayout.setTag(null);
        this.dismissImage = (com.evrovan.night.widget.NightImageView) bindings[2];
        this.boyRadio = (android.widget.RadioButton) bindings[8];
        this.defaultRadio = (android.widget.RadioButton) bindings[6];
        this.softGirlRadio = (android.widget.RadioButton) bindings[7];
        this.wangzaiRadio = (android.widget.RadioButton) bindings[10];
        this.youngGirlRadio = (android.widget.RadioButton) bindings[9];
        this.voiceRadioGroup = (android.widget.RadioGroup) bindings[5];
        this.scrollView = (android.widget.HorizontalScrollView) bindings[4];
        this.viewTop = (android.view.View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit because no variables are declared; any nonzero value
                // means a rebind is pending.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock so it sees the value last written by invalidateAll or
            // executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variableId and keeps nothing, so callers always see true.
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
            // Only the pending state is cleared here; no view property is set.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static NewsTtsSettingDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/layout_news_tts_setting_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsTtsSettingDialogBinding(bindingComponent, view);
    }
}

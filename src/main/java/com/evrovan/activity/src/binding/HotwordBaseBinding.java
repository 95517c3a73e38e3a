package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The views that both layouts of novel_reader_hotword_view (portrait: HotwordBinding, landscape:
 * HotwordAltBinding) carry, so the reader's hot word panel works with either.
 */
public abstract class HotwordBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView descText;
    @NonNull
    public final TextView desc2Text;
    @NonNull
    public final TextView exchangeButton;
    @NonNull
    public final GridView gridView;

    protected HotwordBaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
            int localFieldCount, TextView descText, TextView desc2Text, TextView exchangeButton, GridView gridView) {
        super(bindingComponent, root, localFieldCount);
        this.descText = descText;
        this.desc2Text = desc2Text;
        this.exchangeButton = exchangeButton;
        this.gridView = gridView;
    }
}

/*
 * Extends NovelCustomDialog with an auto-read checkbox. Its changes are forwarded through
 * onVrChoice only when the callback is a VrDialogListener.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.reader.vr.VrDialogListener;
import com.evrovan.webview.R;

public class NovelReadModeCustomDialog extends NovelCustomDialog {
    private String TAG = "NovelReadModeCustomDialog";
    private CheckBox mCheckBox;

    public NovelReadModeCustomDialog(Context context, int theme, DialogActionListener callback) {
        super(context, theme, callback);
    }

    @Override
    protected void initView() {
        super.initView();
        mCheckBox = (CheckBox) findViewById(R.id.cb_auto_read);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (callback instanceof VrDialogListener) {
                    ((VrDialogListener) callback).onVrChoice(b);
                }
            }
        });
        // Runs after the listener is attached, so if the box starts unchecked the callback
        // immediately receives true during initView. If the layout already checks it, nothing
        // fires.
        mCheckBox.setChecked(true);
    }
}

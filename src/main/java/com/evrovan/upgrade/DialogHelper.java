/*
 * Builds and shows a full-width dialog on a host activity. show() creates the dialog over a shared
 * frame layout, inflates an optional layout into its content frame, and then calls the
 * onDialogReady hook so subclasses can wire views. Only after that is the dialog shown and its
 * window stretched to the display width. findViewById only works once show() has created the
 * dialog and returns null before then.
 */
package com.evrovan.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrovan.webview.R;

public class DialogHelper {
    protected Activity activity;
    protected Dialog dialog;
    protected String dialogTag;
    /**
     * -1 means no extra layout, because show() inflates only when the id is positive.
     */
    protected int layoutResId = -1;
    protected Context appContext;

    public void show() {
        // When the activity is finishing nothing is built, so dialog keeps its previous value
        // (null on the first call).
        if (!activity.isFinishing() ) {
            dialog = new Dialog(activity, R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_boring);

            final FrameLayout content = (FrameLayout) findViewById(R.id.dialog_content);
            if (layoutResId > 0) {
                LayoutInflater.from(appContext).inflate(layoutResId, content, true);
            }
            // Runs after inflation and before the dialog is visible, so overrides can find the
            // inflated views through findViewById.
            onDialogReady();
            dialog.show();
            // 设置dialog的宽度
            Display d = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The display width in pixels is applied after show() and replaces the layout's own
            // width.
            lp.width = d.getWidth();// 宽度为屏幕的宽度
            dialog.getWindow().setAttributes(lp);
        }
    }

    public DialogHelper(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    protected void onDialogReady() {

    }

    public View findViewById(int id) {
        return dialog != null ? dialog.findViewById(id) : null;
    }
}

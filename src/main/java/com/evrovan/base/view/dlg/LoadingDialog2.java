/*
 * Loading indicator built on DelayedLoading that shows a CustomLoadingDialog with a fixed message
 * in the activity held by getActivityRef(). show() builds a fresh dialog whenever none is showing,
 * and dismiss() closes it and drops the reference, so the next show() starts again from scratch.
 */
package com.evrovan.base.view.dlg;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.evrovan.base.BaseActivity;

/**
 * 自定义的加载对话框
 */
public class LoadingDialog2 extends DelayedLoading {

    /**
     * Text given to every dialog this instance creates; it is set once in the constructor.
     */
    private String message;
    private CustomLoadingDialog loadingDialog;
     
    public LoadingDialog2(BaseActivity activity, Handler h, String msg) {
        super(activity, h);
         
        this.message = msg;
    }
 
    /**
     * Also forwards dialogAnimation to the DelayedLoading constructor; the message handling is the
     * same.
     */
    public LoadingDialog2(BaseActivity activity, Handler h, String msg, int dialogAnimation) {
        super(activity, h, dialogAnimation);
         
        this.message = msg;
    }
     
    @Override
    public void show() {
        // Creates the dialog only while the activity can still be reached; further calls do
        // nothing while the dialog is showing.
        if ((loadingDialog == null || !loadingDialog.isShowing()) && getActivityRef().get() != null) {
            loadingDialog = new CustomLoadingDialog((Activity) getActivityRef().get());
		    // Returning false for every key leaves each key event, back included, to the dialog's
		    // default handling.
		    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            return false;
		        }
		    });
		    loadingDialog.setMessage(message);
		    loadingDialog.show(); 
		}
    }

    @Override
    public void dismiss() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
        	loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later show() always creates a new
        // dialog.
        loadingDialog = null;
    }
}

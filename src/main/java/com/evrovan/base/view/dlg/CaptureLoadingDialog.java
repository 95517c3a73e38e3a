/*
 * Loading dialog that shows a message from a string resource, and showLoading builds and shows it
 * in one step. It holds its activity only through a weak reference. Both showDialog and disDialog
 * do nothing once that activity is finishing, so nothing is shown on, or dismissed from, a closing
 * screen.
 */
package com.evrovan.base.view.dlg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evrovan.webview.R;

import java.lang.ref.WeakReference;

public class CaptureLoadingDialog extends BaseDialog {
    private WeakReference<Activity> refActivity;
    private int msgId;

    private ClickCallback mCallbackListener;

    /**
     * Returns the shown dialog, or null when construction or showing throws; the stack trace is
     * printed and the exception goes no further.
     */
    public static CaptureLoadingDialog showLoading(Activity activity, int msgId, ClickCallback clickCallback){
        CaptureLoadingDialog dialog = null;
        try {
            dialog = new CaptureLoadingDialog(activity, msgId);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCustomCallback(clickCallback);
            dialog.showDialog();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    public CaptureLoadingDialog(Activity activity, int msgId) {
        this(activity);
        this.msgId = msgId;
    }

    public CaptureLoadingDialog(Activity activity) {
        super(activity, R.style.dialog);
        setCanceledOnTouchOutside(true);
        refActivity = new WeakReference<>(activity);
        requestWindowFeature(1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_capture_loading);
        TextView messageView = (TextView) findViewById(com.video.R.id.message);
        // A msgId of zero or less keeps the layout's own message text.
        if(msgId>0){
            messageView.setText(msgId);
        }
    }

    public void showDialog(){
        if(refActivity == null || refActivity.get().isFinishing()){
            return;
        }
        show();
    }

    public void disDialog(){
        if(refActivity == null || refActivity.get().isFinishing()){
            return;
        }
        // Only dismisses a dialog that is on screen.
        if(isShowing()){
            dismiss();
        }
    }

    public void setCustomCallback(ClickCallback listener) {
        mCallbackListener = listener;
    }
}

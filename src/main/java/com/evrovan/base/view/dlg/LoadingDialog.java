/*
 * Waiting dialog held weakly against a BaseActivity, with a message and an optional cancel button.
 * showLoading builds it through the three-argument constructor, which makes it cancellable or not.
 * Only cancellable dialogs keep the callback, and the cancel row is hidden otherwise. showDialog
 * and disDialog show or close it only while the activity is not finishing.
 */
package com.evrovan.base.view.dlg;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;

import java.lang.ref.WeakReference;

public class LoadingDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Weak so the dialog does not keep the activity alive; showDialog and disDialog read it on
     * each call.
     */
    private WeakReference<BaseActivity> refActivity;
    private ClickCallback mCallbackListener;
    private boolean isCancel = true;
    private int msgId;

    public LoadingDialog(BaseActivity activity) {
        super(activity, R.style.dialog);
        setCanceledOnTouchOutside(true);
        refActivity = new WeakReference<BaseActivity>(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 显示一个等待进度条
     */
    public static LoadingDialog showLoading(BaseActivity activity, boolean _isCancel, final int msgID, ClickCallback callback) {
        // Any exception while building or showing makes the method return null instead of a
        // dialog.
        LoadingDialog loadingDialog = null;

        try {
            loadingDialog = new LoadingDialog(activity, _isCancel,  msgID);
            // The callback is only registered for cancellable dialogs. A non-cancellable one is
            // closed neither by a touch outside nor by back.
            if (_isCancel) {// 可点击取消的进度条
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.setCustomCallback(callback);
            }
            loadingDialog.showDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
            loadingDialog = null;
        }
        return loadingDialog;
    }

    /**
     * Sets cancellability for back and outside touch together. A msgId of 0 or below keeps
     * whatever text the layout has.
     */
    public LoadingDialog(BaseActivity activity, boolean _isCancel, int msgId) {
        this(activity);
        setCancelable(_isCancel);
        this.isCancel = _isCancel;
        this.msgId = msgId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_loading);
        TextView tv_msg = (TextView) findViewById(com.video.R.id.message);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        // A non-cancellable dialog hides the row holding the cancel button.
        if (!isCancel) {
            findViewById(R.id.ly_cancel).setVisibility(View.GONE);
        }
        if (msgId > 0) {
            tv_msg.setText(msgId);
        }
    }

    /**
     * Only the cancel button reaches the callback, but any click routed here closes the dialog
     * afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (mCallbackListener != null) {
                    mCallbackListener.onCancel();
                }
                break;
        }
        disDialog();
    }

    // 提供外布调用显示进度条
    public void showDialog() {
        if (refActivity != null && !refActivity.get().isFinishing()) {
            show();
        }
    }

    // 提供外布调用销毁进度条
    public void disDialog() {
        // Closes only while the activity is live and the dialog is showing, so a second call does
        // nothing.
        if (refActivity != null && !refActivity.get().isFinishing() && isShowing()) {
            dismiss();
        }
    }

    public void setCustomCallback(ClickCallback callbackListener) {
        mCallbackListener = callbackListener;
    }
}

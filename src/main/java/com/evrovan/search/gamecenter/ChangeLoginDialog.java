/*
 * Shows a small untitled login-prompt dialog with three controls (a close icon, a change-login
 * action and a visit action), each reported to an optional DialogActionListener. Close and visit
 * record a log pair, dismiss the dialog and call onDismiss. Change-login only calls
 * onPositiveButtonClick and leaves the dialog open for the listener to handle. The overridden
 * dismiss also calls onDismiss, so callers that close the dialog from outside are notified too.
 * show refuses to display the dialog when the hosting BaseActivity is finishing or destroyed.
 */
package com.evrovan.search.gamecenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.webview.R;

public class ChangeLoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so show can check whether the host activity is still alive.
     */
    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvChangeLogin, mTvVisit;
    private RelativeLayout mLlDialog;
    private DialogActionListener mDialogCallback;

    public ChangeLoginDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up its views by id.
        setContentView(R.layout.layout_game_center_change_login);
        // Sizes the window to its content rather than to the dialog theme's default width.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTitle(null);
        initView();
    }

    private void initView() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvChangeLogin = (TextView) findViewById(R.id.tv_change_login);
        mTvVisit = (TextView) findViewById(R.id.iv_visit);
        mLlDialog = (RelativeLayout) findViewById(R.id.ll_dialog);

        mIvClose.setOnClickListener(this);
        mTvChangeLogin.setOnClickListener(this);
        mTvVisit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                DataSend.sendLogPair("33", "85");
                // Calls the parent dismiss directly rather than this class's override, so
                // onDismiss fires once here instead of twice.
                super.dismiss();
                if (mDialogCallback != null) {
                    mDialogCallback.onDismiss();
                }
                break;
            case R.id.tv_change_login:
                // The dialog is not dismissed here, so the listener decides whether to close it.
                if (mDialogCallback != null) {
                    mDialogCallback.onPositiveButtonClick();
                }
                break;
            case R.id.iv_visit:
                DataSend.sendLogPair("33", "87");
                super.dismiss();
                if (mDialogCallback != null) {
                    mDialogCallback.onDismiss();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // Notifies the listener before the window closes; the button handlers skip this path so
        // they do not send a second notification.
        if (mDialogCallback != null) {
            mDialogCallback.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // A host that is not a BaseActivity is shown without the lifecycle check.
        if (mContext instanceof BaseActivity) {
            if (!((BaseActivity) mContext).isFinishOrDestroy()) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * May be null; each callback site checks for null first.
     */
    public void setDialogCallback(DialogActionListener callback) {
        mDialogCallback = callback;
    }

}

/*
 * A two-button dialog with a close icon that forwards every click to a NovelDialogCallback
 * supplied by the caller. Views are looked up only in onCreate, so the text setters do nothing
 * before the dialog is first created. Set the texts after show(). No click closes the dialog by
 * itself; the callback decides.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.reader.NovelDialogCallback;
import com.evrovan.webview.R;

/**
 * 文学模块弹框
 */
public class NovelCommonDialog extends BaseDialog {

    private NovelDialogCallback callback;
    //弹框标题
    TextView mTitle;
    //弹框内容
    TextView mContent;
    // 关闭按钮
    ImageView mCloseBtn;
    // 取消按钮
    private Button mNegativeBtn;
    // 确定按钮
    private Button mPositiveBtn;

    /**
     * Only this constructor applies the dialog style, removes the title bar and makes the dialog
     * non-cancelable; the other two leave those settings to the caller.
     */
    public NovelCommonDialog(Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    public NovelCommonDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NovelCommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The listeners read this field when clicked, so it must be set before the user can tap
     * anything.
     */
    public void setDialogCallback(NovelDialogCallback callback){
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_novel_common_two_button);
        initView();
    }

    /**
     * 设置弹框标题
     */
    public void setDialogTitle(String title) {
        // mTitle stays null until onCreate runs initView, so an early call is silently ignored;
        // the other setters behave the same way.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * 设置弹框内容
     */
    public void setDialogContent(String description) {
        if (mContent != null) {
            mContent.setText(description);
        }
    }

    /**
     * 设置确认按钮文本
     */
    public void setPositiveButtonText(String btnText) {
        if ((this.mPositiveBtn != null)) {
            mPositiveBtn.setText(btnText);
        }
    }

    /**
     * 设置取消按钮文本
     */
    public void setNavigationButtonText(String btnText) {
        if ((this.mNegativeBtn != null)) {
            mNegativeBtn.setText(btnText);
        }
    }

    /**
     * The layout must contain all five ids. The close icon maps to onNeutralClick, the negative
     * button to onNavigationClick and the positive button to onPositiveClick.
     */
    private void initView(){
        mTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mContent = (TextView) findViewById(R.id.tv_dialog_content);
        mCloseBtn = (ImageView) findViewById(R.id.iv_close_dialog);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onNeutralClick();
            }
        });
        mNegativeBtn = (Button) findViewById(R.id.bt_manual_exchange);
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onNavigationClick();
            }
        });

        mPositiveBtn = (Button) findViewById(R.id.bt_open_auto_exchange);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onPositiveClick();

            }
        });
    }
}

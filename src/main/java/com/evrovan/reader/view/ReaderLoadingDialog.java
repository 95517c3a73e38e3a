/*
 * A cancelable, untitled loading dialog that shows the book-recommend loading message from the
 * moment it is constructed.
 */
package com.evrovan.reader.view;

import android.app.Activity;
import android.view.Window;

import com.evrovan.base.view.dlg.CustomLoadingDialog;
import com.evrovan.webview.R;

/**
 * 阅读相关的加载对话框
 */
public class ReaderLoadingDialog extends CustomLoadingDialog {

    public ReaderLoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setMessage(R.string.book_recommend_loading);
    }
}

/*
 * A dialog whose three buttons forward to a DialogActionListener set by setDialogCallback. The
 * close and cancel buttons call the negative callback, and the confirm button calls the positive
 * one. The back key is routed through the cancel button. Only the single-argument constructor
 * removes the title bar and makes the dialog non-cancelable. The listener must be set before the
 * dialog is shown, because every button handler calls it directly.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.webview.R;

public class ExchangeReadLengthDialog extends BaseDialog {

    private DialogActionListener callback;

    public ExchangeReadLengthDialog(Context context) {
        super(context, R.style.dialog);
        // Requesting the no-title feature here comes before onCreate sets the content view, which
        // is the order the window needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    public ExchangeReadLengthDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ExchangeReadLengthDialog(Context context,
                                       boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDialogCallback(DialogActionListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_read_length);
        initView();
        // Sets the default exit animation, which slides down; a confirm click replaces it before
        // the positive callback runs.
        getWindow().setWindowAnimations(R.style.dialogWindowAnimDownExit);
    }

    @Override
    public void onBackPressed() {
        // The back key clicks the cancel button, so back always gives the negative callback even
        // when the dialog is non-cancelable.
        findViewById(R.id.exchange_succ_cancel).performClick();
    }

    private void initView() {
        findViewById(R.id.exchange_succ_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onNegativeButtonClick();
            }
        });

        findViewById(R.id.exchange_succ_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onNegativeButtonClick();
            }
        });

        findViewById(R.id.exchange_succ_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation is switched before the callback, so a dismiss done by the listener
                // exits to the left instead of down.
                getWindow().setWindowAnimations(R.style.dialogWindowAnimLeftExit);
                callback.onPositiveButtonClick();
            }
        });
    }
}

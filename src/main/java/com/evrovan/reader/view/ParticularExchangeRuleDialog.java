/*
 * Shows a rule message with a single OK button. OK and back both call the callback's
 * onPositiveButtonClick instead of dismissing, so closing is left to the callback. tvMsg is found
 * in initView during onCreate, so setMsg is ignored before the dialog has been created.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.webview.R;

public class ParticularExchangeRuleDialog extends BaseDialog {
    private DialogActionListener callback;
    private TextView tvMsg;

    public void setDialogCallback(DialogActionListener callback) {
        this.callback = callback;
    }

    public ParticularExchangeRuleDialog(Context context, int theme) {
        super(context, theme);
    }

    public ParticularExchangeRuleDialog(Context context) {
        super(context, R.style.dialog);
        // Outside touches cancel the dialog directly, without going through the callback.
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
    }

    protected ParticularExchangeRuleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_particular_exchange_rule);

        initView();
    }

    @Override
    public void onBackPressed() {
        // Back does not dismiss on its own; the callback must do it, and it has to be set before
        // the user presses back.
        callback.onPositiveButtonClick();
    }

    private void initView() {
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onPositiveButtonClick();
            }
        });

        // The message id comes from the com.video R class rather than the one that supplied the
        // layout.
        tvMsg = (TextView) findViewById(com.video.R.id.message);
    }

    public void setMsg(String msg) {
        // Null before onCreate, when the message is silently dropped.
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
    }
}

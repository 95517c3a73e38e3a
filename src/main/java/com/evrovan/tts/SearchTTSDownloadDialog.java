/*
 * Dialog with close, cancel and confirm controls that forwards cancel and confirm to a
 * ClickCallback and closes after any of the three is clicked. Close, and a tap outside, close it
 * without calling back.
 */
package com.evrovan.tts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.ClickCallback;
import com.evrovan.webview.R;

/**
 * 对应搜索结果里面的TTS下载的帮助类<br>
 */
public class SearchTTSDownloadDialog extends BaseDialog implements View.OnClickListener {

    private ClickCallback mCallbackListener;

    /**
     * Any exception from building or showing the dialog is swallowed, so a failed show leaves no
     * dialog and calls no callback.
     */
    public static void show(Context context, ClickCallback callbackListener) {
        try {
            SearchTTSDownloadDialog dialog = new SearchTTSDownloadDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCustomCallback(callbackListener);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public SearchTTSDownloadDialog(Context context) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_tts_download);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Each callback runs only if one was set; a dialog without one just closes.
            case R.id.cancel_btn:
                if (null != mCallbackListener) {
                    mCallbackListener.onCancel();
                }
                break;
            case R.id.ok_btn:
                if (null != mCallbackListener) {
                    mCallbackListener.onConfirm();
                }
                break;
            default:
                break;
        }
        // Runs for every click, including close, which has no case of its own.
        SearchTTSDownloadDialog.this.dismiss();

    }


    public void setCustomCallback(ClickCallback callbackListener) {
        this.mCallbackListener = callbackListener;
    }
}

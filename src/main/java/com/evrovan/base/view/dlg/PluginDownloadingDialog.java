/*
 * Dialog shown while a plugin downloads, with a Lottie progress animation and a cancel button. The
 * static show builds one that closes on outside touch, hands it the callback and shows it. Any
 * exception while doing so is swallowed and nothing is shown.
 */
package com.evrovan.base.view.dlg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

public class PluginDownloadingDialog extends BaseDialog implements View.OnClickListener {
    private ClickCallback mCallbackListener;

    /**
     * The constructor turns outside-touch cancel off; this method turns it back on for dialogs
     * made here.
     */
    public static void show(Context context, ClickCallback calback) {
        try {
            PluginDownloadingDialog dialog = new PluginDownloadingDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCustomCallback(calback);
            dialog.show();
        } catch (Exception e) {
        }
    }


    public PluginDownloadingDialog(Context context) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plugin_downloading);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.progress);
        // Night mode draws the animation at half opacity.
        if (NightModeHelper.isNightModeOn()) {
            lottieAnimationView.setAlpha(0.5f);
        }
    }

    /**
     * A cancel-button click calls onCancel first; the dialog is then dismissed for any click
     * handled here.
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
        dismiss();
    }

    public void setCustomCallback(ClickCallback callbackListener) {
        mCallbackListener = callbackListener;
    }
}

/*
 * Shows a dialog asking whether to download the voice package, logging statistics when it is
 * shown, confirmed and cancelled. The static field holds the dialog most recently shown, so the
 * button handlers can dismiss it. Confirm runs the optional listener before dismissing.
 */
package com.evrovan.tts;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Window;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.dlg.CustomAlertDialog;
import com.evrovan.base.view.dlg.EmptyDialogListener;
import com.evrovan.webview.R;

public class NovelTTSDownloadDialog {
    /**
     * Most recent dialog; a new show() replaces it, and its dismiss listener clears it.
     */
    private static CustomAlertDialog sDownloadTTSDialog = null;

    public static void show(Activity activity, final OnOKClickListener onOKClickListener) {
        sDownloadTTSDialog = new CustomAlertDialog(activity);
        sDownloadTTSDialog.setMessage(R.string.download_tts_dialog_title);
        sDownloadTTSDialog.setSummary(R.string.download_tts_dialog_msg);
        sDownloadTTSDialog.setBtnResId(R.string.download, R.string.cancel);
        sDownloadTTSDialog.setCanceledOnTouchOutside(false);
        sDownloadTTSDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDownloadTTSDialog.setDialogCallback(new EmptyDialogListener() {

            @Override
            public void onPositiveButtonClick() {
                DataSend.sendLogPair("47", "41");
                UmengStat.onEvent("book_readpage_voicepackage_confirm");

                // The listener may be null; in that case confirm only logs and closes.
                if (onOKClickListener != null) {
                    onOKClickListener.onOKClicked();
                }
                dismissDialog();
            }

            @Override
            public void onNegativeButtonClick() {
                DataSend.sendLogPair("47", "40");
                UmengStat.onEvent("book_readpage_voicepackage_cancel");
                dismissDialog();
            }
        });
        final CustomAlertDialog shown = sDownloadTTSDialog;
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Comparing instances keeps an older dialog's dismissal from clearing the
                // reference to a newer one.
                if (sDownloadTTSDialog == shown) {
                    sDownloadTTSDialog = null;
                }
            }
        });
        sDownloadTTSDialog.show();
        sDownloadTTSDialog.setSummaryTextColor(activity.getResources().getColor(com.video.R.color.text_ee4035));

        // Shows are logged only after show() has returned.
        DataSend.sendLogPair("47", "39");
        UmengStat.onEvent("book_readpage_voicepackage_show");
    }

    private static void dismissDialog() {
        if (null != sDownloadTTSDialog)
            sDownloadTTSDialog.dismiss();
    }

    public interface OnOKClickListener {
        void onOKClicked();
    }
}

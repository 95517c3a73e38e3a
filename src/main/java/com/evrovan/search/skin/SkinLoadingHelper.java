/*
 * Shows one skin-switching progress dialog at a time and keeps it in a static field that every
 * method reads. show() opens and records it, dismissDelayed() closes whichever dialog is current
 * 200 ms later, and showLoadFailure() swaps in the failure text, hides the loading animation and
 * then closes it. Each method acts only for a context that is a BaseActivity still alive.
 */
package com.evrovan.search.skin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.video.R;

public class SkinLoadingHelper {
    private static SkinAlertDialog dialog = null;

    public static void show(Context mContext) {
        if (mContext != null && !((BaseActivity) mContext).isFinishOrDestroy()) {
            SkinAlertDialog.Builder builder = new SkinAlertDialog.Builder(mContext);
            builder.setMessage("皮肤切换中...");
            final SkinAlertDialog shown = builder.show();
            dialog = shown;
            shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Clears the field only if it still holds this dialog, so dismissing an older
                    // dialog after a second show() keeps the newer one reachable.
                    if (dialog == shown) {
                        dialog = null;
                    }
                }
            });
        }
    }

    public static void dismissDelayed(final Context mContext) {
        if (mContext != null && !((BaseActivity) mContext).isFinishOrDestroy()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, 200);
        }
    }


    public static void showLoadFailure(final Context mContext) {
        if (mContext != null && !((BaseActivity) mContext).isFinishOrDestroy() && dialog != null && dialog.isShowing()
                && dialog.getWindow() != null) {

            View view = dialog.getWindow().getDecorView();
            if (view != null) {
                TextView mTextView = (TextView) view.findViewById(R.id.message);
                mTextView.setText("换肤失败，再试一次");
                view.findViewById(com.evrovan.webview.R.id.lav_loading).setVisibility(View.GONE);
            }
            // The failure text stays for 1000 ms, then dismissDelayed waits 200 ms more, so the
            // dialog closes about 1.2 s after the failure; the activity check is repeated when the
            // first delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDelayed(mContext);
                }
            }, 1000);
        }
    }
}

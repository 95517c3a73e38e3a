/*
 * Shows a popup anchored to the bottom of the activity's window, holding a message and one
 * clickable text. The popup is inflated fresh from R.layout.toast_goto_download_manager on each
 * show call. Its click is forwarded to an optional ToastClickListener, and the click handler does
 * not dismiss the popup. With autoDismiss on, which is the default, show posts a call to dismiss
 * after 5000 ms. dismiss does nothing once the activity reports isFinishOrDestroy, so a delayed
 * call after the activity closes is skipped. dismiss needs an earlier show, because popupWindow is
 * only assigned there.
 */
package com.evrovan.base.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class DownloadToastPopup {
    BaseActivity activity;
    /**
     * Replaced on every show call, so dismiss only reaches the most recently shown popup.
     */
    private SogouPopupWindow popupWindow;
    private boolean autoDismiss = true;

    public DownloadToastPopup(@NonNull BaseActivity activity) {
        this(activity, true);
    }

    public DownloadToastPopup(@NonNull BaseActivity activity, boolean autoDismiss) {
        this.activity = activity;
        this.autoDismiss = autoDismiss;
    }

    public void show(@NonNull String msg, @NonNull String buttonText, final ToastClickListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.toast_goto_download_manager, null);
        TextView downloadMessage = (TextView) view.findViewById(R.id.download_msg);
        downloadMessage.setText(msg);

        TextView gotoDownload = (TextView) view.findViewById(R.id.click_goto_download_manager);
        gotoDownload.setText(buttonText);

        popupWindow = new SogouPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, ScreenUtils.dp2px(66.0F));

        gotoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        if (autoDismiss) {
            // new Handler() binds to the calling thread's Looper, so show must run on a thread
            // that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 5000);
        }
    }

    public void dismiss() {
        if (activity.isFinishOrDestroy()) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface ToastClickListener {
        void onClick();
    }
}

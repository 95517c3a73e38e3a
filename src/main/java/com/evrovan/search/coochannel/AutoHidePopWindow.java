/*
 * Shows a bottom toast-style popup for a started download and hides it by itself. Showing it
 * subscribes the object to EventBus and makes sure DownloadListener forwards download broadcasts.
 * Each finished DownloadInfo for the same URL swaps the message text and restarts the hide timer.
 * Dismissing the popup unregisters from EventBus; a timer that finds the activity finishing or
 * destroyed unregisters instead of dismissing.
 */
package com.evrovan.search.coochannel;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.DownloadStatusHelper;
import com.evrovan.download.DownloadedImageListActivity;
import com.video.R;
import com.taltevel.common.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AutoHidePopWindow implements PopupWindow.OnDismissListener {
    private TextView downloadMsg;
    private String downloadUrl;
    private Handler handler;
    private SogouPopupWindow mPopWindow;
    private Activity act;


    /**
     * Call this on the main thread, since new Handler() binds to the caller's looper. The handler
     * must exist before postDismiss schedules the first hide at 5000 ms.
     */
    public void showClickDownloadManagerPopwindow(String downloadUrl, final Activity activity) {
        this.downloadUrl = downloadUrl;
        this.act = activity;
        EventBus.getDefault().register(this);
        DownloadListener.getInstance().registerOnce();
        UmengStat.onEvent("tost_download_show");
        Resources res = activity.getResources();
        final int width = (int) res.getDimension(R.dimen.font344_720_dip);
        final int height = (int) res.getDimension(R.dimen.font84_720_dip);
        View view = activity.getLayoutInflater().inflate(com.evrovan.webview.R.layout.toast_goto_download_manager, null);
        mPopWindow = new SogouPopupWindow(view, width, height, false);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        // A non-null background lets the outside-touch setting dismiss the popup.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, ScreenUtils.dp2px(66.0F));
        mPopWindow.setOnDismissListener(this);
        TextView gotoDownloadManger = (TextView) view.findViewById(com.evrovan.webview.R.id.click_goto_download_manager);
        gotoDownloadManger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.onEvent("tost_download_click");
                DownloadedImageListActivity.startAct(activity);
            }
        });
        downloadMsg = (TextView) view.findViewById(com.evrovan.webview.R.id.download_msg);
        handler = new Handler();
        postDismiss(5000);
    }

    private void postDismiss(int delay) {
        // Pending callbacks are cleared first, so only the latest delay counts: a download that
        // finishes after 1 s replaces the 5000 ms timer with one of 3000 ms from then.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean canGo = true;
                if (act instanceof BaseActivity) {
                    canGo = !((BaseActivity) act).isFinishOrDestroy();
                }
                if (canGo && mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                } else if (!canGo && EventBus.getDefault().isRegistered(AutoHidePopWindow.this)) {
                    EventBus.getDefault().unregister(AutoHidePopWindow.this);
                }
            }
        }, delay);
    }

    @Subscribe
    public void onEventMainThread(DownloadInfo info) {
        if (info == null) {
            return;
        }
        // Events for other URLs and unfinished downloads are ignored. A status of 200 shows the
        // success text, and any other finished status shows the failure text.
        if (DownloadStatusHelper.isFinished(info.status) && downloadUrl.equals(info.url)) {
            downloadMsg.setText(info.status == 200 ? "下载成功" : "下载失败");
            postDismiss(3000);
        }
    }
    @Override
    public void onDismiss() {
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a warning dialog before a download on a non-Wi-Fi network, and reports the user's choice
 * through EventBus as a RegisterEvent tagged with the event id from the launching intent.
 * Continuing posts a positive event. Backing out, touching the background or dismissing posts a
 * negative one. Every path that posts an event also finishes the activity without a transition
 * animation. A third button is offered only when the wifi_master plugin is installed.
 */
package com.evrovan.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo360.replugin.RePlugin;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog3;
import com.evrovan.base.view.dlg.DialogStateListener;
import com.evrovan.webview.R;

public class CheckWifiActivity extends BaseActivity {

    /**
     * Intent extra key whose value is copied into every RegisterEvent this activity posts.
     */
    public static final String KEY_CHECK_RESULT_EVENT = "key_check_result_event";

    String eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_wifi);
        initData();
        initViews();
    }

    private void initData() {
        eventId = getIntent().getStringExtra(KEY_CHECK_RESULT_EVENT);
    }

    private void initViews() {
        // Any touch on the background, whatever its action, counts as backing out and is consumed.
        findViewById(R.id.content_bg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackBtnClick();
                return true;
            }
        });
        CustomDialog3 customDialog = new CustomDialog3(this);
        customDialog.setCanceledOnTouchOutside(false);

        customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackBtnClick();
            }
        });
        // A null third label is passed when the plugin is missing. The listener's onShow logs a
        // stats event and opens that plugin, onDismiss backs out, and onCancel continues the
        // download.
        customDialog.show("下载提示",
                "当前为非wifi网络，继续下载会产生流量费用",
                RePlugin.isPluginInstalled("wifi_master") ? "连接附近免费Wifi" : null,
                "取消",
                "继续下载",
                new DialogStateListener() {
                    @Override
                    public void onShow() {
                        DataSend.sendLogPair("3", "188");
                        PluginManager.getInstance().openPlugin(CheckWifiActivity.this, "wifi_master");
                    }

                    @Override
                    public void onDismiss() {
                        onBackBtnClick();
                    }

                    @Override
                    public void onCancel() {
                        onContinueBtnClick();
                    }
                });
    }

    private void onContinueBtnClick() {
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.no_move);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RegisterEvent(eventId, RegisterEvent.TYPE_POSITIVE));
    }

    private void onBackBtnClick() {
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.no_move);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RegisterEvent(eventId, RegisterEvent.TYPE_NEGATIVE));
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClick();
        return true;
    }
}

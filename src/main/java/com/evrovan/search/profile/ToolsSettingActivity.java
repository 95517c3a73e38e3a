/*
 * Settings screen for tools whose rows each either flip a stored preference and apply it at once,
 * or open another screen. initViews wires the rows in turn: title bar, night mode, ad block, web
 * translation, Wi-Fi clean notification, file encryption, the home-screen widget, and a row
 * opening PaaSettingActivity. Some rows are hidden together with their divider lines when their
 * feature is unavailable: ad block unsupported, Android below KitKat, the Wi-Fi tool switched off
 * by a constant, or a device that is not Huawei on Oreo or later. Each toggle logs a usage event
 * every time it changes.
 */
package com.evrovan.search.profile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.SearchWidgetHelper;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.WifiCleanNotifier;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.result.adblock.AdblockConfig;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.utils.RomUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

import flavor.FileEncryptionHelper;

public class ToolsSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tools_setting);

        initViews();
    }

    /**
     * Each init method looks up its own views and no shared state passes between them.
     */
    private void initViews() {
        initTitleBar();
        initNightMode();
        initAdblock();
        initWebTrans();
        initWifiCleanTools();
        initDeviceAdmin();
        initAddWidget();
        initPaa();
    }

    private void initAddWidget() {
        // The widget row is shown only on Android 8.0 (API 26) or later and only on Huawei ROMs;
        // otherwise it is left untouched and gets no click listener.
        boolean canShow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && RomUtils.isHuawei();

        if (canShow) {
            findViewById(R.id.rl_add_widget_divider).setVisibility(View.VISIBLE);
            View widgetRv = findViewById(R.id.rl_add_widget);
            widgetRv.setVisibility(View.VISIBLE);
            widgetRv.setOnClickListener(new OnClickListener() {
                // The annotation satisfies the API check; the listener is only attached once
                // canShow has already ensured API 26 or later.
                @RequiresApi(api = Build.VERSION_CODES.O)
                @Override
                public void onClick(View v) {

                    DataSend.sendLogPair("1", "122");
                    SearchWidgetHelper.pinSearchWidget(ToolsSettingActivity.this);
                }
            });
        }
    }

    private void initPaa() {
        findViewById(R.id.paa_setting).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("76", "31");
                Intent intent = new Intent(ToolsSettingActivity.this, PaaSettingActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    private void initWifiCleanTools() {
        RelativeLayout mWifiClean = (RelativeLayout) findViewById(R.id.rl_notification_wifi_clean_switcher);
        SwitchButton mWifiCleanSwitcher = (SwitchButton) findViewById(R.id.cb_notification_wifi_clean_switcher);
        // Reads the stored flag, and when no value has been stored yet,
        // WifiCleanNotifier.shouldShowWifiClean() supplies the default. The key must match the one
        // written in enableNotificationWiFiCleanTool exactly.
        mWifiCleanSwitcher.setChecked(SogouPrefs.getBoolean("notification_wifi_clean_swicher", WifiCleanNotifier.shouldShowWifiClean()));
        // The row and its divider follow the same build constant, so they appear or vanish
        // together.
        mWifiClean.setVisibility(SogouConstants.showWifiCleanTool ? View.VISIBLE : View.GONE);

        findViewById(R.id.rl_notification_switcher_divider).setVisibility(SogouConstants.showWifiCleanTool ? View.VISIBLE : View.GONE);

        mWifiCleanSwitcher.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean checked) {
                // Logs 1 for on and 0 for off before applying the change.
                DataSend.sendLogWithValue("8", "68", checked ? "1" : "0");
                enableNotificationWiFiCleanTool(checked);
            }
        });
    }

    /**
     * Saves the choice first, then refreshes the notification when it is enabled or cancels it
     * when it is disabled, so the stored flag and the notification agree.
     */
    public void enableNotificationWiFiCleanTool(boolean isEnable) {
        SogouPrefs.getInstance().commitBoolean("notification_wifi_clean_swicher", isEnable);
        if (isEnable) {
            WifiCleanNotifier.getInstance().refreshWifiNotification();
        } else {
            WifiCleanNotifier.getInstance().cancelWifiNotification();
        }
    }

    private void initTitleBar() {

        ((TextView) findViewById(R.id.title_tv)).setText("常用工具设置");

        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
    }

    private void initNightMode() {

        SwitchButton nightMode = (SwitchButton) findViewById(R.id.night_mode_cb);
        // Starts from the stored night-mode flag; on change, the new mode is applied before
        // logging 1 for on or 2 for off.
        nightMode.setChecked(SogouPrefs.getInstance().isNightMode());
        nightMode.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean checked) {
                NightModeHelper.applyNightMode(checked, ToolsSettingActivity.this, 4);
                DataSend.sendLogWithValue("8", "40", checked ? "1" : "2");
            }
        });
    }

    private void initAdblock() {

        View adblock = findViewById(R.id.rl_adblock);
        // The row and its top line share the support check; the click listener is attached either
        // way, but a gone row cannot receive clicks.
        adblock.setVisibility(AdblockConfig.isSupported() ? View.VISIBLE : View.GONE);

        findViewById(R.id.adBlockTopLine).setVisibility(AdblockConfig.isSupported() ? View.VISIBLE : View.GONE);

        adblock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToolsSettingActivity.this, AdBlockSettingActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    private void initWebTrans() {
        // Below KitKat (API 19) both views are hidden, and the method returns before any listener
        // is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.v_trans_top_line).setVisibility(View.GONE);
            findViewById(R.id.rl_translate).setVisibility(View.GONE);
            return;
        }
        SwitchButton transCb = (SwitchButton) findViewById(R.id.trans_cb);
        // Defaults to on when the key has never been written. On change, the preference is saved
        // before the helper is told, and the log records 1 for on and 2 for off.
        transCb.setChecked(SogouPrefs.getBoolean("search_result_auto.web.trans", true));
        transCb.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean checked) {
                SogouPrefs.putBoolean("search_result_auto.web.trans", checked);
                DataSend.sendLogWithValue("8",
                        "39",
                        checked ? "1" : "2");
                WebTranslateHelper.setAutoTransEnabled(checked);
            }
        });
    }

    private void initDeviceAdmin() {
        findViewById(R.id.device_admin_setting).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "53");
                // When encryption is already active, only a toast explains where to turn it off.
                // Otherwise a dialog asks the user to continue, and its right button starts
                // activation.
                if (FileEncryptionHelper.isEncryptionActive(ToolsSettingActivity.this)) {
                    ToastUtils.showToast(ToolsSettingActivity.this, "文件加密已开启，可在系统设置->设备管理器中关闭");
                } else {
                    final CustomDialog2 dialog = new CustomDialog2(ToolsSettingActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show1("开启文件存储加密功能，书架及缓存数据不丢失。请在设备管理器中点击激活来开启", null, 0, "取消", "确定", new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            dialog.dismiss();
                            FileEncryptionHelper.activateEncryption(ToolsSettingActivity.this);
                        }

                        @Override
                        public void onCancelBtnClicked() {

                        }
                    });
                }
            }
        });
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }
}

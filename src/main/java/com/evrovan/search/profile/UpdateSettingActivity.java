/*
 * Version-update settings screen with a check-upgrade row, an auto-update switch, and a row that
 * opens an older web page. A manual check drives a loading dialog through a Handler. checkUpdate
 * posts message 0 to show the dialog. The upgrade callback's result code 1, 2 or 3 is then
 * forwarded as the same message number to dismiss it, in some cases with a toast. showUpdateAlert
 * builds the handler in onCreate before any click listener exists, and checkUpdate relies on it
 * being non-null.
 */
package com.evrovan.search.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.base.view.dlg.CustomLoadingDialog;
import com.evrovan.upgrade.UpgradeManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.LocationUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class UpdateSettingActivity extends BaseActivity {

    /**
     * Created in onCreate; the handler drops every message while this is null.
     */
    private CustomLoadingDialog customdialog;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_setting);

        initTitleBar();

        customdialog = new CustomLoadingDialog(this);

        // The auto-update row and its divider are hidden when either this flag or
        // autoUpdateSupported, checked again in initAutoUpdateSetting, is false.
        if (!SogouConstants.showAutoUpdateSetting) {

            findViewById(R.id.auto_update_setting).setVisibility(View.GONE);
            findViewById(R.id.divider_3_2).setVisibility(View.GONE);
        }

        showUpdateAlert();
        initGoBackOldVersion();
        initUpgradeHint();
        initAutoUpdateSetting();
    }

    private void initTitleBar() {

        ((TextView) findViewById(R.id.title_tv)).setText("版本更新");

        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
    }

    private void showUpdateAlert() {

        // Created in onCreate on the main thread, so its messages are handled there even when the
        // upgrade callback arrives on another thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    if (customdialog == null) {
                        return;
                    }
                    try {
                        // Message 0 shows the loading dialog with the verifying text and 1 only
                        // dismisses it. Message 2 dismisses it and shows the already-new-version
                        // string, and 3 dismisses it with the no-network alert. Any other code
                        // does nothing.
                        switch (msg.what) {
                            case 0:
                                customdialog.show();
                                customdialog.setMessage(getString(R.string.activity_about_verifying));
                                break;
                            case 1:
                                customdialog.dismiss();
                                break;
                            case 2:
                                customdialog.dismiss();
                                ToastUtils.showToast(UpdateSettingActivity.this, R.string.activity_about_already_new_version);
                                break;
                            case 3:
                                customdialog.dismiss();
                                ToastUtils.showToast(UpdateSettingActivity.this, com.evrovan.base.R.string.no_network_alert);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 实现wifi下自动更新设置
     */
    public void enableUpgradeWifi(boolean isClicked) {
        // Logs 1 or 0, then stores the same value as the auto-update flag.
        DataSend.sendLogWithValue("8", "16", isClicked ? "1" : "0");
        if (isClicked) {

            SogouPrefs.getInstance().setAutoUpdate(true);

        } else {
            SogouPrefs.getInstance().setAutoUpdate(false);
        }
    }

    private void checkUpdate() {
        // 开始检查新版本
        handler.sendEmptyMessage(0);
        // The loading dialog is already requested before this check starts.
        UpgradeManager.getInstance().checkUpgradeWithCallback(this, new UpgradeManager.UpgradeCallback() {
            @Override
            public void onCheckResult(int resultcode) {
                // Result codes map one-to-one onto handler messages; a code outside 1 to 3 sends
                // nothing, so the loading dialog stays up.
                if (resultcode == 1) {
                    handler.sendEmptyMessage(1);

                } else if (resultcode == 2) {

                    handler.sendEmptyMessage(2);
                } else if (resultcode == 3) {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    private void initAutoUpdateSetting() {
        SwitchButton autoUpdateCb = (SwitchButton) findViewById(R.id.auto_update_cb);

        if (!SogouConstants.autoUpdateSupported) {
            findViewById(R.id.divider_3_2).setVisibility(View.GONE);
            findViewById(R.id.auto_update_setting).setVisibility(View.GONE);
        }

        // The initial state comes from the stored flag, even when the row is hidden.
        autoUpdateCb.setChecked(SogouPrefs.getInstance().isAutoUpdate());
        autoUpdateCb.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean checked) {
                enableUpgradeWifi(checked);
                ToastUtils.showToast(UpdateSettingActivity.this,
                        checked ? R.string.auto_update_open_tip : R.string.auto_update_close_tip);
            }
        });
    }

    private void initUpgradeHint() {
        final ImageView hintView = (ImageView) findViewById(R.id.im_check_upgrade_button);
        RelativeLayout upgrade = (RelativeLayout) findViewById(R.id.check_upgrade);
        upgrade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "22");
                DataSend.sendLogPair("8", "30");
                UmengStat.onEvent("personal_newversion_click");
                // An offline tap shows only the no-network toast; the check and the red-point
                // clearing happen only when a network is available.
                if (NetworkUtils.isNetworkAvailable(UpdateSettingActivity.this)) {

                    checkUpdate();

                    // Cleared only if the hint is currently displayed; its version is saved as
                    // dismissed before the view is hidden.
                    if (hintView.isShown()) {
                        UpgradeManager.getInstance().saveDismissedRedPointVersion();
                        hintView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ToastUtils.showToast(UpdateSettingActivity.this, com.evrovan.base.R.string.no_network_alert);
                }
            }
        });
    }

    private void initGoBackOldVersion() {
        // The row and its top line are made visible in code whatever the layout says; a tap logs
        // the click and opens the fixed page address.
        findViewById(R.id.goback_old_version_top_line).setVisibility(View.VISIBLE);
        View oldVersion = findViewById(R.id.about_old_version);
        oldVersion.setVisibility(View.VISIBLE);
        oldVersion.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "36");
                LocationUtils.openUrl(UpdateSettingActivity.this, "http://legacy.example/m/classical.html");
            }
        });
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }
}

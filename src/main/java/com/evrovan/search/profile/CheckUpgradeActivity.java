/*
 * Runs an upgrade check behind a loading dialog and closes itself when the check ends. checkUpdate
 * posts message 0 to show the dialog. UpgradeManager then reports a status that becomes message 1,
 * 2 or 3 on the handler. Each of those dismisses the dialog, and the dismiss listener finishes the
 * activity. Any other status sends nothing and leaves the dialog up until back is pressed.
 */
package com.evrovan.search.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomLoadingDialog;
import com.evrovan.upgrade.UpgradeManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

public class CheckUpgradeActivity extends BaseActivity {

    private Handler handler;
    private CustomLoadingDialog customdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the main thread in onCreate, so messages posted from the callback are handled
        // on the thread that owns the dialog.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(!Thread.currentThread().isInterrupted()){
                    switch (msg.what){
                        case 0:
                            customdialog.show();
                            customdialog.setMessage(getString(R.string.activity_about_verifying));
                            break;
                        case 1:
                            customdialog.dismiss();
                            break;
                        // Status 2 toasts the already-new-version string, status 3 toasts the
                        // no-network alert, and status 1 only closes.
                        case 2:
                            customdialog.dismiss();
                            ToastUtils.showToast(CheckUpgradeActivity.this, R.string.activity_about_already_new_version);
                            break;
                        case 3:
                            customdialog.dismiss();
                            ToastUtils.showToast(CheckUpgradeActivity.this, com.evrovan.base.R.string.no_network_alert);
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        customdialog = new CustomLoadingDialog(CheckUpgradeActivity.this);
        customdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // Must follow the dialog's creation, since message 0 shows it.
        checkUpdate();
    }

    @Override
    public void onBackPressed() {
        customdialog.dismiss();
        // Dropping queued messages stops a late status from touching the dialog after the activity
        // starts closing.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    private void checkUpdate(){
        handler.sendEmptyMessage(0);
        UpgradeManager.getInstance().checkUpgradeWithCallback(this,new UpgradeManager.UpgradeCallback() {
            @Override
            public void onCheckResult(int status) {
                // Ignores results that arrive after the activity has finished or been destroyed.
                if(isFinishOrDestroy()) {
                    return;
                }
                if(status == 1){
                    handler.sendEmptyMessage(1);
                }
                else if(status == 2){
                    handler.sendEmptyMessage(2);
                }
                else if(status == 3){
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }
}

/*
 * Trampoline activity for the search shortcut: once storage permission is held, it logs the
 * launch, opens the suggestion screen and finishes with RESULT_OK. At creation without storage it
 * requests storage and phone together. EasyPermissions delivers the outcome to
 * onPermissionsGranted and onPermissionsDenied, and each rechecks storage before calling
 * doOnCreate. A refused storage permission shows a settings dialog if the refusal is permanent, or
 * otherwise a rationale dialog that requests it again.
 */
package com.evrovan.shortcut;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.utils.DebugLog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 处理搜索快捷方式
 */
public class StaticShortcutSearchHandlerActivity extends Activity
        implements EasyPermissions.PermissionCallbacks {

    /**
     * A per-instance flag, so a recreated activity starts with it false again.
     */
    private boolean mCreateDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        } else {
            PermissionHelper.requestStorageAndPhone(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the grant results here and calls the granted or denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsGranted requestCode : " + requestCode);
        }

        // Storage is tested directly because the granted list may hold only the phone permission.
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        }

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) { // 存在权限彻底禁用了
            // If only the phone permission was refused permanently and storage is held, search
            // still opens.
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else { // 存储权限是被永久禁用了，需要去设置中开启
                PermissionHelper.showStorageSettingsDialog(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        // Finishing without setResult leaves the default RESULT_CANCELED.
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        // The activity closes before settings open, so the shortcut must be used
                        // again after storage is enabled.
                        finish();
                        PermissionHelper.openAppSettings(StaticShortcutSearchHandlerActivity.this);
                    }
                });
            }
        } else { // 权限是普通被禁用了
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else { // 存储权限是普通禁用了，再次申请
                PermissionHelper.showStorageRationale(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        // Asks again for write storage only; the answer returns through
                        // onRequestPermissionsResult.
                        PermissionHelper.requestWriteStorage(StaticShortcutSearchHandlerActivity.this);
                    }
                });
            }
        }
    }

    private void doOnCreate() {
        // Granted and denied callbacks can both arrive for one result; run only once.
        if (mCreateDone) {
            return;
        }
        mCreateDone = true;
        // Logged before initialisation and navigation, so the pair is recorded even when the
        // launch then fails.
        DataSend.sendLogPair("23", "16");
        SogouApplication.initAfterHavePermissionIfNecessary();
        try {
            // A throw is caught and printed, and the activity still finishes.
            SuggestionActivity.startFromStaticShortcut(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            finishWithResultOk();
        }
        finishWithResultOk();
    }

    private void finishWithResultOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}

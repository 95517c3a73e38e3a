/*
 * Receives plain text shared from another app and hands it to the search results screen, then
 * closes. Once storage permission is present, doOnCreate reads the shared text; a network URL
 * opens as a page and anything else is searched for. The launching intent itself is retargeted and
 * started, so its action, type and extras go along unchanged.
 */
package com.evrovan.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class OneStepProcessActivity extends Activity implements EasyPermissions.PermissionCallbacks{

    /**
     * Set on the first doOnCreate so repeated permission callbacks forward the shared text only
     * once.
     */
    private boolean mHandled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without storage permission nothing is forwarded until a grant callback or the denial
        // flow calls doOnCreate.
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        } else {
            PermissionHelper.requestStorageAndPhone(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled) PermissionHelper.logPerm("onPermissionsGranted requestCode : "+ requestCode);
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        }
    }

    /**
     * A permanent denial offers the settings page and closes; an ordinary denial shows a rationale
     * whose right button asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled) PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        // 用户点击了不提示仍然没有存储权限的拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                PermissionHelper.showStorageSettingsDialog(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        // 用户拒绝需要去设置页手动打开权限
                        finish();
                        PermissionHelper.openAppSettings(OneStepProcessActivity.this);
                    }
                });
            }
        } else {  // 用户拒绝了仍然没有权限的请求
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                PermissionHelper.showStorageRationale(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        PermissionHelper.requestWriteStorage(OneStepProcessActivity.this);
                    }
                });
            }
        }
    }

    private void doOnCreate() {
        if (mHandled) {
            return;
        }
        mHandled = true;
        SogouApplication.initAfterHavePermissionIfNecessary();
        Intent intent = getIntent();
        String query = null;
        try {
            String action = intent.getAction();
            String type = intent.getType();
            // Only ACTION_SEND with type text/plain yields a query; any other intent, or an
            // exception while reading it, leaves query null.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    query = sharedText;
                    if (DebugLog.debugEnabled) DebugLog.log("Robin", "oneStepSharedText : " + sharedText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or missing query starts nothing and the activity just finishes.
        if (!TextUtils.isEmpty(query)) {
            intent.setClass(this, SogouSearchActivity.class);
            if (URLUtil.isNetworkUrl(query)) {
                intent.putExtra("key.jump.url", query);
            } else {
                intent.putExtra("key.search.words", query);
            }
            startActivity(intent);
        }
        // Finishes in every path, so this screen never stays on the back stack.
        finish();
    }
}

/*
 * Receives text the user selected in another app through the system process-text menu, passes it
 * to search, and then finishes at once with RESULT_OK. Storage permission is checked first.
 * onCreate, the permission callbacks and the dialog buttons all lead to doOnCreate, and the
 * mHandled flag lets its work run at most once. doOnCreate reads the text and records whether the
 * referrer matched the package string. If it matched and SogouSearchActivity is the current
 * activity, the text goes to that activity; otherwise a new search is started.
 */
package com.evrovan.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 在其他应用中长按文字后，在弹出菜单中显示搜索
 */
public class SearchProcessTextActivity extends Activity
        implements EasyPermissions.PermissionCallbacks {

    /**
     * Same key as Intent.EXTRA_PROCESS_TEXT.
     */
    private static final String EXTRA_KEY_PROCESS_TEXT = "android.intent.extra.PROCESS_TEXT";

    /**
     * Needed because both onCreate and a later permission callback can reach doOnCreate.
     */
    private boolean mHandled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        } else {
            // Until a callback arrives the activity stays open but does nothing.
            PermissionHelper.requestStorageAndPhone(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsGranted requestCode : " + requestCode);
        }

        // The request also covers phone, so a grant callback may not include storage; storage is
        // checked again.
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        }

        // 如果已经选择不再提醒并且已经拒绝了权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            // 可能部分权限获取成功了
            if (PermissionHelper.isStorageGranted()) {
                // Only phone may have been permanently refused, so storage can still be granted
                // here.
                doOnCreate();
            } else {
                PermissionHelper.showStorageSettingsDialog(this,
                        new PermissionHelper.PermissionDialogListener() {
                            @Override
                            public void onLeftBtnClicked() {
                                finish();
                            }

                            @Override
                            public void onRightBtnClicked() {
                                // Finishes before opening settings, so the selected text is
                                // dropped.
                                finish();
                                PermissionHelper.openAppSettings(SearchProcessTextActivity.this);
                            }
                        });
            }
        } else {
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                // 权限被拒绝 去申请权限
                PermissionHelper.showStorageRationale(this,
                        new PermissionHelper.PermissionDialogListener() {
                            @Override
                            public void onLeftBtnClicked() {
                                finish();
                            }

                            @Override
                            public void onRightBtnClicked() {
                                // Asks again; the answer comes back through
                                // onRequestPermissionsResult.
                                PermissionHelper.requestWriteStorage(SearchProcessTextActivity.this);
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
        // App-wide setup that depends on permission runs only after storage is granted.
        SogouApplication.initAfterHavePermissionIfNecessary();

        try {
            Intent intent = getIntent();

            CharSequence processTextExtra = intent
                    .getCharSequenceExtra(EXTRA_KEY_PROCESS_TEXT);
            // The extra may be styled text; toString keeps only the characters, and null means the
            // extra is absent.
            String processText = processTextExtra != null ? processTextExtra.toString() : null;

            if (DebugLog.debugEnabled) {
                DebugLog.log("ProcessText", "process intent : " + intent.toString());
                DebugLog.log("ProcessText", "process text : " + processText);
            }

            // Null or empty text skips all handling, and the activity still finishes.
            if (!TextUtils.isEmpty(processText)) {

                final Activity originActivity = SogouApplication.getCurrentActivityFromList();

                boolean fromSogouSearchApp = isFromSogouSearchAppInner();

                // 来源统计
                track(fromSogouSearchApp);

                if (fromSogouSearchApp && originActivity != null
                        && originActivity instanceof SogouSearchActivity) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("ProcessText", "process text from sogou search activity.");
                    }

                    // The text goes to the search activity that is already open instead of
                    // starting a new one.
                    SogouSearchActivity.handleSearchProcessTextAction(processText);
                } else {

                    if (DebugLog.debugEnabled) {
                        DebugLog.log("ProcessText", "process text from other activity.");
                    }

                    SogouSearchActivity.gotoSearch(this, processText, 34, true);
                }

            }
        } catch (Throwable ignored) {

            if (DebugLog.debugEnabled) {
                DebugLog.log("ProcessText", "process text ex : " + ignored.toString());
            }

            ignored.printStackTrace();
        } finally {
            // The finally block finishes with RESULT_OK even when handling throws.
            finishWithResultOk();
        }

        finishWithResultOk();
    }


    private void track(boolean fromSogouSearch) {
        if (fromSogouSearch) {
            // Fixed event codes whose last value is "1" when the referrer matched and "0"
            // otherwise.
            DataSend.sendLogWithValue("3", "127", "1");
        } else {

            DataSend.sendLogWithValue("3", "127", "0");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isFromSogouSearchAppInner() {

        try {
            // If getReferrer returns null, toString throws, and the catch makes the method return
            // false.
            String referrer = getReferrer().toString();
            if (DebugLog.debugEnabled) {
                DebugLog.log("ProcessText", "referrer : " + referrer);
            }

            // A plain substring test, so any referrer that contains this package string counts.
            if (referrer.contains("com.evrovan.activity.src")) {
                return true;
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    private void finishWithResultOk() {
        // setResult comes before finish so the result reaches the caller.
        setResult(Activity.RESULT_OK);
        finish();
    }

}

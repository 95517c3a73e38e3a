/*
 * Acts as a permission gate between the search widget and the app's screens. It launches nothing
 * until storage permission is granted, asking for it on creation and handling the EasyPermissions
 * callbacks. Once permission is granted, doOnCreate points the incoming intent at the screen
 * chosen by KEY_GOTO_ACTIVITY, starts it and finishes. While permission is still missing, the user
 * sees a rationale or a settings dialog, and the left button of either dialog finishes the
 * activity.
 */
package com.evrovan.activity.src;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.utils.DebugLog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SearchWidgetProviderActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set on the first doOnCreate run so the forward happens only once, even if onCreate and a
     * permission callback both reach it.
     */
    private boolean mHandled;

    /**
     * This extra names the screen to open, using the values ACTIVITY_ENTRY to ACTIVITY_QRCODE;
     * when it is absent, doOnCreate falls back to ACTIVITY_ENTRY.
     */
    public static final String KEY_GOTO_ACTIVITY = "key.goto.activity";
    public static final int ACTIVITY_ENTRY = 1;
    public static final int ACTIVITY_SUGGESTION = 2;
    public static final int ACTIVITY_SPEECH = 3;
    public static final int ACTIVITY_QRCODE = 4;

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
        // The raw result is handed to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsGranted requestCode : " + requestCode);
        }
        // The grant callback may cover only part of the request, so storage is checked again
        // before forwarding.
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        }
        // A permanently denied permission can't be requested again, so the user is led to the app
        // settings. Otherwise a rationale is shown, and its right button requests storage again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Storage may already be granted even though another permission in perms was denied,
            // and in that case the forward goes ahead.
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
                        // The activity finishes before the settings open, so the widget has to be
                        // tapped again once permission is granted.
                        finish();
                        PermissionHelper.openAppSettings(SearchWidgetProviderActivity.this);
                    }
                });
            }
        } else {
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
                        PermissionHelper.requestWriteStorage(SearchWidgetProviderActivity.this);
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
        // Initialisation that depends on permissions runs before the target screen is started.
        SogouApplication.initAfterHavePermissionIfNecessary();
        try {
            // The widget's own intent is reused, so extras such as key.from and key.widget.type
            // reach the target screen unchanged.
            Intent target = getIntent();
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int from = target.getIntExtra(KEY_GOTO_ACTIVITY, ACTIVITY_ENTRY);
            switch (from) {
                case ACTIVITY_ENTRY:
                    target.setClass(this, EntryActivity.class);
                    break;
                case ACTIVITY_SUGGESTION:
                    target.setClass(this, SuggestionActivity.class);
                    break;
                case ACTIVITY_SPEECH:
                    target.setClass(this, SpeechActivity.class);
                    break;
                case ACTIVITY_QRCODE:
                    target.setClass(this, QRcodeCaptureActivity.class);
                    break;
            }
            startActivity(target);
            // Turning off both transition animations makes the hop through this activity
            // invisible.
            overridePendingTransition(0, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            // If setting up or starting the target throws, the entry screen is opened instead
            // through its builder.
            new EntryActivity.EntryIntentBuilder().setFlag(true).start(this);
        }
        finish();
    }
}

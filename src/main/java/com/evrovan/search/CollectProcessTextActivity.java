/*
 * Saves text picked through the system's process-text action as a favorite, then finishes with
 * RESULT_OK. The favorite also gets the title and URL of whichever app web-page activity is
 * current, plus its image URLs when that activity is the headline reader. Storage permission gates
 * the save: onCreate either saves at once or asks for it. The EasyPermissions callbacks then
 * re-check storage and either save, show a settings or rationale dialog, or finish. mSaveStarted
 * keeps the save to at most one run per instance, even if several paths reach doOnCreate.
 */
package com.evrovan.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.taltevel.common.util.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CollectProcessTextActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra key under which the process-text action delivers the selected text; it is read
     * as a CharSequence.
     */
    private static final String EXTRA_KEY_PROCESS_TEXT = "android.intent.extra.PROCESS_TEXT";
    private String originalKeyword = "";
    private View mRootView;
    /**
     * Set on the first doOnCreate call so later permission callbacks cannot add a second favorite.
     */
    private boolean mSaveStarted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without storage permission nothing is saved here; the save waits for
        // onPermissionsGranted or onPermissionsDenied.
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        } else {
            PermissionHelper.requestStorageAndPhone(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Some permissions have been granted
        if (DebugLog.enabled) {
            PermissionHelper.logPerm("onPermissionsGranted requestCode : " + requestCode);
        }
        // A grant callback can cover only part of the requested set, so storage is checked again
        // before saving.
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.enabled) {
            PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        }
        // When a permission is permanently denied, Android shows no request dialog again, so the
        // user is offered the app settings screen instead. Both dialog buttons finish this
        // activity.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                PermissionHelper.showStorageSettingsDialog(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        CollectProcessTextActivity.this.finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        CollectProcessTextActivity.this.finish();
                        PermissionHelper.openAppSettings(CollectProcessTextActivity.this);
                    }
                });
            }
        } else {
            // Denied but still askable: the rationale dialog's right button requests write storage
            // again, and that result comes back through these same callbacks.
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                PermissionHelper.showStorageRationale(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        CollectProcessTextActivity.this.finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        PermissionHelper.requestWriteStorage(CollectProcessTextActivity.this);
                    }
                });
            }
        }
    }

    private void doOnCreate() {
        if (mSaveStarted) {
            return;
        }
        mSaveStarted = true;
        // Runs only after storage has been granted, ahead of the favorite write.
        SogouApplication.initAfterHavePermissionIfNecessary();
        try {
            CharSequence sequence = getIntent().getCharSequenceExtra(EXTRA_KEY_PROCESS_TEXT);
            String selectText = sequence == null ? null : sequence.toString();
            // 1.get activity, title, url
            String title = null, url = null;
            List<String> imageUrlList = null;
            // The page context comes from the app's current activity, not this one. For any other
            // activity type, title, url and imageUrlList stay null and only the text is saved.
            Activity activity = SogouApplication.getCurrentActivityFromList();
            if (activity instanceof SogouSearchActivity) {
                title = ((SogouSearchActivity) activity).getCurWebviewTitle();
                url = ((SogouSearchActivity) activity).getCurrentWebViewUrl();
            } else if (activity instanceof ChannelWebViewActivity) {
                title = ((ChannelWebViewActivity) activity).getCurWebviewTitle();
                url = ((ChannelWebViewActivity) activity).getCurrentWebViewUrl();
            } else if(activity instanceof WeixinHeadlineReadFirstActivity) {
                title = ((WeixinHeadlineReadFirstActivity) activity).getCurWebviewTitle();
                url = ((WeixinHeadlineReadFirstActivity) activity).getCurrentWebViewUrl();
                imageUrlList = ((WeixinHeadlineReadFirstActivity) activity).getCurrentImageUrl();
            }
            // An empty or missing selection saves nothing, but the finally block still closes the
            // activity.
            if(!TextUtils.isEmpty(selectText)) {
                addTextCollect(selectText, title, url, imageUrlList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            finishWithResultOk();
        }
        finishWithResultOk();// just call  this no prob
    }

    private void addTextCollect(String selectText, String title, String url, List<String> weixinPicList) {
        // The toast appears only after addTextFavor returns; if that call throws, the catch in
        // doOnCreate skips it.
        FavorDao.addTextFavor(this, selectText, title, url, weixinPicList);
        ToastUtils.showToast(this, getString(R.string.add_bookmark_successed));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackKeyDown()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back always finishes with RESULT_OK and returns true, so onKeyDown never falls through to
     * the default back handling.
     */
    public boolean onBackKeyDown() {
        finishWithResultOk();
        return true;
    }

    private void finishWithResultOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

}

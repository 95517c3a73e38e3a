/*
 * A no-animation routing activity for plugin requests: it either shares an image file to a social
 * platform or opens the document or camera translation plugin. The intent's share flag picks the
 * branch; otherwise the plugin-name extra chooses between document and camera. The document path
 * first makes sure the user is logged in, through an observer that resumes the launch and is
 * removed in onDestroy. The camera path first obtains the camera permission through
 * EasyPermissions, using a stored flag and a rationale dialog to decide how to ask. The activity
 * finishes at the end of each route.
 */
package com.evrovan.app.replugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.replugin.event.PluginChangedEvent;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.ShareUtils;
import com.evrovan.share.UserInfo2;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.PlatformActionListener;
import com.evrovan.utils.UriPathUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动插件
 */

public class TranslateIntentHandleActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * onCreate handles only document_translate and camera_translate for this extra and finishes on
     * any other value.
     */
    public static final String KEY_PLUGIN_NAME = "key.plugin.name";
    private String plugName;
    // 文档翻译
    private Uri uri;
    /**
     * Together with uri, this is copied from the launching intent and forwarded unchanged to the
     * document plugin.
     */
    private String mimeType;
    /**
     * Set only while the document path waits for login; onDestroy unregisters it when it is
     * non-null.
     */
    private DocumentLoginObserver mLoginObserver;

    public static final String KEY_USER_ID = "user_id";

    /**
     * The plugin launcher sets this boolean extra false, while startActivityForShare sets it true
     * alongside the platform and file-path extras.
     */
    public static final String KEY_SHARE_IMAGE = "key.share.image";
    public static final String KEY_SHARE_IMAGE_PLATFORM = "key.share.image.platform";
    public static final String KEY_SHARE_IMAGE_URL = "key.share.image.url";

    public static void startActivity(Context context, String pluginName) {
        startActivity(context, pluginName, null, null);
    }


    public static void startActivity(Context context, String pluginName, Uri uri, String type) {
        Intent intent = new Intent(context, TranslateIntentHandleActivity.class);
        intent.putExtra(KEY_PLUGIN_NAME, pluginName);
        intent.putExtra(KEY_SHARE_IMAGE, false);
        // Grants the started activity read and write access to the passed uri, which may be null,
        // as in the two-argument overload.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }

    public static void startActivityForShare(Context context, String shareName, String tempFilePath) {
        Intent intent = new Intent(context, TranslateIntentHandleActivity.class);
        intent.putExtra(KEY_SHARE_IMAGE, true);
        intent.putExtra(KEY_SHARE_IMAGE_PLATFORM, shareName);
        intent.putExtra(KEY_SHARE_IMAGE_URL, tempFilePath);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Suppresses the opening animation, since every route ends by finishing this activity.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra(KEY_SHARE_IMAGE, false)) {
            final String shareName = getIntent().getStringExtra(KEY_SHARE_IMAGE_PLATFORM);
            String tempFilePath = getIntent().getStringExtra(KEY_SHARE_IMAGE_URL);
            if (TextUtils.isEmpty(shareName) || TextUtils.isEmpty(tempFilePath)) {
                finish();
            }
            // The bitmap is decoded into memory first, so the temporary file can be deleted before
            // sharing, whatever the share result turns out to be.
            Bitmap bitmap = UriPathUtils.getBitmapFromPath(tempFilePath);
            if (bitmap == null) {
                finish();
                return;
            }
            BitmapUtils.deleteFile(tempFilePath);
            String shareText = "我正在使用晨光助手拍照翻译，拍照/网址/文档翻译全支持，你也来试试吧~（分享自@晨光助手）";
            // Every outcome except onSelected shows a toast and finishes: success shows the
            // success message, while exception, error and cancel show the failure message.
            ShareUtils.shareImageWithText(this, shareName, shareText, bitmap, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                    ToastUtils.showToast(TranslateIntentHandleActivity.this, R.string.share_success);
                    finish();
                }

                @Override
                public void onSelected(Platform platform, int action) {

                }

                @Override
                public void onException(Platform platform, int action, Throwable e) {
                    ToastUtils.showToast(TranslateIntentHandleActivity.this, R.string.share_fail);
                    finish();
                }

                @Override
                public void onError(Platform platform, int action, int status, String e) {
                    ToastUtils.showToast(TranslateIntentHandleActivity.this, R.string.share_fail);
                    finish();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    ToastUtils.showToast(TranslateIntentHandleActivity.this, R.string.share_fail);
                    finish();
                }
            });

            return;
        }

        // The name, uri and type are kept in fields because the login and permission callbacks use
        // them later.
        plugName = getIntent().getStringExtra(KEY_PLUGIN_NAME);
        uri = getIntent().getData();
        mimeType = getIntent().getType();

        if (TextUtils.isEmpty(plugName)) {
            finish();
            return;
        }
        switch (plugName) {
            case "document_translate":
                onCreateDocumentTransPlugin();
                break;
            case "camera_translate":
                onCreateCameraTransPlugin();
                break;
            default:
                finish();
                break;
        }
    }

    private void onCreateDocumentTransPlugin() {
        // A logged-in user goes straight to the plugin. Otherwise the observer is registered
        // before login starts, so its callbacks can resume the launch or finish the activity.
        if (LoginManager.getInstance().isLoggedIn()) {
            startDocumentTrans();
        } else {
            // 文档翻译页面启动“登录”页面
            DataSend.sendLogPair("74", "60");
            mLoginObserver = new DocumentLoginObserver();
            LoginManager.getInstance().addObserver(mLoginObserver);
            LoginManager.getInstance().loginFromActivity(this, -1);
        }
    }

    private void startDocumentTrans() {
        DataSend.sendLogPair("74", "59");
        Intent i = new Intent();
        // Targets the document activity in the document_translate plugin, adds the current user id
        // under user_id and forwards the original uri and type.
        i.setComponent(RePlugin.createComponentName("document_translate", "com.evrovan.documenttranslate.DocumentActivity"));
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, LoginManager.getInstance().getUserId());
        i.putExtras(bundle);
        i.setDataAndType(uri, mimeType);
        RePlugin.startActivity(this, i);
        // Finishes right after starting the plugin, so this routing activity does not remain
        // behind it.
        finish();
    }

    private void onCreateCameraTransPlugin() {
        // Without the permission, the request is made directly if the EasyPermissions check on
        // CAMERA is true or the stored CAMERA flag is set. Otherwise a rationale dialog comes
        // first: its left button finishes and its right button requests.
        if (PermissionHelper.isCameraGranted()) {
            doCamerePlugin(this);
        } else {
            if (EasyPermissions.a(this, new String[]{Manifest.permission.CAMERA})) {
                PermissionHelper.requestCamera(this);
            } else {
                // The flag defaults to false and is set true only in onPermissionsDenied.
                if (PrefManager.getSettingPref().getBoolean(Manifest.permission.CAMERA, false)) {
                    PermissionHelper.requestCamera(this);
                } else {
                    PermissionHelper.showCameraRationale(this, new PermissionHelper.PermissionDialogListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            finish();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            PermissionHelper.requestCamera(TranslateIntentHandleActivity.this);

                        }
                    });
                }
            }
        }

    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            // The status-bar font is dark only when night mode is off.
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(NightModeHelper.isNightModeOn() ? false : true, 0.2f)
                    .keyboardEnable(true)
                    .transparentStatusBar()
                    .init();
        }
    }

    /**
     * 打开拍照翻译插件
     */
    private void doCamerePlugin(Activity activity) {
        // All three routes to the camera plugin come here: permission already granted, permission
        // granted in a callback, or found granted after a denial. Each logs the stat, starts the
        // plugin, posts a PluginChangedEvent on the default EventBus and finishes.
        DataSend.sendLogPair("74", "56");
        RePlugin.startActivity(activity, RePlugin.createIntent("camera_translate", "com.evrovan.camerasdk.MainActivity"));
        org.greenrobot.eventbus.EventBus.getDefault().post(new PluginChangedEvent());
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions together with this activity as its
        // PermissionCallbacks.
        EasyPermissions.a(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Re-checks the camera permission itself instead of reading the granted list; if it is
        // still missing, nothing happens here and the activity stays open.
        if (PermissionHelper.isCameraGranted()) {
            doCamerePlugin(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Storing the flag makes the next onCreateCameraTransPlugin request the permission
        // directly instead of showing the rationale first.
        if (EasyPermissions.a(this, Manifest.permission.CAMERA)) {
            PrefManager.getSettingPref().putBoolean(Manifest.permission.CAMERA, true);
        }
        // When the EasyPermissions check on the denied list holds, the camera permission is
        // re-checked. If granted, the plugin opens; if not, a dialog offers either to finish or to
        // finish and open app settings. When the check fails, the activity simply finishes.
        if (EasyPermissions.a(this, perms)) {
            if (PermissionHelper.isCameraGranted()) {
                doCamerePlugin(this);
            } else {
                PermissionHelper.showCameraRationale(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        finish();
                        PermissionHelper.openAppSettings((Activity) TranslateIntentHandleActivity.this);
                    }
                });
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer exists only if the document path created it, and removing it stops later
        // login results from reaching this activity.
        if (mLoginObserver != null) {
            LoginManager.getInstance().removeObserver(mLoginObserver);
        }
    }

    /**
     * On login success with non-null user info, logs the stat and opens the document plugin.
     * Failure and cancel finish the activity; success with null info does neither.
     */
    class DocumentLoginObserver extends LoginObserver {
        @Override
        public void onLoginSuccess(UserInfo2 loginInfo, int fromMode) {
            super.onLoginSuccess(loginInfo, fromMode);
            if (loginInfo != null) {
                // 登录成功页面
                DataSend.sendLogPair("74", "61");
                startDocumentTrans();
                finish();
            }
        }

        @Override
        public void onLoginFail(int errorCode, String errorMsg, int fromMode) {
            super.onLoginFail(errorCode, errorMsg, fromMode);
            finish();
        }

        @Override
        public void onLoginCancel(int fromMode) {
            super.onLoginCancel(fromMode);
            finish();
        }
    }

}

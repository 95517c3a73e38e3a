/*
 * Wraps EasyPermissions to check and request storage, phone-state, camera, microphone and location
 * permissions, and shows the two-button dialogs used around those requests. Every check returns
 * true without querying when needsRuntimePermission is false; otherwise it asks EasyPermissions
 * against the application instance or a given context. Each request passes a fixed request code
 * for its permission group (10000, 10001, 10003, 10004, 10005), so results can be told apart by
 * code, and the settings page is opened with 9999. Dialog buttons dismiss the dialog and then
 * forward to an optional PermissionDialogListener.
 */
package com.evrovan.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.VersionUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionHelper {

    // 定义需要申请的权限
    private static String[] storagePhonePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Storage alone, used by checkStorageGranted; the array above adds phone state for the
     * combined check and request.
     */
    private static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Mirrors VersionUtils.supportsRuntimePermissions; when it is false, every check method in
     * this class returns true.
     */
    public static boolean needsRuntimePermission() {
        if (VersionUtils.supportsRuntimePermissions()) {
            return true;
        }
        return false;

    }

    /**
     * Opens this app's system details page, where permissions can be changed by hand; the result
     * comes back under code 9999, and a failure to start the activity is printed and ignored.
     */
    public static void openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 9999);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isStorageGranted() {
        // Uses the application instance as context, so no Activity is needed.
        return checkStorageGranted(SogouApplication.getInstance());
    }

    public static boolean checkStorageGranted(Context context) {
        boolean ret = false;
        if (!needsRuntimePermission()) {
            ret = true;
        } else {
            EasyPermissions.a(context);
            ret = EasyPermissions.hasPermissions(context, storagePermissions);
        }
        return ret;
    }

    public static boolean hasStorageAndPhoneGranted() {
        if (needsRuntimePermission() == false) {
            return true;
        }
        // True only when both storage and phone state are granted.
        return EasyPermissions.hasPermissions(SogouApplication.getInstance(), storagePhonePermissions);
    }

    public static void requestStorageAndPhone(Activity activity) {
        try {
            // Passes an empty rationale string and code 10000; exceptions from the request are
            // printed and swallowed, so the caller gets no signal that it failed.
            EasyPermissions.requestPermissions(activity, "", 10000, storagePhonePermissions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isPhoneStateGranted() {
        if (needsRuntimePermission()) {
            return EasyPermissions.hasPermissions(SogouApplication.getInstance(), Manifest.permission.READ_PHONE_STATE);
        }
        return true;
    }

    public static boolean isWriteStorageGranted() {
        if (needsRuntimePermission()) {
            return EasyPermissions.hasPermissions(SogouApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return true;
    }

    public static void requestWriteStorage(Activity activity) {
        try {
            // Code 10001; unlike requestStorageAndPhone, asks for storage only.
            EasyPermissions.requestPermissions(activity, "", 10001, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** The splash screen's name for {@link #requestWriteStorage}: asks for storage again after a refusal. */
    public static void requestWriteStorage4Splash(Activity activity) {
        // Shares code 10001, so its result cannot be told apart from requestWriteStorage's by
        // code.
        requestWriteStorage(activity);
    }

    public static boolean isCameraGranted() {
        if (needsRuntimePermission()) {
            return EasyPermissions.hasPermissions(SogouApplication.getInstance(), Manifest.permission.CAMERA);
        }
        return true;
    }

    public static void requestCamera(Activity activity) {
        try {
            // Code 10003, with an empty rationale string like the other requests.
            EasyPermissions.requestPermissions(activity, "", 10003, Manifest.permission.CAMERA);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isRecordAudioGranted() {
        if (needsRuntimePermission()) {
            return EasyPermissions.hasPermissions(SogouApplication.getInstance(), Manifest.permission.RECORD_AUDIO);
        }
        return true;
    }

    /**
     * Takes a fragment, so EasyPermissions issues the request from the fragment rather than from
     * an activity; code 10004.
     */
    public static void requestRecordAudio(BaseFragment fragment) {
        try {
            EasyPermissions.requestPermissions(fragment, "", 10004, Manifest.permission.RECORD_AUDIO);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isLocationGranted() {
        if (needsRuntimePermission()) {
            return EasyPermissions.hasPermissions(SogouApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return true;
    }

    /**
     * Both requestLocation overloads use code 10005, so a handler sees the same code whichever
     * host asked.
     */
    public static void requestLocation(BaseFragment fragment) {
        try {
            EasyPermissions.requestPermissions(fragment, "", 10005, Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void requestLocation(BaseActivity activity) {
        try {
            EasyPermissions.requestPermissions(activity, "", 10005, Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be closed by back or by an outside touch, so the user must press one of
     * the two buttons; left and right map to the listener's onLeftBtnClicked and
     * onRightBtnClicked.
     */
    public static void showStorageRationale(Activity activity, final PermissionDialogListener listener) {
        final CustomDialog2 dialog = new CustomDialog2(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show1("存储权限是App使用必须权限，允许后才可正常使用示例应用",
                "使用存储权限下载小说、图片和视频等内容",
                0, "拒绝", "允许", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        // Dismissed first, so whatever the listener starts, such as a permission
                        // request, is not shown under this dialog.
                        dialog.dismiss();
                        // The listener may be null; the dialog then only closes.
                        if (listener != null) {
                            listener.onLeftBtnClicked();
                        }
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onRightBtnClicked();
                        }
                    }
                });
    }

    /**
     * Same mechanics as showStorageRationale with different text; the listener decides what the
     * right button does, for example calling openAppSettings.
     */
    public static void showStorageSettingsDialog(Activity activity, final PermissionDialogListener listener) {
        final CustomDialog2 dialog = new CustomDialog2(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show1("示例应用需要获得存储权限才可正常使用",
                "可在权限管理中设置开启",
                0,
                "拒绝", "立即开启", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onLeftBtnClicked();
                        }
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onRightBtnClicked();
                        }
                    }
                });
    }

    /**
     * Same two-button, non-cancelable pattern, worded for the camera.
     */
    public static void showCameraRationale(Activity activity, final PermissionDialogListener listener) {
        final CustomDialog2 dialog = new CustomDialog2(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show1("示例应用将使用\"照相机\"",
                "为了你使用扫码、拍照搜索、拍照翻译等服务，请允许示例应用使用照相机。你可以通过系统\"设置\"进行权限管理",
                0,
                "关闭", "继续", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onLeftBtnClicked();
                        }
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onRightBtnClicked();
                        }
                    }
                });
    }

    /**
     * Same two-button, non-cancelable pattern, worded for the microphone.
     */
    public static void showMicRationale(Activity activity, final PermissionDialogListener listener) {
        final CustomDialog2 dialog = new CustomDialog2(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show1("示例应用将使用\"麦克风\"",
                "为了你使用语音搜索、语音输入、汪仔AR等服务，请允许示例应用使用麦克风。你可以通过系统\"设置\"进行权限管理",
                0,
                "关闭", "继续", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onLeftBtnClicked();
                        }
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onRightBtnClicked();
                        }
                    }
                });
    }

    /**
     * Tags permission debug output with "Perm"; whether it prints is up to DebugLog.
     */
    public static void logPerm(String msg) {
        DebugLog.log("Perm", msg);
    }

    /**
     * Callbacks for the two dialog buttons, invoked after the dialog has been dismissed.
     */
    public interface PermissionDialogListener {
        void onLeftBtnClicked();

        void onRightBtnClicked();
    }


}

/*
 * Applies a downloaded skin by passing its parsed config, and its bottom-bar drawables when
 * needed, to an ApplyListener. When the package is not ready on disk, it downloads it through
 * SkinUtils first. checkAndInstallSkin is the user-driven path: it validates the item, may refuse
 * on older Android and reports the apply, while installSkin downloads quietly. Both store the MD5
 * as current before calling applyLocalSkin, which reads the current MD5 from preferences rather
 * than from its arguments.
 */
package com.evrovan.search.skin.apply;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.search.skin.bean.SkinDownloadItem;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.skin.bean.item.HomeBottom;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;

public class SkinApplier {


    /**
     * Created on the first getInstance call; class initialization guarantees a single instance.
     */
    private static class SingletonHolder {
        private static SkinApplier INSTANCE = new SkinApplier();
    }

    private SkinApplier() {

    }

    public static SkinApplier getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Both shown callers pass false to onFailure, and onSuccess may receive a null icon map.
     */
    public interface ApplyListener {
        void onStart();

        void onSuccess(SkinItem1 skinItem, ArrayMap<String, Drawable> icons);

        void onFailure(boolean startDownload);

        void onProgress(int progress);

        void onFinish();
    }


    /**
     * Calls run one at a time on the singleton. It succeeds only when the current skin passes
     * SkinUtils.isSkinReady and its config JSON parses; either failure ends in onFailure(false).
     */
    public synchronized void applyLocalSkin(Context context, boolean isSkinDownloaded, boolean reportApply, ApplyListener listener) {
        DataSend.sendLogPair("33", "193");
        final String md5 = PrefManager.getSkinPref().getCurrentSkinMd5();
        if (SkinUtils.isSkinReady(md5)) {
            SkinItem1 item = SkinUtils.readSkinConfig(md5);
            if (item != null) {
                ArrayMap<String, Drawable> bottomIcons = null;
                // Icons are built only on Android 6.0 or later, with a config whose justHomeEffect
                // is not "1"; otherwise the map stays null. The check re-reads the current config
                // from disk.
                if (!SkinUtils.canUseCurrentHomeEffect()) {
                    bottomIcons = buildBottomIcons(item.getHomeBottom(), md5);
                }

                // Sends the apply to stats and to the server; quiet installs and the download
                // adapter's non-user apply pass false here.
                if (reportApply) {
                    final String skinId = PrefManager.getSkinPref().getSkinId(md5) + "";
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("skid", skinId);
                    params.put("name", item.getName());
                    DataSend.sendWithParams("33", "56", params);
                    SkinUtils.updateSkinStatus(context, item.getSkid());
                }

                if (listener != null) {
                    listener.onSuccess(item, bottomIcons);
                }
                return;
            }
        }

        // Reached when the skin is not ready or its config is missing.
        if (listener != null) {
            listener.onFailure(false);
        }
    }



    /**
     * Maps six fixed keys to drawables decoded from the files the HomeBottom config names. A file
     * that cannot be decoded leaves null under its key rather than dropping the key.
     */
    private ArrayMap<String, Drawable> buildBottomIcons(HomeBottom bottom, final String md5) {
        ArrayMap<String, Drawable> groundDrawable = new ArrayMap<>();
        groundDrawable.put("home_icon_normal_andriod",
                SkinUtils.loadSkinDrawable(md5, bottom.getHomeIconNormal()));
        groundDrawable.put("video_icon_normal_andriod",
                SkinUtils.loadSkinDrawable(md5, bottom.getVideoIconNormal()));
        groundDrawable.put("find_icon_normal_andriod",
                SkinUtils.loadSkinDrawable(md5, bottom.getFindIconNormal()));
        groundDrawable.put("me_icon_normal_andriod",
                SkinUtils.loadSkinDrawable(md5, bottom.getMeIconNormal()));
        groundDrawable.put("speech_icon_andriod",
                SkinUtils.loadSkinDrawable(md5, bottom.getSpeechIcon()));
        groundDrawable.put("bg_img_andriod",
                SkinUtils.loadSkinDrawable(md5, bottom.getBgImg()));
        return groundDrawable;
    }

    /**
     * A ready skin becomes current and is applied without reporting. Otherwise it downloads when
     * shouldDownload is set or Wi-Fi is connected; with neither, the listener gets no callback at
     * all.
     */
    public void installSkin(BaseActivity activity, SkinDownloadItem skinDownloadItem, boolean shouldDownload, final ApplyListener listener) {
        String md5 = skinDownloadItem.getMd5().toUpperCase();
        if (SkinUtils.isSkinReady(md5)) {
            PrefManager.getSkinPref().setCurrentSkin(md5);
            applyLocalSkin(activity, false, false, listener);
        } else {
            if (shouldDownload) {
                startSkinDownload(activity, skinDownloadItem, md5, false, listener);
            } else {
                /*自动下皮肤*/
                if (NetworkUtils.isWifiConnected(activity)) {
                    startSkinDownload(activity, skinDownloadItem, md5, false, listener);
                }
            }
        }
    }

    public void checkAndInstallSkin(BaseActivity activity, SkinDownloadItem item, final ApplyListener listener) {
        // An item lacking a zip URL, MD5 or zip version is dropped, and the listener gets no
        // callback.
        if (item == null ||
                TextUtils.isEmpty(item.getZipUrl()) ||
                TextUtils.isEmpty(item.getMd5()) ||
                TextUtils.isEmpty(item.getZipVersion()) ||
                TextUtils.isEmpty(item.getSkid() + "")) {
            return;
        }

        // Below Android 6.0, a skin whose justHomeEffect is "0" is refused with a dialog instead
        // of being installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!TextUtils.isEmpty(item.getJustHomeEffect()) && item.getJustHomeEffect().equals("0")) {
                showLowVersionDialog(activity);
                return;
            }
        }

        String md5 = item.getMd5().toUpperCase();
        if (SkinUtils.isSkinReady(md5)) {//皮肤已经下载过
            PrefManager.getSkinPref().setCurrentSkin(md5);
            applyLocalSkin(activity, true, true, listener);
        } else {  //皮肤需要下载
            startSkinDownload(activity, item, md5, true, listener);
        }
    }


    /**
     * isFromUser decides the failure toast and whether the final apply is reported.
     * onFinished(false) forwards nothing, so an unzip failure ends with at most onFinish and never
     * onFailure.
     */
    private void startSkinDownload(final BaseActivity activity, SkinDownloadItem item, final String md5, final boolean isFromUser, final ApplyListener listener) {
        SkinUtils.queueSkinDownload(activity, item, md5, isFromUser, new SkinDownloadListener() {
            @Override
            public void onDownloading(long skinId) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onProgress(long skinId, int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onDownloaded(long skinId) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(long skinId) {
                if (isFromUser) {
                    ToastUtils.showToast(activity, "网络异常，请稍后重试");
                }

                if (listener != null) {
                    listener.onFailure(false);
                }
            }

            @Override
            public void onFinished(boolean success) {
                if (success) {
                    // For a non-user download, SkinUtils has already applied and reported once
                    // with no listener, so this second apply skips reporting and only delivers
                    // onSuccess. For a user download, this is the one reported apply. No
                    // onFinished arrives once the activity has finished.
                    applyLocalSkin(activity, isFromUser, isFromUser, listener);
                }
            }
        });
    }


    /**
     * Shows a one-button notice. Touches outside do not close it, the button dismisses it, and the
     * close action does nothing.
     */
    private void showLowVersionDialog(Context context) {
        final CustomDialog1 dialog = new CustomDialog1(context, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show("手机系统版本过低，暂不支持该皮肤", "支持手机系统V6.0以上", 0, "知道了", new ActionCallback() {
            @Override
            public void onButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onCloseClick() {

            }
        });
    }

}

/*
 * Offers a "more sharing" option that hands the share to the system chooser rather than to a
 * single app. doPrepareShareInBackground downloads the share image into mTempShareImg. doShare
 * then saves that image to the media store and builds one explicit ACTION_SEND intent for each
 * installed send target. It drops excluded packages and repeated package/label pairs, then opens a
 * chooser. mapShareIcon is the set of keys already seen in one share: isSameName fills it and
 * doShare clears it.
 */
package com.evrovan.sharelib.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ToastUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemPlatform extends PassportPlatform {

    /**
     * These limits are compared with Bitmap.getByteCount, so they measure decoded pixel memory,
     * not file size: 32 KiB for a thumbnail and 2 MiB or 4 MiB for a large image.
     */
    static int MAX_SIZE_THUMBNAIL_BYTE = 32 * 1024;
    static int MAX_SIZE_LARGE_BYTE = 2 * 1024 * 1024;
    static int MAX_SIZE_LARGE_BYTE_HEIGHT = 4 * 1024 * 1024;
    private static final int THUMB_SIZE = 150;
    private static final int MAX_SIZE_IN_KB = 32;

    /**
     * Written by the background preparation step and read by doShare. It stays null when the
     * download or decode fails, and the share is then sent as text only.
     */
    private Bitmap mTempShareImg;

    public SystemPlatform(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "更多分享";
    }

    @Override
    public boolean supportShare() {
        return true;
    }

    @Override
    public boolean supportLogin() {
        return false;
    }

    @Override
    public boolean isClientValid(Activity context) {
        return true;
    }

    @Override
    public BaseShareObject convertToShareObj(Context context, ShareParams params) {
        return null;
    }

    @Override
    protected boolean needPrepareShare(ShareParams params) {
        return true;
    }

    @Override
    protected void doPrepareShareInBackground(ShareParams params) {
        mTempShareImg = getShareImageBitmap(params);
    }

    /**
     * 获取图文分享图片大图资源
     * 按系统版本将图片缩放到 2 MB 或 4 MB 以内
     */
    public static Bitmap getWeixinLargePic(Bitmap pic) {
        int maxSize = MAX_SIZE_LARGE_BYTE;
        // API 23 and later get the 4 MiB limit; earlier releases keep 2 MiB.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            maxSize = MAX_SIZE_LARGE_BYTE_HEIGHT;
        }
        if (pic.getByteCount() > maxSize) {
            // Byte count grows with the square of the side length, so dividing both sides by the
            // square root of the overshoot brings the size to the limit. Example: a 4000x3000
            // ARGB_8888 bitmap is 48,000,000 bytes. Against 4,194,304 the ratio is sqrt(11.44) ≈
            // 3.383, which gives 1182x886, or 4,189,008 bytes.
            double compressRatio = Math.sqrt(((double) pic.getByteCount()) / maxSize);
            int scaledWidth = (int) (pic.getWidth() / compressRatio);
            int scaledHeight = (int) (pic.getHeight() / compressRatio);
            pic = Bitmap.createScaledBitmap(pic, scaledWidth, scaledHeight, true);
        }
        return pic;
    }

    /**
     * 获取微信朋友圈开放分享缩略图图片资源
     * 微信缩略图小于32kb
     */
    public static Bitmap getWeixinThumb(Bitmap pic) {
        if (pic.getByteCount() > MAX_SIZE_THUMBNAIL_BYTE) {
            // The same square-root scaling against 32 KiB: a 300x300 ARGB_8888 bitmap of 360,000
            // bytes gets a ratio of about 3.31 and becomes 90x90, which is 32,400 bytes.
            double compressRatio = Math.sqrt(((double) pic.getByteCount()) / MAX_SIZE_THUMBNAIL_BYTE);
            int scaledWidth = (int) (pic.getWidth() / compressRatio);
            int scaledHeight = (int) (pic.getHeight() / compressRatio);
            pic = Bitmap.createScaledBitmap(pic, scaledWidth, scaledHeight, true);
        }
        return pic;
    }

    private Bitmap getShareImageBitmap(ShareParams shareParams) {
        Bitmap icon = null;
        try {
            // This is a blocking network read. The stream is closed even if decoding throws, and
            // any failure, including a malformed URL, is swallowed and yields null.
            InputStream in = new URL(shareParams.getImageUrl()).openStream();
            try {
                icon = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // 图片获取失败不需要处理
            e.printStackTrace();
        }

        return icon;
    }

    @Override
    protected void doShare(Activity activity, ShareParams params) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        // The query always uses text/plain, so the listed targets are apps that accept plain text,
        // even when an image is attached later.
        final PackageManager packageManager = activity.getPackageManager();
        // 需要设置Flag
        List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
        final List<Intent> mTargetsList = new ArrayList<>();

        Uri bmpUri = null;
        try {
            if (mTempShareImg != null) {
                // The bitmap is stored in the media store so that other apps can open it by
                // content Uri. On failure bmpUri stays null and the share falls back to text.
                bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), mTempShareImg,null, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTargetsList.clear();
        for (int texist = 0; texist < resolvedInfoList.size(); texist++) {
            final ActivityInfo info = resolvedInfoList.get(texist).activityInfo;
            final Intent intentSingle = new Intent();
            intentSingle.setComponent(new ComponentName(info.packageName, info.name));
            intentSingle.setAction(Intent.ACTION_SEND);
            intentSingle.setType(bmpUri != null ? "image/*" : "text/plain");
            intentSingle.putExtra(Intent.EXTRA_TEXT, params.getText());
            intentSingle.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
            intentSingle.putExtra(Intent.EXTRA_TITLE, params.getTitle());
            intentSingle.putExtra(Intent.EXTRA_EMAIL, params.getTitle());
            intentSingle.putExtra("sms_body", params.getText());
            if (bmpUri != null) {
                intentSingle.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
            // The dedup key uses the application label rather than the activity label, so only the
            // first activity of each non-excluded package is kept.
            if (isFilter(info) && !isSameName(info.packageName, getAppName(activity, info.packageName))) {
                mTargetsList.add(intentSingle);
            }
        }

        if (!ListUtils2.isEmpty(mTargetsList)) {
            try {
                // The first intent becomes the chooser's main target and is removed from the list
                // so it is not offered twice. The rest are passed as EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(
                        mTargetsList.remove(0), "选择分享");
                if (chooserIntent == null) {
                    return;
                }
                // 传递 Intent 信息
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        mTargetsList.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                ToastUtils.showToast(activity, "找不到该分享应用组件");
            }
            // Clearing the seen keys lets the next share list the same packages again.
            mapShareIcon.clear();
        }
    }

    /**
     * Returns false for the five listed package names, which keeps them out of the chooser.
     */
    private boolean isFilter(final ActivityInfo info) {
        return !(info.packageName.equals("com.tencent.mm") || info.packageName.equals("com.tencent.mobileqq") ||
                info.packageName.equals("com.tencent.mtt") || info.packageName.equals("com.sina.weibo") ||
                info.packageName.equals("com.evrovan.activity.src"));
    }

    HashMap<String, String> mapShareIcon = new HashMap<>();

    /**
     * Records the key and returns false the first time it sees it. Every later call with the same
     * package and label returns true until mapShareIcon is cleared.
     */
    private boolean isSameName(String packageName, String appName) {
        if (mapShareIcon.get(packageName + "_" + appName) == null) {
            mapShareIcon.put(packageName + "_" + appName, packageName + "_" + appName);
            return false;
        }
        return true;
    }

    /**
     * An unknown package gives an empty label, so its dedup key becomes "package_".
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}

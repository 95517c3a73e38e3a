/*
 * Turns data-URI image strings (PNG, JPEG, GIF or icon) into bytes, a Bitmap or a saved file.
 * Every path goes through isBase64Image and then decodeBase64. saveBase64Image picks a file
 * extension from the same prefix and writes into PathManager's images directory, and
 * saveImageWithResult then asks the media scanner to index the file and shows a toast. Failures
 * are printed and become null or a failure toast rather than exceptions.
 */
package com.evrovan.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * BASE64 图片解码工具
 */
public class Base64ImageUtil {
    /**
     * Only these four exact prefixes count, so a webp data URI returns false. A null or empty
     * string also returns false, without startsWith being called.
     */
    public static boolean isBase64Image(String data) {
        return !TextUtils.isEmpty(data)
                && (data.startsWith("data:image/png;base64,")
                || data.startsWith("data:image/jpeg;base64,")
                || data.startsWith("data:image/gif;base64,")
                || data.startsWith("data:image/x-icon;base64,"));
    }

    /**
     * 识别并且解码图片
     *
     * @param data  图片数据
     * @param flags e.g. android.util.Base64.NO_WRAP
     * @return 图片数据
     */

    @Nullable
    public static byte[] decodeBase64(String data, int flags) {
        byte[] bytes = null;
        if (isBase64Image(data)) {
            try {
                // Everything after the first comma is decoded, so "data:image/png;base64,abc="
                // decodes "abc=". A malformed Base64 body throws, which is caught here, and the
                // method returns null.
                bytes = Base64.decode(data.split(",")[1], flags);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return bytes;
    }

    /**
     * 识别并解码图片为Bitmap
     *
     * @param data  图片数据
     * @param flags 如 android.util.Base64.NO_WRAP
     * @return 图片数据
     */
    @Nullable
    public static Bitmap decodeBase64Bitmap(String data, int flags) {
        Bitmap b = null;
        try {
            byte[] bytes = decodeBase64(data, flags);
            if (bytes != null) {
                // decodeByteArray returns null when the bytes are not a decodable image, so a
                // well-formed data URI can still yield null.
                b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return b;
    }

    /**
     * 存储图片到本地文件
     *
     * @param data  图片数据
     * @param flags 如：android.util.Base64.NO_WRAP
     * @return 图片文件
     */
    @Nullable
    public static File saveBase64Image(String data, int flags) {
        File f = null;
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "saveBase64DataImage.");
        }
        FileOutputStream fos = null;
        try {
            byte[] bytes = decodeBase64(data, flags);
            if (bytes != null) {
                // JPEG is only the fallback, since non-null bytes mean one of the four prefixes
                // already matched.
                String imgExt = ".jpg";
                if (data.startsWith("data:image/png;base64,")) {
                    imgExt = ".png";
                } else if (data.startsWith("data:image/jpeg;base64,")) {
                    imgExt = ".jpg";
                } else if (data.startsWith("data:image/gif;base64,")) {
                    imgExt = ".gif";
                } else if (data.startsWith("data:image/x-icon;base64,")) {
                    imgExt = ".ico";
                }

                if (DebugLog.debugEnabled) {
                    DebugLog.log("Tiger", "saveBase64DataImage. imgExt : " + imgExt);
                }

                // The millisecond timestamp names the file, so two saves in the same millisecond
                // share one path and the second overwrites the first.
                String imgPath = PathManager.getImagesDir()
                        + "sg_b64_img_" + System.currentTimeMillis()
                        + imgExt;
                fos = new FileOutputStream(imgPath);
                fos.write(bytes);
                // The explicit close flushes the bytes before the File is built; closeQuietly in
                // finally covers a write that throws.
                fos.close();

                f = new File(imgPath);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(fos);
        }

        return f;
    }

    public static void saveImage(final BaseActivity activity, final String imageStr) {
        saveImageWithResult(activity, imageStr, Base64.DEFAULT);
    }

    public static void saveImageWithResult(final BaseActivity activity, final String imageStr, int base64Flags) {
        try {
            File imgFile = saveBase64Image(imageStr, base64Flags);

            if (imgFile != null && imgFile.exists()) {
                // The scan broadcast lets the gallery list the new file; success is judged only by
                // the file existing after the save.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imgFile);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
                ToastUtils.showToast(activity, R.string.imagedetail_download_sucess_tips);
            } else {
                ToastUtils.showToast(activity, R.string.imagedetail_download_fail_tips);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Helpers for share images. One picks a dark accent colour from a bitmap with the Palette library.
 * The other saves a bitmap as a JPEG in the app's images folder, asks the media scanner to index
 * it and shows a success or failure toast.
 */
package com.evrovan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.graphics.Palette;

import com.taltevel.common.util.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享用图片的处理函数
 */
public class ShareImageUtil {
    public static int getDarkSwatchColor(Bitmap b, int defaultColor) {
        Palette palette = Palette.from(b).generate();

        // Dark vibrant is preferred, then dark muted, then defaultColor when Palette finds
        // neither.
        Palette.Swatch s = palette.getDarkVibrantSwatch();
        int color;
        if (s != null) {
            color = s.getRgb();
        } else {
            s = palette.getDarkMutedSwatch();
            if (s != null) {
                color = s.getRgb();
            } else {
                color = defaultColor;
            }
        }

        return color;
    }

    public static void saveShareImage(Context context, Bitmap shareImg) {
        FileOutputStream fos = null;
        try {
            if (shareImg == null) {
                ToastUtils.showToast("保存失败");
                return;
            }

            File picfile = null;
            // getImagesDir already ends in a folder with this same name, so files land one level
            // deeper, in a nested folder of that name.
            File picDir = new File(PathManager.getImagesDir() + "搜狗搜索" + "/");

            if (!picDir.exists()) {
                picDir.mkdirs();
            }
            picfile = new File(picDir, "hb_share" + System.currentTimeMillis()
                    + ".jpg");

            //压缩位图，将位图用文件流保存
            fos = new FileOutputStream(picfile);
            // Quality is 60 of 100. compress returns false if the bitmap could not be written, and
            // that result decides the toast.
            boolean success = shareImg.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();

            //广播通知系统目录有更新
            Uri picUri = Uri.fromFile(picfile);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, picUri);
            // The scan is broadcast even when compress has failed.
            context.sendBroadcast(scanIntent);

            if (success && picfile.exists()) {
                ToastUtils.showToast("已保存到系统相册/搜狗搜索文件夹中");
            } else {
                ToastUtils.showToast("保存失败");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            ToastUtils.showToast("保存失败");
        } finally {
            FileUtils2.closeQuietly(fos);
        }
    }
}

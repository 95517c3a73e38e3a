/*
 * Builds QR code Bitmaps with high error correction and UTF-8. ZXing encodes at the requested size
 * and trimMatrix cuts the border. Dark modules become opaque black and the rest the given
 * background colour in an ARGB_8888 Bitmap, and an optional logo is scaled and drawn at the
 * centre. createQrCode uses an 80 dp square and the transparent colour resource as background, and
 * encoding failures give null.
 */
package com.evrovan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.evrovan.app.SogouApplication;
import com.evrovan.webview.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成器
 */

public class QrCodeGenerator {

    // 二维码尺寸
    private static final int qrWidth = DensityUtils.dpToPx(SogouApplication.getInstance(), 80);
    /**
     * Both sizes are computed once, when the class loads, from the application's display density,
     * so the application instance must exist before first use.
     */
    private static final int qrHeight = DensityUtils.dpToPx(SogouApplication.getInstance(), 80);

    /**
     * 生成二维码
     *
     * @param ctx      UI上下文
     * @param content  二维码内容URI
     * @param logoBmp  logo内容
     * @return 返回二维码
     */
    public static Bitmap createQrCode(Context ctx, String content, Bitmap logoBmp) {
        // With a transparent background only the dark modules show over whatever the Bitmap is
        // drawn on.
        return encodeQrCode(content, qrWidth, qrHeight, logoBmp, ctx.getResources().getColor(R.color.transparent));
    }


    /**
     * 获取一张二维码图
     * @param url 二维码要素
     * @param bitmapWidth 二维码宽度
     * @param bitmapHight 二维码高度
     * @param logoBitmap 二维码图片中央logo
     * @param bgColor 背景颜色
     * @return null 表示生成不成功
     */
    public static Bitmap encodeQrCode(String url, int bitmapWidth, int bitmapHight, Bitmap logoBitmap, @ColorInt int bgColor) {
        Bitmap bitmap = null;
        try {
            // A null or empty url returns null without encoding.
            if (url != null && !"".equals(url) && url.length() >= 1) {
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                //设置二维码内容的编码
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

                //生成二位矩阵,编码时指定大小
                QRCodeWriter writer = new QRCodeWriter();
                // Only WriterException is caught below; other runtime errors from encoding or
                // bitmap creation reach the caller.
                BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,
                        bitmapWidth, bitmapHight, hints);

                // 裁剪白边
                matrix = trimMatrix(matrix);

                bitmapWidth = matrix.getWidth();
                bitmapHight = matrix.getHeight();
                int[] colors = new int[bitmapWidth * bitmapHight];

                for (int y = 0; y < bitmapHight; y++) {
                    for (int x = 0; x < bitmapWidth; x++) {
                        if (matrix.get(x, y)) {
                            // Set modules become opaque black and the rest bgColor, filled in
                            // row-major order at index y * width + x.
                            colors[y * bitmapWidth + x] = 0xff000000; // 黑色
                        } else {
                            colors[y * bitmapWidth + x] = bgColor;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(colors, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHight);

                if (logoBitmap != null) {
                    // overlayLogo returns a new Bitmap, which replaces the plain code.
                    bitmap = overlayLogo(bitmap,logoBitmap);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 裁剪白边
     * @param input 原始矩阵
     * @return 裁剪后的矩阵
     */
    private static BitMatrix trimMatrix(BitMatrix input) {
        int[] rect = input.getEnclosingRectangle();
        int resWidth = rect[2] + 1;
        int resHeight = rect[3] + 1;
        BitMatrix output = new BitMatrix(resWidth, resHeight);
        output.clear();
        for (int x = 0; x < resWidth; x++) {
            for (int y = 0; y < resHeight; y++) {
                if (input.get(rect[0] + x, rect[1] + y)) {
                    output.set(x, y);
                }
            }
        }
        return output;
    }

    /**
     * cover二维码图片上的logo图案
     * @param bmp 二维码图案
     * @param logo logo内容
     * @return 覆盖完logo图案的二维码图片内容
     */
    private static Bitmap overlayLogo(Bitmap bmp, Bitmap logo) {
        if (bmp == null) {
            return null;
        }

        if (logo == null) {
            return bmp;
        }

        //获取图片和logo图片的宽高
        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bmp;
        }
        // 缩放比例
        float scaleSize = bitmapWidth * 2 / 7f / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bmp, 0, 0, null);
            // The scale pivots on the canvas centre and the logo is drawn at its unscaled centred
            // offset. The logo's centre therefore maps onto the pivot, so the scaled logo stays
            // centred.
            canvas.scale(scaleSize, scaleSize, bitmapWidth / 2, bitmapHeight / 2);
            canvas.drawBitmap(logo, (bitmapWidth - logoWidth) / 2, (bitmapHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            // Any drawing failure discards the result and returns null rather than the plain code.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}

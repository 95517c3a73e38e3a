package com.evrovan.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders text as a black-on-white QR Bitmap with high error correction, UTF-8 and zero margin.
 * ZXing encodes at the requested size, trimMatrix cuts away the blank border, and the trimmed
 * matrix is copied pixel by pixel into an RGB_565 Bitmap. Empty content or an encoding failure
 * gives null.
 */
public class QrCodeEncoder {
    @Nullable
    public static Bitmap createQrBitmap(String msg, int width, int height) {
        HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//更正级别
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // MARGIN is given as the string "0", which ZXing parses; zero quiet-zone modules leave
        // less border for trimMatrix to remove.
        hints.put(EncodeHintType.MARGIN, "0");

        return encodeQrBitmap(msg, width, height, hints);
    }

    /**
     * 生成二维码 Bitmap
     *
     * @param content 内容字符串
     * @param width   图片宽度
     * @param height  图片高度
     * @param hints   设置参数
     * @return 生成的二维码 Bitmap
     */
    @Nullable
    public static Bitmap encodeQrBitmap(String content, int width, int height, Map<EncodeHintType, ?> hints) {
        if (TextUtils.isEmpty(content)) return null;
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height,hints);
            matrix = trimMatrix(matrix);
            // From here width and height describe the trimmed matrix, so the pixel array and
            // Bitmap are sized to it, not to the request.
            width = matrix.getWidth();
            height = matrix.getHeight();

        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
        //二维矩阵转为一维像素数组
        int[] pixels = new int[width * height];

        for (int y = 0; y < width; y++) {
            for (int x = 0; x < height; x++) {
                // Set modules become black and the rest white, filled in row-major order at index
                // y * width + x.
                if (matrix.get(y, x)) {
                    pixels[y * width + x] = Color.BLACK;
                } else {
                    pixels[y * width + x] = Color.WHITE;
                }
            }
        }
        //生成二维码图片的格式
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        return bitmap;
    }

    /**
     * 裁剪白边
     *
     * @param input 原始矩阵
     * @return 裁剪后的矩阵
     */
    private static BitMatrix trimMatrix(BitMatrix input) {
        // getEnclosingRectangle gives left, top, width and height of the set bits; copying from
        // that corner makes the output start at the first dark module.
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
}

package com.taltevel.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 用密钥对字符串加密后做 URL 安全的 Base64 编码，供上报参数使用。
 */
public class StringEncoder {

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    /** UTF-8 字节与密钥逐字节异或后 Base64（URL 安全、无换行、无补位）。密钥为空时只做 Base64。 */
    public static String encode(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = text.getBytes("UTF-8");
            if (!TextUtils.isEmpty(key)) {
                data = xor(data, key.getBytes("UTF-8"));
            }
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encrypt(String text, String key) {
        return encode(text, key);
    }
}

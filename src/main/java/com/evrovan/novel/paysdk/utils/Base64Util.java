package com.evrovan.novel.paysdk.utils;

import android.util.Base64;

/**
 * Base64 of the pay orders our server sends.
 */
public class Base64Util {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

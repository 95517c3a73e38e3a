package com.evrovan.udp.push.util;

import android.util.Base64;

/**
 * Codes the list of push package names sent with the error report: each byte is XORed with the
 * key (repeated), then Base64 without line breaks.
 */
public class StringCodec {
    public static final String DEFAULT_KEY = "push_service";

    public static String encode(byte[] data, String key) {
        if (data == null) {
            return null;
        }
        byte[] k = key == null || key.length() == 0 ? new byte[]{0} : key.getBytes();
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}

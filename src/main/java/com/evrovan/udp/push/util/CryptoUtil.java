package com.evrovan.udp.push.util;

import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts packet bodies: AES/CBC with a key and iv taken from the MD5 of the given secret,
 * Base64 without line breaks. Returns null when the data can't be encrypted.
 */
public class CryptoUtil {

    public static String encrypt(JSONObject json, String secret) {
        if (json == null) {
            return null;
        }
        return encrypt(json.toString(), secret);
    }

    public static String encrypt(String text, String secret) {
        if (text == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest((secret == null ? "" : secret).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.debug("CryptoUtil", Logger.getStackTrace(e));
            return null;
        }
    }
}

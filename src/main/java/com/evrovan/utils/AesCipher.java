package com.evrovan.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS7Padding with a zero IV. The key has to be 16 bytes long.
 */
public class AesCipher {

    private static AesCipher sInstance;

    public static AesCipher getInstance() {
        try {
            sInstance = new AesCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sInstance;
    }

    public IvParameterSpec getIv() {
        byte[] bytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        return new IvParameterSpec(bytes);
    }

    /**
     * Encrypt with default key. All binary data is converted to a base64 string.
     * @param msg
     * @return
     */
    public String encrypt(String msg) throws Exception {
        return encryptWithKey(msg, "YOUR_16BYTE_KEY!");
    }

    /**
     * Encrypt with specific key. All binary data is converted to a base64 string.
     * @param msg
     * @return
     */
    public String encryptWithKey(String msg, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, getIv());
        byte[] encrypted = cipher.doFinal(msg.getBytes("UTF-8"));
        String encryptedStr = new String(Base64.encode(encrypted, Base64.NO_WRAP), "UTF-8");

        return encryptedStr;
    }

    /**
     * Generate a cipher for decrypt.
     * @param key Must be 16 byte long.
     * @return
     * @throws Exception
     */
    public Cipher createDecryptCipher(String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");

        cipher.init(Cipher.DECRYPT_MODE, secretKey, getIv());
        return cipher;
    }

    /**
     * The input data must be a base64 string.
     * @param substance
     * @param key
     * @return
     */
    public String decryptWithKey(String substance, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");

        cipher.init(Cipher.DECRYPT_MODE, secretKey, getIv());
        byte[] decrypted = cipher.doFinal(Base64.decode(substance, Base64.NO_WRAP));
        String decryptedStr = new String(decrypted, "UTF-8");

        return decryptedStr;
    }
}

package com.evrovan.utils;

import android.util.Base64;

import com.taltevel.common.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Keeps text in a file DES-encrypted (base64 inside the file). The key is derived from the
 * device's id, so the files are readable on this install only.
 */
public class DesFileCrypto {

    private static final DesFileCrypto INSTANCE = new DesFileCrypto();

    public static DesFileCrypto getInstance() {
        return INSTANCE;
    }

    private Cipher cipher(int mode) throws Exception {
        String keyText = Md5Utils.md5String("bookrack" + MidUtils.getMid());
        DESKeySpec spec = new DESKeySpec(keyText.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    /** True when the text was written. */
    public boolean encryptToFile(String text, File file) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.encode(encrypted, Base64.NO_WRAP));
        } finally {
            out.close();
        }
        return true;
    }

    /** The text in the file, or null when it can't be read or decrypted. */
    public String decryptFromFile(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    buffer.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            byte[] data = Base64.decode(buffer.toByteArray(), Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

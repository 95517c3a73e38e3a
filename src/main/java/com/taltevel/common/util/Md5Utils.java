/*
 * Computes MD5 digests of a string, a stream or a file as 32-character lowercase hex. md5String
 * formats the digest bytes by hand. md5Stream and md5File feed 1024-byte chunks to MessageDigest
 * and hex-encode the digest with commons-codec's Hex. Failure shows in the return value: the
 * original string for md5String, null for the other two.
 */
package com.taltevel.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * md5工具
 */
public class Md5Utils {

    /**
     * @deprecated md5String()
     */
    @Deprecated
    public static String md5(String target) {
        return md5String(target);
    }

    /**
     * 计算字符串的md5，失败时返回原字符串
     */
    public static String md5String(String target) {
        if (target == null) {
            return null;
        }
        // Uses the platform default charset, so non-ASCII input can hash differently where that
        // default differs.
        byte[] byteArray = target.getBytes();
        byte[] md5Bytes;
        // Starts as the input, so the input is returned unchanged if MD5 isn't available.
        String md5Val = target;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5Bytes = md5.digest(byteArray);
            if (md5Bytes != null) {
                StringBuilder hexValue = new StringBuilder();
                for (int i = 0; i < md5Bytes.length; i++) {
                    // toHexString sign-extends negative bytes, e.g. -102 gives "ffffff9a", so only
                    // the last two digits are kept; a single digit such as "a" for 10 is padded to
                    // "0a".
                    String tmpVal = Integer.toHexString(md5Bytes[i]);
                    if (tmpVal.length() == 1) {
                        hexValue.append('0').append(tmpVal.charAt(tmpVal.length() - 1));
                    } else {
                        hexValue.append(tmpVal.substring(tmpVal.length() - 2));
                    }
                }
                md5Val = hexValue.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            System.err.println("no MD5 support in this VM");
        }
        return md5Val;
    }

    public static String md5Stream(InputStream is) {
        byte[] read = new byte[1024];
        MessageDigest bos = null;
        try {
            bos = MessageDigest.getInstance("MD5");
            int out;
            while ((out = is.read(read, 0, 1024)) != -1) {
                bos.update(read, 0, out);
            }
            // The stream is closed only when reading succeeds; on an exception it stays open and
            // null is returned.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] digest = bos.digest();
        String md5 = new String(Hex.encodeHex(digest));
        return md5;
    }

    public static String md5File(File file) {
        byte[] read = new byte[1024];
        MessageDigest bos = null;
        String md5 = null;
        // Missing paths and directories return null; the try-with-resources block closes the
        // stream even when reading fails.
        if (file.isFile()) {
            try (FileInputStream is = new FileInputStream(file)) {
                bos = MessageDigest.getInstance("MD5");
                int out;
                while ((out = is.read(read, 0, 1024)) != -1) {
                    bos.update(read, 0, out);
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                return md5;
            }
            byte[] digest = bos.digest();
            md5 = new String(Hex.encodeHex(digest));

        }
        return md5;
    }
}

/*
 * Decrypts a stream with RC4 and writes the result to a file. decryptToFile reads the bytes
 * through decryptBytes, which builds the 256-entry state from the key with initKeyState and XORs
 * each byte with the generated keystream. Because RC4 only XORs, the same routine turns plaintext
 * into ciphertext.
 */
package com.evrovan.adblock;

import com.taltevel.common.util.FileUtils2;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* RC4解密算法的实现
*
*/
public class RuleDecryptor {

    /**
     * Returns true only after the whole buffer is written; any Throwable gives false, and
     * decryptStream then returns null.
     */
    public static boolean decryptToFile(InputStream inputStream, String outPath, String key) {

        FileOutputStream outputStream = null;
        try {
            byte[] data = decryptBytes(inputStream, key);
            outputStream = new FileOutputStream(outPath);
            outputStream.write(data);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(outputStream);
        }

        return false;
    }

    /**
     * RC4 initialization part.
     * <p>
     * We create a state array of 256 bytes, and use the swapping to initialize it
     * using the key we supply.
     */
    private static char[] initKeyState(String key) {

        int n = key.length();

        // 状态表
        char[] s = new char[256];
        for (int i = 0; i < 256; i++) {
            s[i] = (char) i;
        }

        int x = 0;
        for (int i = 0; i < 256; i++) {
            // key.charAt(i % n) cycles the key characters across the 256 mixing steps, and the
            // mask keeps x within 0 to 255.
            x = (s[i] + x + key.charAt(i % n)) & 0xFF; // 0xFF in binary is 11111111
            s[i] ^= s[x];
            s[x] ^= s[i];
            s[i] ^= s[x];
        }

        return s;
    }

    private static byte[] decryptBytes(InputStream inputStream, String key) throws IOException {

        int x = 0;
        int y = 0;

        int n = inputStream.available();
        char[] s = initKeyState(key);
        // The buffer is decrypted in place and returned as the plaintext.
        byte[] buffer = new byte[n];
        inputStream.read(buffer);
        // Decrypt bytes with the key stream.
        for (int i = 0; i < n; i++) {
            // x steps through 1 to 255 and wraps to 0, while y accumulates state values; each
            // output byte is the state entry at (s[x] + s[y]) & 0xFF.
            x = (x + 1) & 0xFF;
            y = (y + s[x]) & 0xFF;
            s[x] ^= s[y];
            s[y] ^= s[x];
            s[x] ^= s[y];

            buffer[i] ^= s[(s[x] + s[y]) & 0xFF];
        }
        return buffer;
    }
}

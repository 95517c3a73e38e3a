/*
 * Decodes WebP image bytes through the native libwebp binding into an ARGB_8888 Bitmap, and reads
 * an InputStream fully into a byte array that can feed that decoder. The static block loads the
 * native "webp" library when the class is first used, before either method can run.
 */
package com.evrovan.udp.push.util;

import android.graphics.Bitmap;

import com.google.webp.libwebp;
import com.evrovan.udp.push.appinfo.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class WebpDecoder {
    static {
        // like dlopen()
        System.loadLibrary("webp");
    }

    /**
     * Width and height come back through one-element arrays; the decoder returns four bytes per
     * pixel.
     */
    public static Bitmap decodeWebp(byte[] data) {
        int[] width = {0}, height = {0};
        byte[] pixels = libwebp.WebPDecodeARGB(data, data.length, width, height);
        int size = pixels.length / 4;
        int[] px = new int[size];
        ByteBuffer buffer = ByteBuffer.wrap(pixels);
        // A wrapped ByteBuffer reads big-endian, so each 4-byte group becomes one int with its
        // first byte in the top bits, the packing Bitmap.createBitmap expects for ARGB; a 2x2
        // image gives 16 bytes and 4 ints.
        buffer.asIntBuffer().get(px);
        Bitmap result = Bitmap.createBitmap(px, width[0], height[0],
                Bitmap.Config.ARGB_8888);
        return result;
    }

    public static byte[] readStreamBytes(InputStream is) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
        byte[] data = new byte[1024];
        int read = 0;
        // Reads until end of stream. An IOException returns null. The stream
        // is always closed.
        try {
            while (true) {
                read = is.read(data);
                // Only a negative read count ends the loop; a zero-length read writes nothing and
                // reading continues.
                if (read < 0) {
                    break;
                }
                buffer.write(data, 0, read);
                buffer.flush();
            }
        } catch (IOException ex) {
            if (DebugConfig.debug) {
                ex.printStackTrace();
            }
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception ex) {
                if (DebugConfig.debug) {
                    ex.printStackTrace();
                }
            }
        }
        return buffer.toByteArray();
    }
}

// Stand-in for the libwebp Java binding (com.google.webp), which no registry serves: only the
// members this app calls. It has no native decoder, so decoding yields no image.
package com.google.webp;

public class libwebp {
    /**
     * Decodes WebP data into ARGB bytes and writes the size into width[0] and height[0]. Without
     * the native library nothing can be decoded: the size stays 0 and no pixels come back.
     */
    public static byte[] WebPDecodeARGB(byte[] data, long dataSize, int[] width, int[] height) {
        width[0] = 0;
        height[0] = 0;
        return new byte[0];
    }
}

package com.evrovan.utils;

/** Guesses about the encoding of text. */
public class EncodingUtils {

    /**
     * True when the text, decoded as UTF-8, came out clean: it has non-ASCII characters and no
     * replacement character (which marks bytes that were not UTF-8).
     */
    public static boolean isUtf8Text(String text) {
        if (text == null) {
            return false;
        }
        boolean nonAscii = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFD') {
                return false;
            }
            if (c > 0x7F) {
                nonAscii = true;
            }
        }
        return nonAscii;
    }
}

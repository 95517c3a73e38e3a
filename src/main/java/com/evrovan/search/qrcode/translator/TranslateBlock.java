package com.evrovan.search.qrcode.translator;

/**
 * One line of text found in a picture: where it sits, the sizes to draw its translation in, the
 * text itself and, once the translation arrives, the translated text.
 */
public class TranslateBlock {
    public String originalText;
    public String translatedText;
    /** Left edge of the line. */
    public int x;
    /** Baseline (bottom edge) of the line. */
    public int y;
    /** Text size for the translation: 4/5 of the line's height. */
    public int textSize;
    /** Smaller text size: half the line's height. */
    public int smallTextSize;
}

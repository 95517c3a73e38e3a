package com.evrovan.weixintopic.read.comment.helper;

import android.graphics.Bitmap;

/**
 * One cell of the face (emoji) grid: its bitmaps for day and night, its asset name and the code
 * text ("[/name]") that stands for it in a comment. Blank and delete cells have empty name and text.
 */
public class FaceItem {

    public final Bitmap normalBitmap;

    /**
     * Null when the face has no night variant; the day bitmap is used then.
     */
    public final Bitmap nightBitmap;

    public final String name;

    public final String text;

    public FaceItem(Bitmap bitmap, String name, String text) {
        this(bitmap, null, name, text);
    }

    public FaceItem(Bitmap normalBitmap, Bitmap nightBitmap, String name, String text) {
        this.normalBitmap = normalBitmap;
        this.nightBitmap = nightBitmap;
        this.name = name;
        this.text = text;
    }
}

/*
 * Builds a placeholder Bitmap: a solid background with one short string centered on it. The
 * setters chain on one builder, and the size is copied from a view's layout params. toBitmap draws
 * everything into a new RGB_565 bitmap, or returns null when either size is not positive.
 */
package com.taltevel.common.imagecache.target;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 占位Bitmap构造器
 */
public class PlaceholderBitmapBuilder {

  /**
   * Number of leading characters that setText keeps.
   */
  private int maxTextLength = 1;
  private int width, height;
  private int backgroundColor;
  private String text;
  private int textColor;
  private float textSize;

  public static PlaceholderBitmapBuilder create() {
    return new PlaceholderBitmapBuilder();
  }

  public PlaceholderBitmapBuilder applySizeFrom(View view) {
    ViewGroup.LayoutParams layout = view.getLayoutParams();
    this.width = layout.width;
    this.height = layout.height;
    return this;
  }

  public PlaceholderBitmapBuilder setTextSizeSp(int sp) {
    return setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
  }

  public PlaceholderBitmapBuilder setTextSize(int unit, float size) {
    // Converts size from the given TypedValue unit to pixels using the system display metrics, so
    // textSize is always stored in pixels.
    this.textSize = TypedValue.applyDimension(unit, size, Resources.getSystem().getDisplayMetrics());
    return this;
  }

  public PlaceholderBitmapBuilder setTextColor(int textColor) {
    this.textColor = textColor;
    return this;
  }

  public PlaceholderBitmapBuilder setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
    return this;
  }

  public PlaceholderBitmapBuilder setText(String text) {
    // Keeps only the first maxTextLength characters, so text must be non-null and at least that
    // long or substring throws.
    this.text = text.substring(0, maxTextLength);
    return this;
  }

  public Bitmap toBitmap() {
    Bitmap result = null;
    // MATCH_PARENT and WRAP_CONTENT layout params are negative, so a view without a fixed pixel
    // size gives a null result here.
    if (width > 0 && height > 0) {
      result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(result);
      Paint paint = new Paint();

      // draw background
      canvas.drawColor(backgroundColor);

      // draw text
      paint.setColor(textColor);
      paint.setTextSize(textSize);
      paint.setFakeBoldText(true);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setAntiAlias(true);
      Paint.FontMetrics metric = paint.getFontMetrics();
      float startX = width / 2;
      // Centers the text vertically. With height 100, ascent -30 and descent 8, startY is 50 - 8 =
      // 42, and the baseline passed to drawText is 42 + 38 / 2 = 61.
      float startY = height / 2 - metric.descent;
      canvas.drawText(text, startX, startY + (metric.descent - metric.ascent) / 2, paint);

      canvas.save();
      canvas.restore();
    }
    return result;
  }
}

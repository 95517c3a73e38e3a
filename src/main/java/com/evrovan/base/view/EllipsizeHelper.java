/*
 * Builds a copy of src limited to maxLine lines, with endText appended to the last kept line. It
 * lays src out with a StaticLayout at the TextView's width minus its horizontal padding. The first
 * maxLine-1 lines are copied with newlines, and the last line is ellipsized into the width left
 * after measuring endText.
 */
package com.evrovan.base.view;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.widget.TextView;

public class EllipsizeHelper {
    public static CharSequence ellipsizeText(@NonNull TextView text, @NonNull CharSequence src, int maxLine, @NonNull String endText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        int targetWidth = text.getWidth() - text.getPaddingLeft() - text.getPaddingRight();
        // Before layout the width is 0 or less. In that case, or when src needs fewer than maxLine
        // lines, the builder stays empty and the fallback returns src plus endText.
        if ( targetWidth > 0) {
            StaticLayout layout  = new StaticLayout(src, 0, src.length(), text.getPaint(), targetWidth, Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, false, TextUtils.TruncateAt.END, 0);
            int lineCount = layout.getLineCount();
            if (lineCount >= maxLine) {
                Paint paint = text.getPaint();
                for (int i = 0; i < maxLine; i++) {
                    CharSequence line = src.subSequence(layout.getLineStart(i), layout.getLineVisibleEnd(i));
                    if (i < maxLine -1) {
                        builder.append(line).append("\n");
                    } else {
                        float endTextWidth = paint.measureText(endText);
                        builder.append(TextUtils.ellipsize(line, text.getPaint(), targetWidth - endTextWidth, TextUtils.TruncateAt.END)).append(endText);
                    }
                }
            }
        }
        if (builder.length() == 0) {
            builder.append(src).append(endText);
        }
        return builder;

    }
}

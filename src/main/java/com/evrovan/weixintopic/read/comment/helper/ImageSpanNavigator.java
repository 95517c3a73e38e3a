/*
 * Steps backward through the ImageSpans of a text and exposes the selected span's start, end,
 * length and drawable width in public fields.
 */
package com.evrovan.weixintopic.read.comment.helper;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

public class ImageSpanNavigator {
    private final Spannable text;
    private ImageSpan[] spans;
    private int currentIndex = 0;
    private int spanCount;
    private boolean hasCurrent = false;
    public int spanEnd;
    public int spanLength;
    public int spanStart;
    public int spanWidth;

    public ImageSpanNavigator(final CharSequence text) {
        // Null or non-Spannable text gives an empty navigator, whose moves all return null.
        if (null != text && text instanceof Spannable) {
            this.text = (Spannable) text;
            this.spans = ((Spannable) text).getSpans(0, text.length(), ImageSpan.class);
            this.spanCount = this.spans.length;
        } else {
            this.text = new SpannableString("");
            this.spans = new ImageSpan[0];
            this.spanCount = 0;
        }
    }

    private ImageSpan selectSpan(int i) {
        ImageSpan cs;
        // An out-of-range index returns null and clears hasCurrent, but leaves currentIndex and
        // the public fields at their last values.
        if (i < 0 || i >= this.spanCount) {
            cs = null;
            this.hasCurrent = false;
        } else {
            this.currentIndex = i;
            cs = spans[i];
            this.spanStart = this.text.getSpanStart(cs);
            this.spanEnd = this.text.getSpanEnd(cs);
            this.spanLength = this.spanEnd - this.spanStart;
            Rect r = cs.getDrawable().getBounds();
            // The width comes from the drawable bounds; bounds from 0 to 48 give 48.
            this.spanWidth = r.right - r.left;
            this.hasCurrent = true;
        }
        return cs;
    }

    public ImageSpan last() {
        return this.selectSpan((this.spanCount - 1));
    }

    /**
     * From index 0 this asks for -1, so it returns null and hasSelection turns false.
     */
    public ImageSpan previous() {
        return this.selectSpan((this.currentIndex - 1));
    }

    public boolean hasSelection() {
        return this.hasCurrent;
    }
}

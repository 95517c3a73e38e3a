/*
 * A night-mode text view that, on every draw, shortens its text to fit its own width and appends
 * "...". onDraw records in fullText the last text set by callers and passes it, together with the
 * view width, to refitText. refitText estimates how many characters fit from the average character
 * width of the measured text. shownText holds the text this view set itself, so that onDraw can
 * tell its own setText apart from a new text set by a caller.
 */
package com.evrovan.search.suggestion.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.evrovan.night.widget.NightTextView;

public class CustomTextView extends NightTextView {

    private float cTextSize;
    private Paint testPaint;
    private String fullText;
    private String shownText;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomTextView(Context context) {
        super(context);
    }


    /**
     * Cuts the text and appends an ellipsis when it is wider than the given
     * view width minus the paddings.
     */
    private void refitText(String text, int textWidth) {
        if (textWidth > 0) {
            testPaint = new Paint();
            testPaint.set(this.getPaint());
            // Width left for glyphs once the left and right paddings are taken off the view width.
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            float[] widths = new float[text.length()];

            Rect rect = new Rect();
            testPaint.getTextBounds(text, 0, text.length(), rect);

            cTextSize = this.getTextSize();

            String shown = text;
            if (rect.width() > availableWidth) {
                // number of characters that fit, based on the average character width
                int num = availableWidth / (rect.width() / text.length());
                // num must be greater than 1, so very narrow views keep the full, uncut text.
                if (text.length() > num && num > 1) {
                    num--;

                    String ellipsis = "...";
                    shown = text.substring(0, num) + ellipsis;
                }
            }
            shownText = shown;
            // setText is called only when the shown text actually changes, because every setText
            // leads to another draw, which calls refitText again.
            if (!shown.equals(this.getText().toString())) {
                this.setText(shown);
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String current = this.getText().toString();
        // A text that differs from the one this view set came from a caller, so it becomes the new
        // full text. Otherwise fullText keeps the uncut original. On the first draw shownText is
        // null, so fullText is set before refitText first reads it.
        if (!current.equals(shownText)) {
            fullText = current;
        }
        refitText(fullText, this.getWidth());
    }

}

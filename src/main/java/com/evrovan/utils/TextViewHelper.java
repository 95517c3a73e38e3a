/*
 * Builds text and spans for TextViews. postEllipsizedText waits for layout, then shortens line
 * maxLines so an ending string fits, and gives body and ending separate colour spans.
 * setEllipsizedText and indexWithinWidth cut text by a character width count, with ASCII as 1 and
 * other characters as 2. setHighlightedText and setStyledText put a label before the content, draw
 * it with a custom rounded span, and size both parts from sp values turned into pixels.
 */
package com.evrovan.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.evrovan.weixintopic.read.RoundBackgroundSpan;
import com.evrovan.weixintopic.read.RoundStrokeSpan;

public class TextViewHelper {

    /**
     * 在View显示完毕后，开始工作
     *
     * @param textView   需指定ellipsize=end,lines
     * @param appendText 显示在最后一行末的文本
     */
    public static void postEllipsizedText(final TextView textView, final String appendText,
                                          final int maxLines) {
        // Posting runs the work after layout, when getWidth and getLayout hold real values. Before
        // that the layout is null and ellipsizeWithSpans leaves the text unchanged.
        textView.post(new Runnable() {
            @Override
            public void run() {
                int lineWidth = textView.getWidth() - textView.getPaddingLeft() - textView
                        .getPaddingRight();
                ellipsizeWithSpans(textView, lineWidth, appendText, maxLines);
            }
        });
    }

    /**
     * 在第maxLines行末尾追加endingText，放不下时截断并补上省略号
     */
    private static void ellipsizeWithSpans(TextView textView, int maxWidth, String endingText, int maxLines) {
        String originText = textView.getText().toString();
        Layout layout = textView.getLayout();
        TextPaint paint = textView.getPaint();
        if (layout != null) {
            int linesCount = layout.getLineCount();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // maxLines is 1-based, so line maxLines - 1 is the last line kept. If there are fewer
            // lines, the ending is simply appended.
            if (linesCount >= maxLines) {
                int lineStart = layout.getLineStart(maxLines - 1);
                int lineEnd = layout.getLineEnd(maxLines - 1);
                float lineWidth = layout.getLineWidth(maxLines - 1);
                float endingWidth = paint.measureText(endingText);
                float ellipsisWidth = paint.measureText("...");
                if (lineWidth + endingWidth < maxWidth) {
                    ssb.append(originText).append(endingText);
                } else {
                    // Measuring backwards, breakText counts how many trailing characters of the
                    // line fit in the width of "..." plus the ending. Moving lineEnd back by that
                    // many frees the room; text on later lines is dropped.
                    lineEnd -= paint.breakText(originText, lineStart, lineEnd, false,
                            endingWidth + ellipsisWidth, null);
                    ssb.append(originText.subSequence(0, lineEnd)).append("...").append
                            (endingText);
                }
            } else {
                ssb.append(originText).append(endingText);
            }

            //设置颜色
            ForegroundColorSpan topicIconSpan = new ForegroundColorSpan(Color.parseColor(""));
            // The two colour spans meet at ssb.length() - endingText.length(), so the body and the
            // ending are coloured separately.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, ssb.length() - endingText
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(topicIconSpan, ssb.length() - endingText.length(), ssb.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ssb);
        }
    }

    /**
     * 内容超过maxLength个显示宽度时截断并补上省略号
     */
    public static void setEllipsizedText(final TextView textView, final String content, final
    int maxLength) {
        if (content == null) return;
        int postion = 0;
        // The result equals content.length() when everything fits. For "abcdef" with maxLength 4
        // it returns 4, and the text becomes "abcd...".
        postion = indexWithinWidth(content, maxLength);
        if (postion == content.length()) {
            textView.setText(content);
        } else {
            textView.setText(content.substring(0, postion) + "...");
        }
    }

    /**
     * 获取这段内容，在一段宽度里面可以显示几个字
     */
    public static int indexWithinWidth(CharSequence cs, int maxTextLength) {
        int displayWidth = 0;
        int i = 0;
        for (; i < cs.length(); i++) {
            // The width is checked before the character is added, so the last character counted
            // can go past the limit. For "ab中文" with limit 3, the widths run 1, 2, 4, the loop
            // stops at index 3 and the result is "ab中". Whenever displayWidth(cs) <=
            // maxTextLength, the whole length is returned.
            if (displayWidth >= maxTextLength) {
                break;
            }
            char c = cs.charAt(i);
            // Characters 1 to 126 count as width 1; the character 0 and everything from 127 up
            // count as 2.
            if ((int) c > 0 && (int) c < 127) {
                displayWidth += 1;
            } else {
                displayWidth += 2;
            }
        }
        return i;
    }

    public static void setHighlightedText(TextView textView, String source, String content,
                                          int createId, int eventId, float titleTextSize, int oneLineH, int radius) {
        // The label covers [0, source.length()) and gets the background span and the title size.
        // The space and the content get the oneLineH size, and oneLineH also sets the height
        // inside the span.
        SpannableStringBuilder hotspot = new SpannableStringBuilder(source + " " + content);
        hotspot.setSpan(new RoundBackgroundSpan(createId, eventId, radius, (int) spToPx
                (oneLineH)), 0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hotspot.setSpan(new AbsoluteSizeSpan((int) spToPx(titleTextSize)), 0, source.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hotspot.setSpan(new AbsoluteSizeSpan((int) spToPx(oneLineH)), source.length(), hotspot
                .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder cellssb = new SpannableStringBuilder();
        cellssb.append(hotspot);
        textView.setText(cellssb);
    }

    /**
     * 可以画圈的版本
     * @param textView
     * @param source
     * @param content
     * @param textColor 文字颜色
     * @param backgroundColor  背景色
     * @param titleTextSize  标题大小
     * @param contentTextSize 内容大小
     * @param radius 水滴圆角大小
     * @param circleWidth 圈圈宽度
     * @param circleColor 圈圈颜色
     */
    public static void setStyledText(TextView textView, String source, String content,
                                          int textColor, int backgroundColor, int titleTextSize, int contentTextSize, int radius,
                                          int circleWidth, int circleColor) {
        // The same layout as setHighlightedText, but with two spaces and a stroked span that takes
        // the colours and the circle width and colour.
        SpannableStringBuilder hotspot = new SpannableStringBuilder(source + "  " + content);
        hotspot.setSpan(new RoundStrokeSpan(textColor, backgroundColor, radius, (int) spToPx(
                contentTextSize), circleWidth, circleColor),
                0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hotspot.setSpan(new AbsoluteSizeSpan((int) spToPx(titleTextSize)), 0, source.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hotspot.setSpan(new AbsoluteSizeSpan((int) spToPx(contentTextSize)), source.length(), hotspot
                .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder cellssb = new SpannableStringBuilder();
        cellssb.append(hotspot);
        textView.setText(cellssb);
    }

    private static float spToPx(float sp) {
        // It uses the system's scaledDensity, so results follow the user's font scale.
        // AbsoluteSizeSpan reads its int as pixels.
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static int displayWidth(CharSequence cs) {
        // Uses the same 1-or-2 weighting as indexWithinWidth, over the whole sequence.
        int displayWidth = 0;
        for (int i = 0; i < cs.length(); i++) {
            char c = cs.charAt(i);
            if ((int) c > 0 && (int) c < 127) {
                displayWidth += 1;
            } else {
                displayWidth += 2;
            }
        }
        return displayWidth;
    }
}

package com.evrovan.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/** A title with a coloured tag in front of it (e.g. the topic label of a news card). */
public class TagTitleUtils {

    /**
     * Shows the tag (in textColor on bgColor, tagTextSizeSp, corners of radiusDp) followed by the
     * title; without a tag the plain title. gravity is the text view's gravity.
     */
    public static void setHighlightedText(TextView view, String tag, String title, int textColor, int bgColor,
                                          float tagTextSizeSp, int gravity, int radiusDp) {
        if (view == null) {
            return;
        }
        view.setGravity(gravity | android.view.Gravity.CENTER_VERTICAL);
        if (TextUtils.isEmpty(tag)) {
            view.setText(title);
            return;
        }
        android.util.DisplayMetrics dm = view.getResources().getDisplayMetrics();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tagTextSizeSp, dm);
        float height = textSize + 6 * dm.density;
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        builder.setSpan(new TagSpan(textColor, bgColor, bgColor, textSize, height, radiusDp * dm.density,
                4 * dm.density, 6 * dm.density), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(title == null ? "" : title);
        view.setText(builder);
    }
}

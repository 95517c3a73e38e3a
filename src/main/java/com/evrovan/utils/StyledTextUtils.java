package com.evrovan.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/** A title after a source tag drawn on a colour gradient. */
public class StyledTextUtils {

    /**
     * Shows the tag (tagTextSizeSp, in tagTextColor, on a startColor-to-endColor box tagHeightDp
     * high with radiusDp corners and paddingDp inside) followed by the title; without a tag the
     * plain title.
     */
    public static void setStyledText(TextView view, String tag, String title, int startColor, int endColor,
                                     int tagTextSizeSp, int tagHeightDp, int radiusDp, int paddingDp, int tagTextColor) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            view.setText(title);
            return;
        }
        android.util.DisplayMetrics dm = view.getResources().getDisplayMetrics();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tagTextSizeSp, dm);
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        builder.setSpan(new TagSpan(tagTextColor, startColor, endColor, textSize, tagHeightDp * dm.density,
                radiusDp * dm.density, (paddingDp + 3) * dm.density, 6 * dm.density),
                0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(title == null ? "" : title);
        view.setText(builder);
    }
}

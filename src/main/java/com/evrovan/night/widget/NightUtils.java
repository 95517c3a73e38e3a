package com.evrovan.night.widget;

import android.support.annotation.AnyRes;
import android.widget.TextView;

/** The name the focus pages use for {@link NightViewUtils}' text colour setting. */
public class NightUtils {
    public static void setTextColor(TextView view, @AnyRes int textColorResId) {
        NightViewUtils.applyTextColor(view, textColorResId);
    }
}

package com.evrovan.utils;

import android.content.Context;

/** The distribution channel for the card and upgrade requests ({@link MidUtils#getChannel}). */
public class CardUtils {
    public static String getChannel(Context context) {
        return MidUtils.getChannel(context);
    }
}

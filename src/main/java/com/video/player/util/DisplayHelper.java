/*
 * Show and hide hooks whose bodies do nothing.
 */
package com.video.player.util;

import android.content.Context;

/**
 * 空实现
 */
public class DisplayHelper {

    public static void onShow(Context activity){
    }

    public static void onHide(Context activity){
    }
}

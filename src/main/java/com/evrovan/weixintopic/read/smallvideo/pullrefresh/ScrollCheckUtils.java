package com.evrovan.weixintopic.read.smallvideo.pullrefresh;

import android.support.v4.view.ViewCompat;
import android.view.View;

/** Whether a pull layout's content can still scroll itself (then the layout leaves the gesture to it). */
public class ScrollCheckUtils {

    /** The content can scroll towards its top. */
    public static boolean canScrollUp(View target) {
        return target != null && ViewCompat.canScrollVertically(target, -1);
    }

    /** The content can scroll towards its bottom. */
    public static boolean canScrollDown(View target) {
        return target != null && ViewCompat.canScrollVertically(target, 1);
    }
}

/*
 * Sizes a view inside a RelativeLayout from a media width and height and centers it in the parent.
 * When both values are nonzero, the width matches the parent and the height scales from the
 * default display width. When either is zero, createLayoutParams gives full-screen params.
 */
package com.video.player.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;

/**
 * 按宽高比设置View大小
 */
public class ViewLayoutHelper {

    //获取屏幕宽
    private static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        return d.getWidth();
    }


    //获取屏幕高
    private static int getScreenHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        return d.getHeight();
    }

    public static void applyAspectLayout(Context c, View v, int w, int h) {
        int sreenWidth = getScreenWidth(c);
        if (DebugLog.debugEnabled) {
            DebugLog.verbose("handy", "viewSetLayoutParams " + sreenWidth + " w "
                    + w + " h " + h + " getSreenHeight " + getScreenHeight(c));
        }
        RelativeLayout.LayoutParams layoutParams = null;
        // The zero check also protects the division by w in the other branch.
        if (w == 0 || h == 0) {
            layoutParams = createLayoutParams(c, w, h);
        } else {
            // Integer math truncates: a 1080 px screen and a 1920x1080 video give
            // 1080*1080/1920 = 607.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sreenWidth * h / w);
        }

        // Applied on both paths, so a view shorter than its parent is centered vertically.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.setLayoutParams(layoutParams);
    }

    @NonNull
    private static RelativeLayout.LayoutParams createLayoutParams(Context context, int width, int height) {
        RelativeLayout.LayoutParams layoutParams;
        int screenWidth = getScreenWidth(context);
        // Integer division, so 1920 by 1080 gives 1. It is used only in the debug log.
        int aspectRatio = width != 0 ? height / width : 0;
        if (width == 0 || height == 0) {// 默认全屏
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        } else if (width >= screenWidth || width >= height) {// 宽度不小于屏幕宽度或不小于高度
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "getLayoutParams " + (float) (screenWidth * height) / (float) width
                        + " [width, height] " + (float) (height) / (float) width
                        + " " + DensityUtils.dp2px(context, screenWidth / aspectRatio));
            }
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * height / width);

        } else {// 竖版视频
            // For portrait input narrower than the screen, width and height are treated as dp and
            // converted to pixels; for example, 360x640 becomes dp2px of each. The -1 fallback
            // equals MATCH_PARENT.
            layoutParams = new RelativeLayout.LayoutParams(context != null ? DensityUtils.dp2px(context, width) : -1, context != null ? DensityUtils.dp2px(context, height) : -1);
        }
        return layoutParams;
    }

}

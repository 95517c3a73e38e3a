/*
 * Keeps a single floating window view in a static field and, on request, detaches it from the
 * system window manager and then forgets it. The public offsets are shared static values that this
 * code does not use itself.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.view.WindowManager;

import com.evrovan.utils.DebugLog;

public class FloatWindowManager {

    public static int offsetX = 0;
    public static int offsetY = 0;
    private static FloatWindowView floatWindow;

    /**
     * 移除悬浮窗口。
     */
    public static void removeFloatWindow(Context context) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("FloatWindowManager -> removeFloatWindow.");
        }
        if (floatWindow != null) {
            removeFloatWindowView(context, floatWindow);
            // The field is cleared only after the call, because the helper passes the static field
            // itself to removeView rather than its argument.
            floatWindow = null;
        }
    }

    private static void removeFloatWindowView(Context context, FloatWindowView view) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("FloatWindowManager -> removeFloatWindow.");
        }
        if (view != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(floatWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

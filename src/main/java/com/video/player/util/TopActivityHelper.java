package com.video.player.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 当前任务栈顶 Activity。
 */
public class TopActivityHelper {

    /** 栈顶 Activity 的完整类名，取不到时为 null。 */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return null;
            }
            ComponentName top = tasks.get(0).topActivity;
            return top != null ? top.getClassName() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}

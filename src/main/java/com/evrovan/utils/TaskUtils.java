/*
 * Inspects the top running task through ActivityManager.getRunningTasks(1) to tell whether a home
 * launcher or a given activity class is on top.
 */
package com.evrovan.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class TaskUtils {

    /**
     * Returns true when the top task's package is one of the packages handling the HOME intent,
     * that is when a launcher is showing. It returns false if either list is empty or an Exception
     * is thrown.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isAppInForeground = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            List<String> launcherPackages = getLauncherPackages(context);
            if (ListUtils2.isNotEmpty(runningTaskInfos) && ListUtils2.isNotEmpty(launcherPackages)) {
                isAppInForeground = launcherPackages.contains(runningTaskInfos.get(0).topActivity.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAppInForeground;
    }

    /**
     * 获取手机系统中用于启动其他应用的Package名的集合
     */
    private static List<String> getLauncherPackages(Context mContext) {
        // Collects the package of every activity that resolves MAIN with CATEGORY_HOME; a package
        // with several such activities appears more than once.
        List<String> names = new ArrayList<String>();
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> info = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo res : info) {
            names.add(res.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Compares the full class name of the top task's top activity with cmdName; unlike
     * isAppInForeground, nothing here catches exceptions.
     */
    public static boolean isTopActivity(Context context, String cmdName) {
        if (context == null || TextUtils.isEmpty(cmdName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        return runningTasks != null && runningTasks.size() > 0 && cmdName.equals(runningTasks.get(0).topActivity.getClassName());
    }

}

/*
 * Helpers for Activity state: one treats a null activity as destroyed and otherwise asks the
 * activity, the other walks a chain of ContextWrapper base contexts until it reaches an Activity.
 */
package com.evrovan.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.Nullable;

public class ActivityUtil {

    /**
     * 根据Activity的生命周期
     *
     * @return containerActivity是不是destroy了
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }

        // 自定义BaseActivity 实现对isDestroyed的支持
        if (activity instanceof BaseActivity) {
            // BaseActivity answers through its own isDestroyed2, and this check comes first, so
            // that answer is used on every API level.
            return ((BaseActivity) activity).isDestroyed2();
        }

        // 原生isDestroyed接口实现
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }

        // Below API 17 there is no platform isDestroyed, so a non-null activity is taken as alive.
        return false;
    }

    /**
     * 从Context获得对应的Activity
     */
    @Nullable
    public static Activity getActivityFromContext(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                // A Context that is neither an Activity nor a wrapper ends the walk, so null is
                // returned.
                break;
            }
        }
        return null;
    }
}

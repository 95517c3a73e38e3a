/*
 * Template for starting activities. launch asks the subclass for an Intent and does nothing when
 * it is null. Otherwise it optionally adds FLAG_ACTIVITY_NEW_TASK and hands off to startIntent,
 * which subclasses can override.
 */
package com.evrovan.base;

import android.content.Context;
import android.content.Intent;

/**
 * 意图启动器
 */

public abstract class IntentLauncher {

    //是否新建任务栈
    private boolean newTask;

    /**
     * 设置是否新建栈
     */
    public IntentLauncher setNewTask(boolean newTask) {
        this.newTask = newTask;
        return this;
    }

    /**
     * 启动
     */
    public void launch(Context context) {
        Intent intent = createIntent(context);

        if (intent != null) {
            // The new-task flag is required when context is not an Activity, such as an
            // application context.
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startIntent(context, intent);
        }
    }

    /**
     * 创建意图
     */
    protected abstract Intent createIntent(Context context);

    /**
     * 启动意图
     */
    protected void startIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }
}

/*
 * Callback base for a task on the named plugin, which is told when it starts, how far it has
 * progressed and when it completes.
 */
package com.evrovan.app.replugin;

/**
 * 插件任务回调
 */

public abstract class PluginTask {
    // 插件名字
    public String name;

    public PluginTask(String n) {
        name = n;
    }

    /**
     * 开始动作
     */
    public abstract void onStart();

    /**
     * 传入进度
     */
    public abstract void onProgress(int progress);
    /**
     * 完成
     */
    public abstract void onComplete();
}

/*
 * Sets up the RePlugin library for the host application and forwards its lifecycle events. init
 * builds a config from createConfig and createPluginCallback, both overridable, and hands it to
 * RePlugin together with the application. start, stop, trimMemory and dispatchConfigurationChanged
 * each pass the matching application event straight through.
 */
package com.evrovan.app.replugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.e_2;
import com.qihoo360.replugin.g;

/**
 * 由app层负责初始化RePlugin
 */

public class RePluginInitializer {
    Application application;
    public RePluginInitializer(Application app) {
        application = app;
    }

    /**
     * 为RePlugin库创建并配置对象
     * @return g对象
     */
    protected g createConfig() {
        g c = new g();

        c.b(true);

        c.a(true);

        // 添加插件签名校验
        RePlugin.addCertSignature("FC1A1E053C1AF22E841439C466B9174A");
        return c;
    }

    /**
     * 为RePlugin库创建Callback对象，以处理接口中的事件
     */
    protected e_2 createPluginCallback() {
        return null;
    }

    /**
     * 触发RePlugin库“初始化”
     */
    public void init(Context context) {
        g c = createConfig();
        // A subclass may return null from createConfig; a fresh default config is used instead.
        if (c == null) {
            c = new g();
        }
        e_2 cb = createPluginCallback();
        // The callback is attached only when createPluginCallback returns one, and the base
        // version returns null.
        if (cb != null) {
            c.a(cb);
        }
        RePlugin.a_2.a(application, c);
    }

    /**
     * 触发RePlugin库“Application:start”
     */
    public void start() {
        RePlugin.a_2.a();
    }

    /**
     * 触发RePlugin库“Application:stop”
     */
    public void stop() {
        RePlugin.a_2.b();
    }

    /**
     * 触发RePlugin库“Application:onTrimMemory”
     */
    public void trimMemory(int level) {
        RePlugin.a_2.a(level);
    }

    /**
     * 触发RePlugin库“Application:onConfigurationChanged”
     */
    public void dispatchConfigurationChanged(Configuration config) {
        RePlugin.a_2.a(config);
    }
}

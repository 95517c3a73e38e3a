/*
 * Process-wide cache of switches by key. Each switch is created on first request with a type and
 * default state chosen by key, and the same instance is returned afterwards. get is synchronized,
 * so concurrent first requests for a key still produce one instance.
 */
package com.evrovan.base;

import android.support.annotation.NonNull;

import com.evrovan.app.prefs.AppPrefs;

import java.util.HashMap;

/**
 * 开关注册表
 */

public class SwitcherRegistry {
    /**
     * 开关列表
     */
    private static final HashMap<String, Switchable> cache = new HashMap<>();

    /**
     * 取到开关
     *
     * @param key 平台唯一标识
     * @return 开关
     */
    @NonNull
    public static synchronized Switchable get(@SwitcherType String key) {
        Switchable ret = cache.get(key);

        if (ret == null) {
            ret = create(key);
            cache.put(key, ret);
        }

        return ret;
    }

    /**
     * 创建开关
     *
     * @param key 标识
     */
    @NonNull
    private static Switchable create(@SwitcherType String key) {
        Switchable ret = null;

        switch (key) {
            case "ad_block": {
                ret = new AdBlockSwitcher(key);
                break;
            }

            case "paa_banner": {
                // Constructing this listener calls get("paa") while the lock is held. The lock is
                // reentrant, so the parent is created and cached first on the same thread.
                ret = new SwitcherListener(key, 0, "paa");
                break;
            }

            case "private_mode": {
                // Default comes from legacy preferences. With neither key stored, record_history
                // reads true, so the inner default is false; privateControlV32 then reads false,
                // giving state 1.
                ret = new Switcher(key, !AppPrefs.getInstance().readBoolean("privateControlV32",
                        !AppPrefs.getInstance().readBoolean("record_history", true)) ? 1 : 0);
                break;
            }

            case "credit_task_complete_hint": {
                //积分任务完成提示开关
                ret = new Switcher(key, !AppPrefs.getInstance().readBoolean("credit_task_toast_enabled", false) ? 1 : 0);
                break;
            }

            case "hot_word_card": {
                ret = new Switcher(key, 0);
                break;
            }

            case "search_recommend": {
                ret = new Switcher(key, 0);
                break;
            }
            case "search_recommend_server": {
                ret = new SearchRecommendLimit(key);
                break;
            }
            case "normal":
            default: {
                //默认处理
                ret = new Switcher(key, 0);
                break;
            }
        }

        return ret;
    }

}

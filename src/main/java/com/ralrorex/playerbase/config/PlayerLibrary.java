package com.ralrorex.playerbase.config;

import android.content.Context;

/**
 * 播放库初始化：记下应用的 Context。
 */
public class PlayerLibrary {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}

/*
 * Holds one process-wide Context in a static field; setContext must run first, or getContext
 * returns null.
 */
package com.taltevel.common.util;

import android.content.Context;

public class AppContext {

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    static Context context;

    /**
     * @return Application全局上下文
     */
    public static Context getContext() {
        return context;
    }

}

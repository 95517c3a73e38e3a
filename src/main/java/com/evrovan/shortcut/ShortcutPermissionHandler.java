/*
 * Contract for deciding whether shortcut permission needs a reminder and for opening its settings
 * screen.
 */
package com.evrovan.shortcut;

import android.content.Context;

public interface ShortcutPermissionHandler {

    /**
     * 是否需要权限提醒
     */
    boolean needsPermission(Context context);

    /**
     * 打开权限配置页面
     */
    boolean openPermissionSettings(Context context);
}

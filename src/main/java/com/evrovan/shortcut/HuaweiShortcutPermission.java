/*
 * Uses reflection to ask a vendor system class whether this app may send the launcher's
 * INSTALL_SHORTCUT broadcast, and opens the vendor permission manager screen.
 */
package com.evrovan.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrovan.utils.DebugLog;

import java.lang.reflect.Method;

public class HuaweiShortcutPermission extends ShortcutBase implements ShortcutPermissionHandler{

    /**
     * 是否需要权限提醒
     */
    @Override
    public boolean needsPermission(Context context) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
            // If the class or method is missing, the catch returns false, which means no reminder.
            Class clazz = Class.forName("com.huawei.hsm.permission.PermissionManager");
            Method method = clazz.getDeclaredMethod("canSendBroadcast", new Class[]{Context.class, Intent.class});
            // The method is static, so the receiver argument is ignored. A true result means
            // shortcuts are allowed, so no reminder is needed.
            boolean result = ((Boolean) method.invoke(clazz, new Object[]{context, intent})).booleanValue();
            DebugLog.log("ShortCutPermissionManger", "result=" + result);
            return !result;
        } catch (Exception e) {
            DebugLog.error("ShortCutPermissionManger", e.getMessage());
            return false;
        }
    }

    /**
     * 打开权限配置页面
     */
    @Override
    public boolean openPermissionSettings(Context context) {
        try {
            Intent localIntent = new Intent();
            // NEW_TASK is needed because the context may not be an Activity. The method returns
            // true only when startActivity did not throw.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            localIntent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            context.startActivity(localIntent);
            return true;
        } catch (Exception e) {
            DebugLog.error("ShortCutPermissionManger", e.getMessage());
            return false;
        }
    }

}

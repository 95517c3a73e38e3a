/*
 * Checks a vendor launcher's shortcut permission by reading its favorites table through a content
 * provider, and opens that launcher's permission activity.
 */
package com.evrovan.shortcut;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evrovan.utils.DebugLog;

public class BbkShortcutPermission extends ShortcutBase implements ShortcutPermissionHandler{

    private static final String TABLE_NAME = "favorites";

    /**
     * 是否需要权限提醒
     */
    @Override
    public boolean needsPermission(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        final Uri onlineContentUri = Uri.parse("content://" + "com.bbk.launcher2.settings" + "/" + TABLE_NAME);
        Cursor cursor = contentResolver.query(onlineContentUri, null, null, null, null);
        // Defaults to "1", so if no row belongs to this app, or the table is empty, the method
        // reports that a reminder is needed.
        String perm = "1";
        String packageWithSlash = context.getApplicationContext().getPackageName() + "/";

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String intent = cursor.getString(cursor.getColumnIndex("intent"));

                if (intent != null) {
                    // Rows for this app have an intent string starting with "<package>/", and the
                    // first such row decides the result.
                    if (intent.startsWith(packageWithSlash)) {
                        perm = cursor.getString(cursor.getColumnIndex("shortcutPermission"));
                        break;
                    }
                }

                cursor.moveToNext();
            }

            cursor.close();
            // Only the values "16" and "18" mean no reminder. A null cursor also returns false.
            return !("16".equals(perm) || "18".equals(perm));
        }

        return false;
    }

    /**
     * 打开权限配置页面
     */
    @Override
    public boolean openPermissionSettings(Context context) {
        try {
            Intent localIntent = new Intent();
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setComponent(new ComponentName("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity"));
            context.startActivity(localIntent);
        } catch (Exception e) {
            DebugLog.error("ShortCutPermissionManger", e.getMessage());
        }
        // Returns false whether or not the screen was started; a failure to start it is only
        // logged.
        return false;
    }
}

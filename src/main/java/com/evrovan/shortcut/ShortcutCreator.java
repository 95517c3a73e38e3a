package com.evrovan.shortcut;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's launcher shortcuts. The long-press (dynamic) shortcuts open the Static*HandlerActivity
 * screens: search, news, book rack, and rubbish clean once that plugin was used. Pinned shortcuts
 * put a screen or a novel on the home screen, after the maker's permission check where the
 * launcher needs one.
 */
public class ShortcutCreator {
    static final String ID_SEARCH = "shortcut_search";
    static final String ID_NEWS = "shortcut_news";
    static final String ID_BOOKRACK = "shortcut_bookrack";
    static final String ID_RUBBISH = "shortcut_rubbish";
    static final String PREFS = "shortcut_creator";
    static final String KEY_RUBBISH = "rubbish_clean_used";

    /** Publishes the long-press shortcuts (Android 7.1 and later). */
    public static void createShortcuts(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || context == null) {
            return;
        }
        try {
            android.content.pm.ShortcutManager sm = context.getSystemService(android.content.pm.ShortcutManager.class);
            if (sm == null) {
                return;
            }
            List<ShortcutInfo> list = new ArrayList<>();
            list.add(dynamic(context, ID_SEARCH, "搜索", StaticShortcutSearchHandlerActivity.class));
            list.add(dynamic(context, ID_NEWS, "头条", StaticShortcutNewsHandlerActivity.class));
            list.add(dynamic(context, ID_BOOKRACK, "书架", StaticShortcutBookrackHandlerActivity.class));
            if (prefs(context).getBoolean(KEY_RUBBISH, false)) {
                list.add(dynamic(context, ID_RUBBISH, "垃圾清理", StaticShortcutRubbishHandlerActivity.class));
            }
            int max = sm.getMaxShortcutCountPerActivity();
            sm.setDynamicShortcuts(list.size() > max ? list.subList(0, max) : list);
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("ShortcutCreator", "createShortcuts failed: " + e);
            }
        }
    }

    /** Publishes the long-press shortcuts again when the app has none (e.g. after its data was cleared). */
    public static void ensureShortcuts(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || context == null) {
            return;
        }
        android.content.pm.ShortcutManager sm = context.getSystemService(android.content.pm.ShortcutManager.class);
        if (sm != null && sm.getDynamicShortcuts().isEmpty()) {
            createShortcuts(context);
        }
    }

    /** The rubbish clean plugin was opened: from now on it has a long-press shortcut too. */
    public static void createRubbishCleanShortcut(Context context) {
        prefs(context).edit().putBoolean(KEY_RUBBISH, true).apply();
        createShortcuts(context);
    }

    /** The book rack was opened: its long-press shortcut counts as used, for the launcher's ranking. */
    public static void checkShortcut(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || activity == null) {
            return;
        }
        android.content.pm.ShortcutManager sm = activity.getSystemService(android.content.pm.ShortcutManager.class);
        if (sm != null) {
            sm.reportShortcutUsed(ID_BOOKRACK);
        }
    }

    /**
     * Where the launcher needs the maker's permission and it is missing, opens that settings page
     * and reports the tap as handled; otherwise reports it as not handled, so the caller adds the
     * shortcut.
     */
    public static void checkShortcutPermission(Activity activity, ShortcutManager.PermissionCallback callback) {
        ShortcutPermissionHandler handler = ShortcutManager.getPermissionHandler();
        boolean handled = handler != null && handler.needsPermission(activity)
                && handler.openPermissionSettings(activity);
        if (callback != null) {
            callback.onResult(handled);
        }
    }

    /** Pins a shortcut to a screen of the app on the home screen. */
    public static boolean addShortcut(Context context, Class<?> target, int nameRes, int iconRes) {
        String name = context.getString(nameRes);
        Intent intent = new Intent(context, target);
        return pin(context, target.getName(), name, IconCompat.createWithResource(context, iconRes), intent);
    }

    /** Pins a shortcut that opens a novel (its JSON) in the target screen. */
    public static boolean addNovelShortcut(Context context, Class<?> target, String novelJson, String name, Bitmap icon) {
        Intent intent = new Intent(context, target);
        // The reader's "from" value 2 (FROM_SHORTCUT) makes it read the book from this extra.
        intent.putExtra("from", 2);
        intent.putExtra("book_info_json_from_shortcut", novelJson);
        IconCompat iconCompat = icon != null ? IconCompat.createWithBitmap(icon)
                : IconCompat.createWithResource(context, R.drawable.icon_native_bookrack);
        return pin(context, "novel_" + name, name, iconCompat, intent);
    }

    private static boolean pin(Context context, String id, String name, IconCompat icon, Intent intent) {
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(name)
                .setIcon(icon)
                .setIntent(intent)
                .build();
        // The launcher reports the pin back to SearchShortcutPinnedReceiver with the shortcut's name.
        Intent pinned = new Intent(context, SearchShortcutPinnedReceiver.class)
                .putExtra(SearchShortcutPinnedReceiver.KEY_SHORTCUT_NAME, name);
        return ShortcutManagerCompat.requestPinShortcut(context, info,
                PendingIntent.getBroadcast(context, 0, pinned, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
    }

    private static ShortcutInfo dynamic(Context context, String id, String label, Class<?> target) {
        Intent intent = new Intent(context, target).setAction(Intent.ACTION_VIEW);
        return new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, R.drawable.default_shortcut))
                .setIntent(intent)
                .build()
                .toShortcutInfo();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

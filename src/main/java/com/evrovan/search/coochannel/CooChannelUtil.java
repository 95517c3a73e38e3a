/*
 * Decides which distribution channel group the install belongs to, and turns wrapped clipboard
 * text into a scheme Intent. Channel checks compare the current channel against fixed code lists,
 * then the source channel when it differs. Clipboard text counts only when it starts and ends with
 * the two marker strings; it is then unwrapped, URL-decoded and opened as an Intent. The two
 * channel-check entry points share one prefs flag and hand the scan to NovelCheckTask or
 * DeliveryCheckTask in the background.
 */
package com.evrovan.search.coochannel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.AsyncTasks;

import java.net.URLDecoder;

public class CooChannelUtil {

    public static boolean isGroupOneChannel() {
        return matchesChannelCodes(getGroupOneCodes());
    }

    @NonNull
    private static String[] getGroupOneCodes() {
        return new String[]{"1427", "1428", "1"};
    }

    public static boolean isGroupTwoChannel() {
        return matchesChannelCodes(getGroupTwoCodes());
    }

    @NonNull
    private static String[] getGroupTwoCodes() {
        return new String[]{"1429", "1430", "1431"};
    }

    // 小说开关
    public static boolean isNovelEnabled() {
        return false;
    }

    // 快递开关
    public static boolean isDeliveryEnabled() {
        return false;
    }

    /**
     * Matches if the current channel is in designCodes, or if the source channel is in it and
     * differs from the current one. Example: a current channel of "1500" with a source channel of
     * "1428" makes isGroupOneChannel true. Any exception, such as a null current channel reaching
     * equals, yields false.
     */
    private static boolean matchesChannelCodes(String... designCodes) {
        try {
            if (designCodes == null) {
                return false;
            }

            String current = MidUtils.getChannel(SogouApplication.getInstance());
            if (containsCode(current, designCodes)) {
                return true;
            }

            String sourceChannel = MidUtils.getSourceChannel(SogouApplication.getInstance());
            if (!current.equals(sourceChannel) && containsCode(sourceChannel, designCodes)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses an exact, case-sensitive comparison; current must not be null, and the caller's catch
     * absorbs that case.
     */
    private static boolean containsCode(String current, String... designCodes) {
        for (String code : designCodes) {
            if (current.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null input throws inside the try and is reported as false.
     */
    public static boolean isWrappedScheme(String schemeStr) {
        try {
            if (schemeStr.startsWith("@$SGS#@") && schemeStr.endsWith("@$SGE#@")) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isDeliveryScheme(String schemeStr) {
        try {
            if (schemeStr.startsWith("@$SG04&19#@")) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the decoded scheme, or null when the clipboard is empty, lacks either marker, fails
     * to decode, or decodes to text without the expected search scheme prefix.
     */
    public static String readSchemeFromClipboard(Activity activity) {
        try {
            String clipboardText = ClipboardUtils.getClipboardText(activity);
            if (!TextUtils.isEmpty(clipboardText)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("clipboardText : " + clipboardText);
                }
                if (CooChannelUtil.isWrappedScheme(clipboardText)) {
                    // 获取后清除粘贴板，防止再次读到
                    ClipboardUtils.clearClipboard(activity);

                    // Both markers are stripped wherever they occur, then the rest is URL-decoded
                    // as UTF-8, so %2F becomes / and + becomes a space.
                    String scheme = URLDecoder.decode(clipboardText.replace("@$SGS#@", "").replace("@$SGE#@", ""), "utf-8");
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("scheme : " + scheme);
                    }
                    if (scheme.startsWith("sogousearch://")) {
                        return scheme;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only once startActivity has returned; any failure, including no activity
     * matching the Intent, is swallowed and gives false.
     */
    public static boolean openSchemeFromClipboard(Activity activity) {
        try {
            String schemeFromClipboard = readSchemeFromClipboard(activity);
            if (!TextUtils.isEmpty(schemeFromClipboard)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(schemeFromClipboard));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static void checkNovelChannel(Activity activity) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("CooChannelUtil", "checkCooChannelSolution");
        }

        // The scan-once flag is committed before the task runs, so a failing scan is not retried.
        // checkDeliveryChannel reads the same key, so once either check has run, neither runs
        // again.
        String key = SogouPrefs.getScanApkKey();

        final boolean hasScan = SogouPrefs.getInstance().readBoolean(key, false);
        if (!hasScan) {
            SogouPrefs.getInstance().commitBoolean(key, true);

            NovelCheckTask task = new NovelCheckTask(activity);
            AsyncTasks.submit(task);
        }
    }

    public static void checkDeliveryChannel(Activity activity) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("CooChannelUtil", "checkCooChannelSolution");
        }

        String key = SogouPrefs.getScanApkKey();

        final boolean hasScan = SogouPrefs.getInstance().readBoolean(key, false);
        if (!hasScan) {
            SogouPrefs.getInstance().commitBoolean(key, true);

            DeliveryCheckTask task = new DeliveryCheckTask(activity);
            AsyncTasks.submit(task);
        }
    }
}

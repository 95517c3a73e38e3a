package com.evrovan.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.taltevel.common.util.ToastUtils;

/**
 * Reads and writes plain text on the system clipboard. Failures of the clipboard service (it throws
 * on some devices) leave the clipboard as it was and read as null.
 */
public class ClipboardUtils {

    private static ClipboardManager manager(Context context) {
        return (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static boolean copyText(Context context, CharSequence text) {
        if (context == null || text == null) {
            return false;
        }
        try {
            manager(context).setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setClipboardText(Context context, CharSequence text) {
        return copyText(context, text);
    }

    /** Copies the text and tells the user so. */
    public static void copyTextWithToast(Context context, CharSequence text) {
        if (copyText(context, text)) {
            ToastUtils.showToast(context, "已复制到剪切板");
        }
    }

    /** The text of the clipboard's first item, or null. */
    public static String getClipboardText(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ClipboardManager cm = manager(context);
            if (!cm.hasPrimaryClip()) {
                return null;
            }
            ClipData clip = cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return null;
            }
            CharSequence text = clip.getItemAt(0).coerceToText(context);
            return TextUtils.isEmpty(text) ? null : text.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPrimaryClipText(Context context) {
        return getClipboardText(context);
    }

    /** Replaces the clipboard's content with empty text. */
    public static void clearClipboard(Context context) {
        if (context == null) {
            return;
        }
        try {
            manager(context).setPrimaryClip(ClipData.newPlainText(null, ""));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

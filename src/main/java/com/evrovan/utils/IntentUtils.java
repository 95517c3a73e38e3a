/*
 * Starts other apps and system screens through intents. It opens apps by package, and it opens
 * files by sending upgrade apks and .txt books to in-app handlers and everything else to a VIEW
 * intent or a plugin. It can also open the dialer, SMS, mail and settings, check whether a package
 * is installed, and rescan media. File URIs come from raw paths before API 24 and from a
 * FileProvider from API 24 on. Most failures are caught and end in a stack trace and often a
 * toast. MediaScanner scans a list of paths one after another over a single connection.
 */
package com.evrovan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.download.DataType;
import com.evrovan.reader.utils.NovelEntryUtils;
import com.evrovan.upgrade.UpgradeManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

import java.io.File;

public class IntentUtils {

    public static void launchApp(Context context, String packageName) {
        Intent intent = null;
        try {
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher activity. That case and a failed startActivity show the same toast, while
            // an error from the package manager itself is only logged.
            intent = context.getPackageManager().getLaunchIntentForPackage(
                    packageName);
            if (intent == null) {
                ToastUtils.showToast(context, R.string.can_not_find_open_software);
            } else {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, R.string.can_not_find_open_software);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据路径打开文件
     *
     * @param context      上下文对象
     * @param domainOrPath 文件路径
     */
    public static void openFile(Context context, String domainOrPath) {
        // Only apks that UpgradeManager recognises and .txt files are handled inside the app.
        // Other apks, other types and an empty path all go to viewFile, which does nothing for an
        // empty path.
        if (!TextUtils.isEmpty(domainOrPath)) {
            if (domainOrPath.endsWith(".apk")) {
                if (UpgradeManager.isUpgradeApk(domainOrPath)) {
                    // 本地存在
                    UpgradeManager.installDownloadedApk(domainOrPath);
                    return;
                }
            } else if (domainOrPath.endsWith(".txt")) {
                // 本地阅读
                NovelEntryUtils.openLocalBook(context, domainOrPath, 2);
                return;
            }
        }
        viewFile(context, domainOrPath);
    }

    /**
     * 用文档翻译插件打开文件
     * @param context
     * @param pathWithFileName 文件路径
     */
    public static void openDocumentFile(Context context, String pathWithFileName) {
        try {
            if (!TextUtils.isEmpty(pathWithFileName)) {
                File file = new File(pathWithFileName);
                String mimeType = DataType.getMimeType(file);
                if(DebugLog.debugEnabled) {
                    DebugLog.log("fileNameWithPath : " + pathWithFileName + ", mimeType : " + mimeType);
                }
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.parse(pathWithFileName);
                    if (uri.getScheme() == null) {
                        uri = Uri.fromFile(file);
                    }
                } else {
                    // getUriForFile throws if the file lies outside the paths configured for this
                    // authority; the outer Throwable catch absorbs that.
                    uri = FileProvider.getUriForFile(context, "com.evrovan.sgsa.novel.FileProvider", file);
                    if(DebugLog.debugEnabled) {
                        DebugLog.log("FileProvider uri : " + uri);
                    }
                }


                // The plugin is started from the current activity taken from the application, not
                // from the context passed in.
                PluginManager.getInstance().openPluginWithUri(SogouApplication.getCurrentActivityFromList(), "document_translate", uri, mimeType);

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * 打开文件
     *
     * @param pathWithFileName 文件路径
     */
    public static void viewFile(final Context context, String pathWithFileName) {
        if (!TextUtils.isEmpty(pathWithFileName)) {
            try {
                File file = new File(pathWithFileName);
                String mimeType = DataType.getMimeType(file);
                if(DebugLog.debugEnabled) {
                    DebugLog.log("fileNameWithPath : " + pathWithFileName + ", mimeType : " + mimeType);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets a non-Activity context, such as the application, start the viewer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.parse(pathWithFileName);
                    if (uri.getScheme() == null) {
                        uri = Uri.fromFile(file);
                    }
                } else {
                    uri = FileProvider.getUriForFile(context, "com.evrovan.sgsa.novel.FileProvider", file);
                    if(DebugLog.debugEnabled) {
                        DebugLog.log("FileProvider uri : " + uri);
                    }
                    // The grant flags let the receiving app open the content URI, which it
                    // otherwise has no permission to read.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                            .FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.setDataAndType(uri, mimeType);
                context.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
                // When the failure happens on a background thread, the toast is posted to the main
                // looper so it is shown from the UI thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            ToastUtils.showToast(context,R.string.activity_download_done_can_not_find_open_method);
                        }
                    });
                } else {
                    ToastUtils.showToast(context, R.string.activity_download_done_can_not_find_open_method);
                }
            }
        }

    }

    /**
     * 打开系统设置界面
     *
     * @param context
     */
    public static void openSettings(Context context) {
        if (context != null) {
            Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        }
    }

    public static void dialNumber(Context context, String phone) {
        // A null, empty or whitespace-only number is ignored. ACTION_DIAL only opens the dialer
        // with the number filled in and places no call.
        if (phone == null || phone.trim().equalsIgnoreCase("")) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendSms(Context context, String phone, String body) {
        String uri = "smsto:";
        // With a null phone the URI is just the scheme, so the SMS app opens with no recipient.
        // The sms_body extra is added only for a non-empty body.
        if (phone != null) {
            uri += phone;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra("sms_body", body);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public static void sendEmail(Context context, String toAddress) {
        sendMailWithContent(context, toAddress, "", "");
    }

    public static void sendMailWithContent(Context context, String toAddress, String title,
                                           String body) {
        try {
            String uri = "mailto:";
            // A null address opens the mail composer with no recipient; subject and body extras
            // are always attached.
            if (toAddress != null) {
                uri += toAddress;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, R.string.can_not_find_open_software);
        }
    }

    /**
     * 判断包名为packageName的应用是否已经安装。
     *
     * @param context     上下文对象。
     * @param packageName 传入需要判断的包名。
     * @return true代表该包名的应用已安装，false代表还没安装。
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is how
            // false is produced.
            context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 刷新multi-media，使本地图片及视频刷新相册
     */
    public static void scanMedia(Context context, String path) {
        try {
            // Any failure, including a null context, is swallowed, so callers get no sign of
            // success.
            MediaScanner.scanPaths(context, new String[]{path}, null, null);
        } catch (Throwable e) {
            // 扫描失败时忽略
        }
    }

    public static void scanMediaPaths(Context context, String[] paths) {
        try {
            MediaScanner.scanPaths(context, paths, null, null);
        } catch (Throwable e) {
            // 扫描失败时忽略
        }
    }

    /**
     * Overrides scanFile only to swallow a NullPointerException from the platform call. Because
     * ScanClient holds the scanner as a MediaScannerConnection, its calls still reach this
     * override.
     */
    private static class MediaScanner extends MediaScannerConnection {

        public MediaScanner(Context context, MediaScannerConnectionClient client) {
            super(context, client);
        }

        public void scanFile(String path, String mimeType) {
            try {
                super.scanFile(path, mimeType);
            } catch (NullPointerException ignored) {
            }
        }

        static class ScanClient implements MediaScannerConnectionClient {
            final String[] paths;
            final String[] mimeTypes;
            final OnScanCompletedListener listener;
            /**
             * index is the next path to scan. scanner must be set before connect(), because
             * onMediaScannerConnected calls scanNext, which uses it.
             */
            int index;
            MediaScannerConnection scanner;

            ScanClient(String[] paths, String[] mimeTypes, OnScanCompletedListener listener) {
                this.paths = paths;
                this.mimeTypes = mimeTypes;
                this.listener = listener;
            }

            public void onMediaScannerConnected() {
                scanNext();
            }

            public void onScanCompleted(String path, Uri uri) {
                if (listener != null) listener.onScanCompleted(path, uri);
                scanNext();
            }

            /**
             * Scans one path per callback and disconnects after the last one. For [a, b]:
             * connected scans a; a done scans b; b done finds index 2 >= 2 and disconnects. A
             * non-null mimeTypes must be at least as long as paths.
             */
            void scanNext() {
                if (index >= paths.length) {
                    scanner.disconnect();
                } else {
                    String mimeType = mimeTypes != null ? mimeTypes[index] : null;
                    scanner.scanFile(paths[index], mimeType);
                    index++;
                }
            }
        }

        public static void scanPaths(Context context, String[] paths, String[] mimeTypes, OnScanCompletedListener listener) {
            ScanClient client = new ScanClient(paths, mimeTypes, listener);
            MediaScanner scanner = new MediaScanner(context, client);
            // Set before connect() so the first callback finds the scanner.
            client.scanner = scanner;
            scanner.connect();
        }
    }


}

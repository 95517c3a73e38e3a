/*
 * Fetches a book's chapter list and chapter content from a novel API and caches both on disk.
 * downloadNewChapters runs on a background task. It first calls downloadAuthChapterInfo, which
 * stores the fetched list, either replacing the cached one or merging into it, and records the
 * last chapter key and update time. It then reads the list back through parseCachedChapterInfo and
 * requests chapter content in batches of 20 through downloadAuthChapters. Each batch lands in a
 * temp file and is unzipped into a per-book directory only when the detail-status header is 200.
 * The network methods catch their own failures and pass them to logging and report helpers instead
 * of throwing.
 */
package com.evrovan.reader.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.bean.AuthChapterInfo;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.utils.PathManager;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class AuthBookDownloadUtils {

    /**
     * Built once when the class loads and sent as the User-Agent on every menu and chapter
     * request, through getRequestHeaders.
     */
    protected static final String userAgent = "searchapp_android/" + SogouApplication.VERSION_NAME;

    /**
     * Reads the cached chapter-list file for a book id and parses it with Gson. It returns null
     * when the file is empty, unreadable or fails to parse. Parse exceptions are reported when
     * reporting is enabled, and an OutOfMemoryError triggers a gc request. It is synchronized on
     * the class, so concurrent readers and mergeChapterInfo, which calls it, take turns.
     */
    public static synchronized AuthChapterInfo parseCachedChapterInfo(String nid) {
        AuthChapterInfo chapterInfo = null;

        try {
            String cachedChapterString = BookDownloadUtil.readChapterInfoFile(nid);

            if (!TextUtils.isEmpty(cachedChapterString)) {
                chapterInfo = GsonProvider.getGson().fromJson(cachedChapterString, AuthChapterInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (BookDownloadUtil.isReportEnabled())
                BookDownloadUtil.reportFailLog("createAuthNovelChapterInfo-Exception : " + ErrorReporter.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        if (chapterInfo == null) {
            BookDownloadUtil.hasValidChapterInfo(nid);
        }
        return chapterInfo;
    }

    /**
     * Returns true only on three paths: status "succ" with update "all" and a successful store,
     * "append" with a successful merge and store, or "same". Any other status, any other update
     * value, an unparseable body, an HTTP failure or an exception returns false. The update time
     * and last chapter key are only touched on the true paths.
     */
    public static boolean downloadAuthChapterInfo(NovelItem novelItem, int cc, String crc, boolean needAppend) {

        if (DebugLog.debugEnabled)
            DebugLog.log("AuthBookDownloadUtil", "jordan downloadAuthChapterInfo() called with:  " + "cc = [" + cc + "], crc = [" + crc + "], needAppend = [" + needAppend + "]");

        try {
            // With needAppend false the cc and crc parameters are sent empty, as
            // downloadNewChapters does.
            String reqUrl = buildMenuUrl(novelItem, cc, crc, needAppend);
            HttpResponse2<String> response = HttpRequest.get(reqUrl).setHeaders(getRequestHeaders()).asString().execute();
            if (response.isSuccess()) {
                String chapterInfoString = response.getBody();

                AuthChapterInfo chapterInfo = null;
                try {
                    // A Gson failure is only logged here; the null check below turns it into a
                    // false result.
                    chapterInfo = GsonProvider.getGson().fromJson(chapterInfoString, AuthChapterInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    AuthChapterDownloadLogger.logInfoFromJsonError(reqUrl, response, e);
                }

                if (chapterInfo == null) {
                    if (BookDownloadUtil.isReportEnabled()) {
                        String msg = "downloadAuthChapterInfo-fromJson-failed. body:" + chapterInfoString;
                        BookDownloadUtil.reportChapterInfoFail(null, msg);
                        BookDownloadUtil.reportFailLog(msg);
                    }
                    return false;
                }

                String update = chapterInfo.getUpdate();
                String status = chapterInfo.getStatus();

                if (status.equals("succ")) {
                    if (update.equals("all")) {
                        // "all" means the body is a complete list, so it overwrites the cached
                        // chapter file as is.
                        boolean successToStore = BookDownloadUtil.storeChapterData(novelItem.getId(), "chapter_file", chapterInfoString, false);
                        if (successToStore) {
                            // The key update runs asynchronously, so it may finish after this
                            // method has returned true.
                            updateLastChapterKey(novelItem, chapterInfo);
                            BookDownloadUtil.saveUpdateTime(novelItem);
                            return true;
                        }
                    } else if (update.equals("append")) {
                        // "append" carries only new chapters; mergeChapterInfo adds them to the
                        // cached list and returns null if it cannot, which falls through to false.
                        chapterInfoString = mergeChapterInfo(reqUrl, novelItem, chapterInfoString);
                        if (chapterInfoString != null) {
                            boolean successToStore2 = BookDownloadUtil.storeChapterData(novelItem.getId(), "chapter_file", chapterInfoString, false);
                            if (successToStore2) {
                                updateLastChapterKey(novelItem, chapterInfo);
                                BookDownloadUtil.saveUpdateTime(novelItem);
                                return true;
                            }
                        }
                    } else if (update.equals("same")) {
                        // "same" means nothing changed, so only the update time is refreshed and
                        // the cached file is left alone.
                        BookDownloadUtil.saveUpdateTime(novelItem);
                        return true;
                    }
                } else {
                    if (BookDownloadUtil.isReportEnabled()) {
                        String msg = "downloadAuthChapterInfo3:" + status + "@" + update;
                        BookDownloadUtil.reportChapterInfoFail(null, msg);
                        BookDownloadUtil.reportFailLog("downloadAuthChapterInfo3:" + chapterInfoString);
                    }
                }
            } else {
                AuthChapterDownloadLogger.logInfoResponseFailed(reqUrl, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (BookDownloadUtil.isReportEnabled()) {
                String msg = "downloadAuthChapterInfo2:" + e.toString();
                BookDownloadUtil.reportChapterInfoFail(null, msg);
                BookDownloadUtil.reportFailLog("downloadAuthChapterInfo2:" + ErrorReporter.getStackTraceString(e));
            }
        }

        return false;
    }

    /**
     * Runs on an async task so the database work happens off the caller's thread. The last chapter
     * key is saved only if the novel is already stored in the database.
     */
    private static void updateLastChapterKey(final NovelItem novelItem, final AuthChapterInfo chapterInfo) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                if (CardDbAdapter.openDatabase().existsNovel(novelItem.getId())) {
                    String ckey = getLastChapterCkey(chapterInfo);
                    CardDbAdapter.openDatabase().saveLastChapterId(novelItem.getId(), ckey);
                }
            }
        });
    }

    /**
     * The key is taken from the final element of the chapter list, so for chapters [c1, c2, c3] it
     * is c3's ckey. A null info gives null.
     */
    private static synchronized String getLastChapterCkey(AuthChapterInfo chapterInfo) {
        if (chapterInfo != null) {
            ArrayList<AuthChapterItem> chapterItems = chapterInfo.getChapter();
            AuthChapterItem authChapterItem = chapterItems.get(chapterItems.size() - 1);
            return authChapterItem.getCkey();
        }
        return null;
    }

    /**
     * Parses the newly fetched partial list and appends its chapters to the cached full list. When
     * the new list carries a non-empty crc, that crc replaces the cached one. The merged object is
     * serialized back to JSON for storage. It returns null when no cached list exists, when the
     * merge throws, or when serialization fails. Each failure is reported under its own tag.
     */
    private static String mergeChapterInfo(String reqUrl, NovelItem novelItem, String newChapterInfoString) {
        String mergedChapterInfoString = null;
        AuthChapterInfo newChapterInfo = null;
        AuthChapterInfo oldChapterInfo = null;
        if (DebugLog.debugEnabled) {
            DebugLog.log("AuthBookDownloadUtil", "mergeChapterInfo: newChapterInfoString = " + newChapterInfoString);
        }

        try {
            newChapterInfo = GsonProvider.getGson().fromJson(newChapterInfoString, AuthChapterInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            if (BookDownloadUtil.isReportEnabled()) {
                String tag = "mergeChapterInfo1";
                StringBuilder sb = new StringBuilder(tag);
                sb.append(": reqUrl:");
                sb.append(reqUrl);
                sb.append(", newChapterInfoString:");
                sb.append(newChapterInfoString);
                sb.append(",e:");
                sb.append(ErrorReporter.getStackTraceString(e));
                String msg = sb.toString();
                BookDownloadUtil.reportChapterInfoFail(tag, msg);
                BookDownloadUtil.reportFailLog(msg);
            }
        }

        try {
            if (BookDownloadUtil.chapterInfoExists(novelItem.getId())) {
                oldChapterInfo = parseCachedChapterInfo(novelItem.getId());
                // New chapters are appended after the cached ones, so the list order stays
                // old-then-new; duplicates are not filtered.
                oldChapterInfo.getChapter().addAll(newChapterInfo.getChapter());
                String crc = newChapterInfo.getCrc();
                if (!TextUtils.isEmpty(crc)) {
                    DebugLog.log("AuthBookDownloadUtil", "mergeChapterInfo: crc = " + crc);
                    oldChapterInfo.setCrc(crc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (BookDownloadUtil.isReportEnabled()) {
                String tag = "mergeChapterInfo3";
                String tag2 = tag + "_chapterInfo";
                StringBuilder sb = new StringBuilder(tag);
                sb.append(":reqUrl:");
                sb.append(reqUrl);
                sb.append(",e:");
                sb.append(ErrorReporter.getStackTraceString(e));
                String msg = sb.toString();
                BookDownloadUtil.reportChapterInfoFail(tag2, msg);
                BookDownloadUtil.reportFailLog(msg);
            }
            return null;
        }

        // No cached list means there is nothing to append to, so the caller treats the append as
        // failed.
        if (oldChapterInfo == null) {
            return null;
        }

        try {
            mergedChapterInfoString = GsonProvider.getGson().toJson(oldChapterInfo);
        } catch (Exception e) {
            e.printStackTrace();
            if (BookDownloadUtil.isReportEnabled()) {
                String tag = "mergeChapterInfo2";
                String tag2 = tag + "_chapterInfo";
                StringBuilder sb = new StringBuilder(tag);
                sb.append(":reqUrl:");
                sb.append(reqUrl);
                sb.append(",e:");
                sb.append(ErrorReporter.getStackTraceString(e));
                String msg = sb.toString();
                BookDownloadUtil.reportChapterInfoFail(tag2, msg);
                BookDownloadUtil.reportFailLog(msg);
            }
        }

        return mergedChapterInfoString;
    }

    /**
     * Builds the menu query from the book id. For id "123", cc 50 and crc "abc" with needAppend
     * true, the query ends "bkey=123&cc=50&crc=abc". With needAppend false it ends
     * "bkey=123&cc=&crc=".
     */
    private static String buildMenuUrl(NovelItem novelItem, int cc, String crc, boolean needAppend) {
        StringBuilder builder = new StringBuilder("https://novel-api.example/api/aps/android/menu?");

        builder.append("bkey=" + novelItem.getId());
        if (needAppend) {
            builder.append("&cc=" + cc);
            builder.append("&crc=" + crc);
        } else {
            builder.append("&cc=&crc=");
        }

        String reqUrl = builder.toString();
        return reqUrl;
    }

    /**
     * Joins all headers as "name: value " pairs, each followed by a space, for log messages. On
     * any Throwable, such as a null headers object, it returns the error message instead.
     */
    public static String headersToString(Headers headers) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int sz = headers.size();

            for (int i = 0; i < sz; ++i) {
                stringBuilder.append(headers.name(i)).append(": ").append(headers.value(i)).append(" ");
            }

            return stringBuilder.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Returns the integer from the detail-status response header, or -1 when the request fails,
     * the header is missing, or it is not a number. A NumberFormatException is caught by the
     * Throwable handler before status is assigned. Only a status of 200 unzips the downloaded file
     * into the book's directory under internal files and then deletes the temp file.
     */
    public static int downloadAuthChapters(NovelItem novelItem, String start, int count) {
        int status = -1;
        // The URL is built separately here for logging; buildChapterDownloadRequest builds the
        // same URL again.
        String actualUrl = buildChapterUrl(novelItem.getId(), start, count);
        try {
            HttpResponse2<File> response = buildChapterDownloadRequest(novelItem.getId(), start, count);
            if (response.isSuccess()) {
                Headers headers = response.getRawResponse().headers();
                String detailStatus = headers.get("detail-status");

                if (!TextUtils.isEmpty(detailStatus)) {
                    status = Integer.parseInt(detailStatus);
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("AuthBookDownloadUtil", "downloadAuthChapters: code=" + status);
                    }
                } else {
                    AuthChapterDownloadLogger.logEmptyHeaderResponse(actualUrl, response, headers);
                }
                if (200 == status) {
                    BookDownloadUtil.unzipBook(response.getBody().getAbsolutePath(),
                            PathManager.getInternalFilesDir() + novelItem.getId() + File.separator, actualUrl);
                    response.getBody().delete();
                } else {
                    AuthChapterDownloadLogger.logChapterStatus(status, actualUrl, response, detailStatus);
                }
            } else {
                AuthChapterDownloadLogger.logChapterResponseFailed(actualUrl, response);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AuthChapterDownloadLogger.logDownloadError(e);

        }
        return status;
    }

    /**
     * Runs the GET synchronously, writing the body to the per-book temp file, so it must not be
     * called on the UI thread.
     */
    private static HttpResponse2<File> buildChapterDownloadRequest(String bid, String start, int count) {
        return HttpRequest.get(buildChapterUrl(bid, start, count))
                .setHeaders(getRequestHeaders())
                .asFile(getTempFilePath(bid)).execute();
    }

    /**
     * Creates the tmp directory on first use. The file name depends only on the book id, so every
     * batch for the same book uses the same temp path.
     */
    private static String getTempFilePath(String bid) {
        String dirPath = PathManager.getInternalFilesDir() + "tmp";
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();

        String fileName = bid + "_download-tmp";
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Adds the login sgid and user id, with empty values when logged out, then the book key, the
     * starting chapter key, the batch size and the app version code.
     */
    private static String buildChapterUrl(String bid, String start, int count) {
        String sgid = LoginManager.getInstance().getSgid();
        String ppid = LoginManager.getInstance().getUserId();
        StringBuilder builder = new StringBuilder("https://novel-api.example/api/aps/android/chapter?");

        sgid = "sgid=" + (TextUtils.isEmpty(sgid) ? "" : sgid);
        ppid = "&ppid=" + (TextUtils.isEmpty(ppid) ? "" : ppid);
        builder.append(sgid);
        builder.append(ppid);
        builder.append("&bkey=" + bid);
        builder.append("&ckey=" + start);
        builder.append("&count=" + count);
        builder.append("&version=" + SogouApplication.VERSION_CODE);

        String reqUrl = builder.toString();
        return reqUrl;
    }

    /**
     * Returns a new mutable map on each call that holds only the User-Agent header.
     */
    @NonNull
    public static Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        return headers;
    }

    /**
     * Background job that refreshes the full chapter list, then downloads chapter content in
     * batches of 20 starting from the first chapter. A failed list refresh, an exception or an
     * empty list ends it before any content request is made.
     */
    public static void downloadNewChapters(final NovelItem novelItem) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<AuthChapterItem> chapters = null;
                try {
                    boolean success = AuthBookDownloadUtils.downloadAuthChapterInfo(novelItem, 0, null, false);

                    if (success) {
                        chapters = AuthBookDownloadUtils.parseCachedChapterInfo(novelItem.getId()).getChapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (ListUtils2.isEmpty(chapters)) {
                    return;
                }

                final int start = 0;
                final int count = 20;
                int tailCount = 0;
                // Worked example with 45 chapters: loop is 2 and tailCount is 5, so batches start
                // at chapters 0 and 20, and a final batch of 5 starts at chapter 40. With 40
                // chapters, tailCount is 0 and no tail request is sent. With 12 chapters, loop is
                // 0 and one request for 12 is sent.
                int total = chapters.size() - start;
                int loop = 0;
                if (total < count) {
                    loop = 0;
                    tailCount = total;
                } else {
                    loop = (total) / count;
                    tailCount = (total) % count;
                }

                if (DebugLog.debugEnabled)
                    DebugLog.log("AuthBookDownloadUtil", "downloadNewChapter loop=" + loop);

                if (loop == 0) {
                    // A single short batch is sent without checking its status, since nothing
                    // follows it.
                    AuthBookDownloadUtils.downloadAuthChapters(novelItem, chapters.get(start).getCkey(), total);
                } else if (loop > 0) {
                    int i = 0;
                    for (i = 0; i < loop; i++) {
                        int status = AuthBookDownloadUtils.downloadAuthChapters(novelItem, chapters.get(start + i * count).getCkey(), count);
                        // Any status other than 200 stops the remaining batches, including the
                        // tail.
                        if (200 != status) {
                            if (DebugLog.debugEnabled)
                                DebugLog.log("AuthBookDownloadUtil", "downloadNewChapter failed at chapter = " + (start + i * count));
                            return;
                        }
                    }

                    // When the loop finishes, i equals loop, so this only skips the tail when the
                    // total divides evenly by count.
                    if (i == loop && tailCount == 0) {
                        return;
                    }

                    AuthBookDownloadUtils.downloadAuthChapters(novelItem, chapters.get(start + i * count).getCkey(), tailCount);
                }
            }
        });
    }

    /**
     * Posts the toast to the activity's UI thread, so it can be called from the background
     * download tasks.
     */
    public static void showDownloadFailedToast(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, "下载失败，请重试");
            }
        });
    }

}

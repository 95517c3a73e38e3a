/*
 * Static entry points that build an Intent for DownloadBookActivity and start it. Each Intent
 * carries a numeric "from" extra (4 from openLocalBook, 1 from openVrBook, 5 from openShareBook)
 * plus the book details, passed either as plain extras or as JSON text. The import helpers do not
 * start anything. Instead they replace the chapter list in the shared NovelChapterState singleton.
 * Then, only when LocalNovelTable already holds the book's stored id, they write the chapter count
 * read back from that state and save the chapter info.
 */
package com.evrovan.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.base.GsonProvider;
import com.evrovan.reader.DownloadBookActivity;
import com.evrovan.reader.bean.LocalChapterItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.bean.VrNovelParaItem;
import com.evrovan.reader.local.LocalFileUtils;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.utils.PathManager;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelEntryUtils {
    public static void openLocalBook(Context context, String bookPath, int loc) {
        Intent intent = new Intent(context, DownloadBookActivity.class);
        // Only loc 1 or 2 adds an "entry" extra, with the same value; any other loc, such as 0,
        // starts the activity with no entry extra.
        intent.putExtra("from", 4);
        if (loc == 1) {
            intent.putExtra("entry", 1);
        } else if (loc == 2) {
            intent.putExtra("entry", 2);
        }
        intent.putExtra("book_url_local", bookPath);
        // NEW_TASK lets this start from a Context that is not an Activity, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openVrBook(Context context, String id, VrNovelParaItem item) {
        // Nothing happens when context is null or id is empty, and without a network only a toast
        // is shown.
        if (context != null && !TextUtils.isEmpty(id)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.network_error);
            } else {
                Intent intent = new Intent(context, DownloadBookActivity.class);
                intent.putExtra("from", 1);

                // bookMd and md both take the B field, and book and name both take the C field;
                // isFreeVr is fixed to 1 and loc to 0. The result returns to the calling Activity
                // with request code 600. A context that is not an Activity fails the cast, and
                // that exception, like a JSONException, is only printed, so nothing starts.
                try {
                    JSONObject bookJson = new JSONObject();
                    bookJson.put("id", item.getA_aid());
                    bookJson.put("bookMd", item.getB_bid());
                    bookJson.put("md", item.getB_bid());
                    bookJson.put("book", item.getC_cid());
                    bookJson.put("name", item.getC_cid());
                    bookJson.put("author", item.getD_did());
                    bookJson.put("chapterCmd", item.getE_eid());
                    bookJson.put("isFreeVr", 1);
                    bookJson.put("loc", 0);
                    intent.putExtra("book_info_json_from_wap", bookJson.toString());

                    ((Activity) context).startActivityForResult(intent, 600);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void openShareBook(Context context, String data) {
        // If parsing yields a null bean, only a warning is logged and no activity starts.
        NovelShareSchemeBean bean = GsonProvider.getGson().fromJson(data, NovelShareSchemeBean.class);
        JSONObject json = new JSONObject();
        if (bean == null) {
            Log.w("NovelEntryUtils", "startReaderFromShare: data is null");
        } else {
            try {
                json.put("id", bean.getId());
                json.put("book", bean.getName());
                json.put("name", bean.getName());
                json.put("author", bean.getAuthor());
                json.put("icon", bean.getIcon());
                // A loc of 4 sends the id again as bkey, together with chargeType and loc. Any
                // other loc sends md under both bookMd and md, adds isFreeVr 1 only for VR books,
                // and leaves loc out.
                if (4 == bean.getLoc()) {
                    json.put("bkey", bean.getId());
                    json.put("chargeType", bean.getChargetype());
                    json.put("loc", bean.getLoc());
                } else {
                    json.put("bookMd", bean.getMd());
                    json.put("md", bean.getMd());
                    if (bean.isIsvr()) {
                        json.put("isFreeVr", 1);
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops filling fields, but the intent below is still started with
                // whatever was put before it.
                e.printStackTrace();
            }
            Intent intent = new Intent(context, DownloadBookActivity.class);
            intent.putExtra("from", 5);
            intent.putExtra("book_info_json_from_share", json.toString());
            context.startActivity(intent);
        }
    }

    /**
     * Each path becomes one chapter, in list order, with the path as both name and key; an empty
     * list stores an empty chapter list.
     */
    public static void importBookPaths(String bookPath, ArrayList<String> paths) {
        ArrayList<LocalChapterItem> localChapterItems = new ArrayList<>();
        for (String path : paths) {
            LocalChapterItem chapter = new LocalChapterItem();
            chapter.setName(path);
            chapter.setCkey(path);
            localChapterItems.add(chapter);
        }
        // This must run before the count is read below, because getChapterCount reads from this
        // shared state and not from the local list.
        NovelChapterState.getInstance().setLocalChapters(localChapterItems);
        String bookId = LocalNovelTable.toStoredId(bookPath);
        // A book with no stored row is not inserted, but its chapter list is still replaced in
        // memory.
        if (LocalNovelTable.exists(bookId)) {
            LocalNovelTable.updateChapterCount(bookId, NovelChapterState.getInstance().getChapterCount());
            LocalFileUtils.saveChapterInfo();
        }
    }

    // 单个文件
    public static void importBookFile(final File file) {
        // The copy and the state update run as a submitted task, so the method returns before the
        // file is copied or the chapter state changes.
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                String name = file.getPath();
                String dir = getBookDir(name);
                // The copy keeps the file's own name inside the directory derived from its full
                // path; for example, a/b.txt goes to getBookDir("a/b.txt") + "b.txt".
                FileCopyUtils.copyFile(name, dir + file.getName(), false);

                ArrayList<LocalChapterItem> localChapterItems = new ArrayList<LocalChapterItem>();
                LocalChapterItem chapter = new LocalChapterItem();
                chapter.setName(file.getName());
                chapter.setCkey(file.getName());
                localChapterItems.add(chapter);
                NovelChapterState.getInstance().setLocalChapters(localChapterItems);
                // The id comes from the same source path that getBookDir used, so the directory
                // and the table row refer to the same book.
                String bid = LocalNovelTable.toStoredId(name);
                if (LocalNovelTable.exists(bid)) {
                    saveLocalBook(bid);
                    LocalFileUtils.saveChapterInfo();
                }
            }
        });
    }

    /**
     * Writes the count from the shared chapter state, so it must follow setLocalChapters, as it
     * does in importBookFile.
     */
    private static void saveLocalBook(String bid) {
        LocalNovelTable.updateChapterCount(bid, NovelChapterState.getInstance().getChapterCount());
    }

    /**
     * Returns the internal files dir plus the stored id plus "/", so callers can append a file
     * name directly. A missing directory is created first. A mkdirs result of false is ignored and
     * exceptions are only printed, so the path is returned even when the directory does not exist.
     */
    @NonNull
    public static String getBookDir(String name) {
        String bid = LocalNovelTable.toStoredId(name);
        String dir = PathManager.getInternalFilesDir() + bid + "/";
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }
}

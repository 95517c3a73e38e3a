/*
 * Scans cached novel folders and downloaded font files on asynchronous tasks, groups them into
 * CacheCategory results, and deletes a category's files. Each result goes back to the clear-cache
 * screen. Every task builds its category in compute() and delivers it in onSuccess, but only while
 * the screen is still reachable and not finishing. An all-novels scan is kept in allNovelCache so
 * that deleting a 7- or 30-day category can lower the shown total. Every scan records each
 * folder's novel id in novelIdsByPath so that deletion can clear that novel's read status. The
 * screen calls detach() when destroyed, after which results are no longer shown.
 */
package com.evrovan.reader.clearcache;

import android.text.TextUtils;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.font.FontDownloadUtil;
import com.evrovan.reader.font.NovelFontActivity;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.PathManager;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NovelCacheManager {

    /**
     * Held weakly so a pending task does not keep the screen alive. It is set to null by detach().
     */
    WeakReference<NovelClearCacheActivity> activityRef;
    /**
     * Set only by a TYPE_ALL scan. Deleting a 7- or 30-day category subtracts from its size and
     * redisplays it; if no all-novels scan has finished yet, nothing is subtracted.
     */
    CacheCategory allNovelCache;
    /**
     * Maps each scanned novel folder path to its novel id.
     */
    private final Map<String, String> novelIdsByPath = new ConcurrentHashMap<String, String>();

    public NovelCacheManager(NovelClearCacheActivity activity) {
        activityRef = new WeakReference<NovelClearCacheActivity>(activity);
    }

    /**
     * 异步的统计所有小说的总缓存大小
     */
    public void scanAllNovels() {
        scanCategory(CacheCategory.TYPE_ALL);
    }

    /**
     * 开启异步线程计算制定category 的缓存大小，并把结果传递给界面
     */
    public void scanCategory(final int type) {
        AsyncTasks.submit(new AsyncTasks.ValueTask<CacheCategory>() {

            @Override
            public void onSuccess(CacheCategory cacheCategory) {
                // The result is dropped when detach() has run, when the screen was collected, or
                // when it is finishing.
                if (activityRef != null) {
                    NovelClearCacheActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.refreshUI(cacheCategory);
                    }
                }
            }

            @Override
            public CacheCategory compute() {
                CacheCategory cacheCategory = new CacheCategory(
                        type);
                for (NovelItem novel : BookDownloadUtil.getCachedNovelItems()) {
                    // Local novels are never counted in any category.
                    if (!novel.isLocalNovel()) {
                        switch (type) {
                            case CacheCategory.TYPE_7DAYLATER:
                                // The 7-day category keeps novels last read more than 7 and less
                                // than 30 days ago, and skips never-read novels (time 0). For
                                // example, 10 days elapsed is kept, while exactly 7 days or
                                // exactly 30 days is skipped.
                                if (novel.getLastReadTime() == 0 ||
                                        (System.currentTimeMillis() - novel.getLastReadTime() <= 7L * 24 * 60 * 60 * 1000
                                            || System.currentTimeMillis() - novel.getLastReadTime() >= 30L * 24 * 60 * 60 * 1000)) {
                                    continue;
                                }
                                break;
                            case CacheCategory.TYPE_30DAYLATER:
                                // The 30-day category keeps novels last read 30 or more days ago,
                                // so a novel at exactly 30 days lands here rather than in the
                                // 7-day category. TYPE_ALL matches no case and keeps every
                                // non-local novel.
                                if (novel.getLastReadTime() == 0 ||
                                        (System.currentTimeMillis() - novel.getLastReadTime() < 30L * 24 * 60 * 60 * 1000)) {
                                    continue;
                                }
                                break;
                        }
                        String path;
                        // A transcoded novel's folder is named by the MD5 of site, name and author
                        // joined together. Any other novel's folder is named by its id directly
                        // under the internal files directory.
                        if (novel.isTransCodeNovel()) {
                            path = PathManager.getInternalFilesDir() + TransCodeManager.TRANS_CODE_DIR
                                    + Md5Utils.md5String(novel.getSite() + novel.getName() + novel.getAuthor());
                        } else {
                            path = PathManager.getInternalFilesDir() + novel.getId();
                        }
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            // Only folders that exist on disk are counted. A cached novel with no
                            // folder adds nothing.
                            if (file.exists()) {
                                cacheCategory.getFiles().add(file);
                                cacheCategory.size += FileCopyUtils.getFileSize(file);
                                // Keyed by the same path that deleteCategory reads back from the
                                // file, so the novel id can be recovered when that file is
                                // deleted.
                                novelIdsByPath.put(file.getPath(), String.valueOf(novel.getId()));
                            }
                        }
                    }
                }
                if (cacheCategory.type == CacheCategory.TYPE_ALL) {
                    allNovelCache = cacheCategory;
                }
                return cacheCategory;
            }
        });
    }

    /**
     * 当界面销毁后，释放对界面的引用，防止内存泄漏
     */
    public void detach() {
        // Clearing and nulling the reference makes every later onSuccess skip the screen.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Collects downloaded font files, excluding the font currently selected, into a TYPE_FONT
     * category and delivers it like a novel scan.
     */
    public void scanFonts() {
        AsyncTasks.submit(new AsyncTasks.ValueTask<CacheCategory>() {

            @Override
            public void onSuccess(CacheCategory cacheCategory) {
                if (activityRef != null) {
                    NovelClearCacheActivity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.refreshUI(cacheCategory);
                    }
                }
            }

            @Override
            public CacheCategory compute() {
                CacheCategory cacheCategory = new CacheCategory(
                        CacheCategory.TYPE_FONT);
                // The selected font index comes from preferences. When none is saved it defaults
                // to the second-to-last font name.
                int currentIndex = ReaderPrefs.getInstance().getInt(
                        "current_font", NovelFontActivity.sFontName.length - 2);
                // The loop stops before the last entry, so that name is never collected. For
                // example, with 5 names it checks indices 0 to 3, and with no saved preference it
                // also skips 3, leaving 0 to 2.
                for (int i = 0; i < NovelFontActivity.sFontName.length - 1; i++) {
                    if (i != currentIndex) {
                        String path = FontDownloadUtil.fontDir
                                + NovelFontActivity.sFontName[i];
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                cacheCategory.getFiles().add(file);
                                cacheCategory.size += FileCopyUtils.getFileSize(file);
                            }
                        }
                    }
                }
                return cacheCategory;
            }
        });

    }

    /**
     * 异步的统计7天缓存大小
     */
    public void scan7Day() {
        scanCategory(CacheCategory.TYPE_7DAYLATER);
    }

    /**
     * 开启异步线程，扫描30天前未阅读的小说的总缓存大小
     */
    public void scan30Day() {
        scanCategory(CacheCategory.TYPE_30DAYLATER);
    }

    /**
     * 制定category 的缓存数据清零
     */
    public void deleteCategory(final CacheCategory category) {
        // A null category is ignored and nothing is submitted.
        if (category != null) {
            AsyncTasks.submit(new AsyncTasks.ValueTask<CacheCategory>() {

                @Override
                public void onSuccess(CacheCategory cacheCategory) {
                    if (activityRef != null) {
                        NovelClearCacheActivity activity = activityRef.get();
                        if (activity != null && !activity.isFinishing()) {
                            // After deleting all novels, the 7- and 30-day rows get fresh empty
                            // categories, so they show 0 and their buttons are disabled. After a
                            // 7- or 30-day deletion, that size is taken off the all-novels total;
                            // for example, 500 minus 120 shows 380.
                            switch (cacheCategory.getType()) {
                                case CacheCategory.TYPE_ALL:
                                    activity.refreshUI(new CacheCategory(
                                            CacheCategory.TYPE_7DAYLATER));
                                    activity.refreshUI(new CacheCategory(
                                            CacheCategory.TYPE_30DAYLATER));
                                    break;
                                case CacheCategory.TYPE_30DAYLATER:
                                case CacheCategory.TYPE_7DAYLATER:
                                    if (allNovelCache != null) {
                                        allNovelCache.size -= cacheCategory.size;
                                        activity.refreshUI(allNovelCache);
                                    }
                                    break;
                            }
                            // Zeroing the size before refreshUI disables this category's button as
                            // well.
                            cacheCategory.setSize(0);
                            activity.refreshUI(cacheCategory);
                            ToastUtils.showToast(activity, "清理完成");
                            DataSend.sendLogPair("62",
                                    "56");
                        }
                    }
                }

                @Override
                public CacheCategory compute() {
                    // Each file is deleted, and then the matching novel's read status is cleared.
                    // Font files have no recorded id, so their file names are passed instead.
                    for (File f : category.getFiles()) {
                        FileCopyUtils.deleteFile(f);
                        // The scanned novel id is passed, or the file name when none is known.
                        String novelId = novelIdsByPath.get(f.getPath());
                        removeFromPrefs(novelId != null ? novelId : f.getName());
                    }
                    return category;
                }
            });
        }
    }

    /**
     * Clears the novel's read status in the database only when a record for that id exists. Ids
     * with no record are ignored.
     */
    private void removeFromPrefs(String novelId) {
        if (CardDbAdapter.openDatabase().existsNovel(novelId)) {
            CardDbAdapter.openDatabase().clearNovelReadStatus(novelId);
        }
    }

}

/*
 * Loads the chapters of a web novel read in transcoded mode, caches them on disk and tracks which
 * chapter is open. Chapter text comes from the NovelTranslator loader and is stored as two files
 * per chapter: the formatted text, and the remaining metadata as JSON. These go under an
 * internal-files directory named by the book key when that key has a row in TransCodeNovelTable,
 * and otherwise under a shared tmp directory. Later loads and preloads check those files before
 * using the network. The chapter list is fetched from the current chapter's list URL, published to
 * NovelChapterState, saved as JSON and used to refresh site, name and author on the shared
 * NovelItem. Because every path depends on getNovelDirName, the values of novelItem and
 * chapterInfo decide which directory each read and write touches.
 */
package com.evrovan.reader.transcode;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.GsonProvider;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.utils.TextFileUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.translator.core.NovelTextInfo;
import com.evrovan.translator.core.NovelTranslator;
import com.evrovan.translator.core.ReadNovelAsyncLoader;
import com.evrovan.translator.core.TranslateException;
import com.evrovan.utils.PathManager;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransCodeManager {

    /**
     * Called by notifyChapterReady each time a chapter list is set while a listener is registered,
     * and once at registration if a list is already held.
     */
    public interface ChapterReadyListener {

        void onReady();
    }

    /**
     * Reports the outcome of initChapterList; onFailure covers no current chapter, an empty list
     * URL, being offline, a loader failure, and the loader throwing.
     */
    public interface ChapterInitCallback {

        void onSuccess();

        void onFailure();
    }

    /**
     * onSuccess may come straight from a disk restore on the calling thread or later from the
     * loader callback. onError gets -5 for a missing current chapter, list or URL, -9 when
     * offline, -6 when the URL is the chapter list, and -3 when a write or the loader call fails.
     */
    public interface ChapterLoadCallback {

        void onSuccess();

        void onError(TranslateException e);
    }

    /**
     * onAddFailed receives a message that can be shown to the user directly.
     */
    public interface AddBookCallback {

        void onAdded();

        void onAddFailed(String msg);
    }

    /**
     * Both directory names end with a separator, so path builders append file names to them
     * without adding one.
     */
    public final static String TRANS_CODE_DIR = "transcode" + File.separator;
    public final static String TMP_DIR = "tmp" + File.separator;
    private final Context context;
    private ReadNovelAsyncLoader loader;
    private TransCodeCacheCleaner preloader;
    private ChapterReadyListener readyListener;
    /**
     * Null until a chapter list is read from cache or fetched; syncNovelItem and addToBookshelf
     * rely on it being set first.
     */
    private NovelChapterInfo chapterInfo;
    private NovelItem novelItem;
    /**
     * Last chapter shown. showChapter sets it on the UI thread, and restoreChapterFromDisk also
     * sets it directly.
     */
    private NovelTextInfo currentTextInfo;
    private String currentUrl;
    private static TransCodeManager sInstance;
    /**
     * Blocks overlapping foreground loads. It is set just before loader.load and cleared on
     * success, on failure and when the call throws; preloads never touch it.
     */
    private boolean isLoading;
    private boolean isLoadingPrev;
    /**
     * Stays true until a list fetch started by loadChapterListIfNeeded succeeds. Failures leave it
     * true, so the next loaded chapter retries.
     */
    private boolean chapterListPending = true;

    /**
     * The context is used for network checks and is cast to Activity in showChapter, so it must be
     * an Activity.
     */
    public TransCodeManager(Context context) {
        this.context = context;
        loader = NovelTranslator.getInstance();
        preloader = new TransCodeCacheCleaner(this);
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Lazy and unsynchronized. Only the first caller's context is kept; later contexts are ignored
     * until release clears the instance.
     */
    public static TransCodeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TransCodeManager(context);
        }
        return sInstance;
    }

    /**
     * Clears only the static reference and the cleaner, so the next getInstance builds a fresh
     * manager. This object keeps its chapter state.
     */
    public void release() {
        sInstance = null;
        preloader = null;
    }

    /**
     * Fires onReady at once if a list is already loaded, so a listener set late does not miss it.
     */
    public void setListener(ChapterReadyListener listener) {
        readyListener = listener;
        notifyChapterReady();
    }

    /**
     * chapterInfo为空时读本地缓存
     */
    public NovelChapterInfo getChapterInfo() {
        if (chapterInfo != null) {
            return chapterInfo;
        }

        // The cache path depends on getNovelDirName, so whether the book directory or tmp is read
        // depends on the current novelItem or chapterInfo.
        NovelChapterInfo info = loadChapterListFromCache();
        if (info != null) {
            setChapterInfo(info);
        }
        return chapterInfo;
    }

    private void setChapterInfo(NovelChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
        // The cast requires the parsed or loaded list to be an ArrayList.
        NovelChapterState.getInstance().setChapters((ArrayList<NovelChapterInfo.Chapter>) this.chapterInfo.getChapterList());
        notifyChapterReady();
    }

    private void notifyChapterReady() {
        if (chapterInfo != null && readyListener != null) {
            readyListener.onReady();
        }
    }

    /**
     * 读文件数据，json -> chapterInfo对象
     */
    private NovelChapterInfo loadChapterListFromCache() {
        // Any read or JSON parse exception is caught and turns into null, which callers treat as
        // having no cached list.
        try {
            String path = getChapterListPath();
            if (new File(path).exists()) {
                String listStr = TextFileUtils.readFileToString(path);
                if (listStr != null) {
                    return GsonProvider.getGson().fromJson(listStr, NovelChapterInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 根据url寻找章节索引
     */
    public int findChapterIndex(String url) {
        try {
            // The fill marker is stripped before an exact comparison. For example,
            // ".../5.html?A_novelfill=1" matches the list entry ".../5.html".
            String searchUrl = url.replace("?A_novelfill=1", "");
            List<NovelChapterInfo.Chapter> list = chapterInfo.getChapterList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getChapterUrl().equals(searchUrl)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when nothing matches, and also when chapterInfo or url is null, because that
        // exception is caught.
        return 0;
    }

    public void loadPrevChapter(final ChapterLoadCallback callback) {
        // The direction flag is set before the null check, so it records the request even when it
        // fails with -5.
        isLoadingPrev = true;
        if (currentTextInfo == null) {
            callback.onError(new TranslateException(-5));
        } else {
            loadChapterContent(currentTextInfo.getPrevChapter(), callback);
        }
    }

    public void loadNextChapter(final ChapterLoadCallback callback) {
        isLoadingPrev = false;
        if (currentTextInfo == null) {
            callback.onError(new TranslateException(-5));
        } else {
            loadChapterContent(currentTextInfo.getNextChapter(), callback);
        }
    }

    /**
     * position is not range-checked, so it must be a valid index into the list held by
     * NovelChapterState.
     */
    public void loadChapterAt(int position, final ChapterLoadCallback callback) {
        isLoadingPrev = false;
        ArrayList<NovelChapterInfo.Chapter> list = NovelChapterState.getInstance().getChapters();
        if (ListUtils2.isEmpty(list)) {
            callback.onError(new TranslateException(-5));
        } else {
            loadChapterContent(list.get(position).getChapterUrl(), callback);
        }
    }

    public boolean isLoadingPrev() {
        return isLoadingPrev;
    }

    public void initChapterList(final ChapterInitCallback callback) {
        NovelTextInfo currentInfo = getCurrentTextInfo();
        if (currentInfo == null) {
            callback.onFailure();
            return;
        }
        String url = currentInfo.getChapterListUrl();
        if (TextUtils.isEmpty(url)) {
            callback.onFailure();
            return;
        }
        // 此时没网络则直接返回
        if (isOffline()) {
            callback.onFailure();
            return;
        }
        try {
            // The true flag is used only here, where the result is cast to NovelChapterInfo;
            // chapter-text loads pass false and cast to NovelTextInfo.
            loader.load(url, true, new ReadNovelAsyncLoader.LoadCallback() {
                @Override
                public void onSuccess(@NonNull Object result) {
                    onChapterLoaded((NovelChapterInfo) result);
                }

                public void onChapterLoaded(@NonNull NovelChapterInfo info) {
                    // setChapterInfo must come first because saveChapterList returns early while
                    // chapterInfo is null. saveChapterList runs before syncNovelItem, so the list
                    // is written under the key as it was before the names are refreshed.
                    setChapterInfo(info);
                    saveChapterList();
                    syncNovelItem();

                    callback.onSuccess();
                }

                @Override
                public void onFail(TranslateException exception) {
                    exception.printStackTrace();
                    callback.onFailure();
                }

                @Override
                public void onProcess(int progress) {
                }

                @Override
                public boolean shouldInterruptOnProcess(int progress) {
                    return false;
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            callback.onFailure();
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void loadChapterContent(final String url, final ChapterLoadCallback callback) {
        // Returns without calling the callback, so a caller's second request during a fetch gets
        // no response at all.
        if (isLoading) {
            return;
        }

        // 先检查本地缓存
        if (restoreChapterFromDisk(url)) {
            callback.onSuccess();
            // Runs after currentTextInfo was set by the restore, so it preloads the chapter after
            // the restored one.
            preloadNextChapter();

            if (currentTextInfo != null && preloader != null) {
            }

            return;
        }

        // 空链接
        if (TextUtils.isEmpty(url)) {
            Log.w("TransCodeManager", "loadChapterContent: url is null return");
            callback.onError(new TranslateException(-5));
            return;
        }

        if (isOffline()) {
            callback.onError(new TranslateException(-9));
            return;
        }

        // 目录链接
        if (isChapterListUrl(url)) {
            callback.onError(new TranslateException(-6));
            return;
        }

        // Set before the async call so that repeated taps during the fetch are dropped by the
        // check at the top.
        isLoading = true;
        try {
            loader.load(url, false, new ReadNovelAsyncLoader.LoadCallback() {
                @Override
                public void onSuccess(@NonNull Object result) {
                    onTextLoaded((NovelTextInfo) result);
                }

                public void onTextLoaded(@NonNull NovelTextInfo info) {
                    isLoading = false;
                    // showChapter posts the field updates to the UI thread instead of writing them
                    // here on the callback's thread.
                    showChapter(info, url);

                    // On a failed write, saveChapterToFile itself sends -3 to the callback, so
                    // onSuccess is called only on the success path.
                    if (saveChapterToFile(info, callback, false)) {
                        callback.onSuccess();
                    }

                    // 章节列表还没有时获取一下
                    loadChapterListIfNeeded();

                    // 预加载下一章
                    preloadNextChapter();

                    if (preloader != null && info != null) {
                    }
                }

                @Override
                public void onFail(TranslateException exception) {
                    isLoading = false;
                    exception.printStackTrace();
                    callback.onError(exception);
                }

                @Override
                public void onProcess(int progress) {
                }

                @Override
                public boolean shouldInterruptOnProcess(int progress) {
                    return false;
                }
            });
        } catch (Exception e) {
            // Reset here too, otherwise a loader that throws would leave every later foreground
            // load blocked.
            isLoading = false;
            e.printStackTrace();
            callback.onError(new TranslateException(-3));
        }
    }

    /**
     * 当前章的下一章
     */
    private void preloadNextChapter() {
        // Both callbacks are empty; a preload's only effect is the two cache files it writes.
        preloadChapterContent(currentTextInfo.getNextChapter(), new ChapterLoadCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(TranslateException e) {
            }
        });
    }

    /**
     * Unlike loadChapterContent, a hit in the cache returns without calling the callback. It never
     * changes the current chapter or isLoading, and it is not blocked by a foreground load.
     */
    public void preloadChapterContent(final String url, final ChapterLoadCallback callback) {
        // 检查缓存
        if (isChapterCached(url)) {
            return;
        }

        // 空链接
        if (TextUtils.isEmpty(url)) {
            Log.w("TransCodeManager", "loadChapterContentBg: url is null return");
            callback.onError(new TranslateException(-5));
            return;
        }

        if (isOffline()) {
            callback.onError(new TranslateException(-9));
            return;
        }

        // 目录链接
        if (isChapterListUrl(url)) {
            callback.onError(new TranslateException(-6));
            return;
        }

        try {
            loader.load(url, false, new ReadNovelAsyncLoader.LoadCallback() {
                @Override
                public void onSuccess(@NonNull Object result) {
                    onTextLoaded((NovelTextInfo) result);
                }

                public void onTextLoaded(@NonNull NovelTextInfo info) {
                    // The file names come from info.getCurrChapter(), not from the requested url,
                    // so a chapter is cached under the address the loader reports.
                    if (saveChapterToFile(info, callback, true)) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(TranslateException exception) {
                    // A failed preload is also recorded through the stats logger before the error
                    // is passed on.
                    DataSend.sendLogPair("47", "250");
                    exception.printStackTrace();
                    callback.onError(exception);
                }

                @Override
                public void onProcess(int progress) {
                }

                @Override
                public boolean shouldInterruptOnProcess(int progress) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new TranslateException(-3));
        }
    }

    private void showChapter(@NonNull final NovelTextInfo info, final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentUrl = url;
                currentTextInfo = info;
                // Marks the shared book as transcoded and publishes it to NovelChapterState,
                // creating the item on first use.
                createNovelItem();
            }
        });
    }

    private void loadChapterListIfNeeded() {
        // Skipped once a list is in memory, or after one background fetch succeeded.
        if (chapterInfo != null || !chapterListPending) {
            return;
        }
        initChapterList(new ChapterInitCallback() {
            @Override
            public void onSuccess() {
                chapterListPending = false;
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public boolean isOffline() {
        return !NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Case-insensitive. Either URL may contain the other followed by "/index" or "index", or the
     * two may be equal. For example, ".../book/12/index.html" against ".../book/12" matches by the
     * "/index" test, while ".../book/12/3.html" matches none.
     */
    public boolean isChapterListUrlMatch(String url, String chapUrl) {
        if (url != null && chapUrl != null) {
            String lowerUrl = url.toLowerCase();
            String linkLowerUrl = chapUrl.toLowerCase();
            return lowerUrl.contains(linkLowerUrl + "/index")
                    || lowerUrl.contains(linkLowerUrl + "index")
                    || linkLowerUrl.contains(lowerUrl + "/index")
                    || linkLowerUrl.contains(lowerUrl + "index")
                    || lowerUrl.equals(linkLowerUrl);
        }
        return false;
    }

    public boolean isChapterListUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Checked against both the loaded list's own URL and the list URL reported by the current
        // chapter, so it works before a list is loaded.
        return (chapterInfo != null && isChapterListUrlMatch(url, chapterInfo.getUrl()))
                || (currentTextInfo != null && isChapterListUrlMatch(url, currentTextInfo.getChapterListUrl()));
    }

    /**
     * True only when the current book key has a row in the table; this is the switch between the
     * book directory and tmp for every path.
     */
    public boolean hasNovelDir() {
        return TransCodeNovelTable.queryById(getNovelDirName()) != null;
    }

    /**
     * 加载时检查缓存
     */
    private boolean isChapterCached(String url) {
        // Both the text file and the tag file must exist; a single leftover file counts as not
        // cached.
        File tagFile;
        File contentFile;

        if (hasNovelDir()) {
            String tagPath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR
                    + getNovelDirName() + File.separator
                    + Md5Utils.md5String(url + "chapter_tag");
            String contentPath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR
                    + getNovelDirName() + File.separator
                    + Md5Utils.md5String(url);
            tagFile = new File(tagPath);
            contentFile = new File(contentPath);
            if (tagFile.exists() && contentFile.exists()) {
                return true;
            }
        } else {
            String tagPath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR
                    + TMP_DIR + Md5Utils.md5String(url + "chapter_tag");
            String contentPath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR
                    + TMP_DIR + Md5Utils.md5String(url);
            tagFile = new File(tagPath);
            contentFile = new File(contentPath);
            if (tagFile.exists() && contentFile.exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean restoreChapterFromDisk(String url) {
        try {
            // Runs first so that novelItem and chapterInfo are known before hasNovelDir picks the
            // directory to look in.
            ensureChapterList();

            if (hasNovelDir()) {
                String fullTagPath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR
                        + getNovelDirName() + File.separator
                        + Md5Utils.md5String(url + "chapter_tag");
                String fullFilePath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR
                        + getNovelDirName() + File.separator
                        + Md5Utils.md5String(url);
                File tagFile = new File(fullTagPath);
                File currentCacheFile = new File(fullFilePath);
                if (tagFile.exists() && currentCacheFile.exists()) {
                    // Only the tag JSON is parsed; the text file is checked for existence but not
                    // read here.
                    String str = TextFileUtils.readFileToString(fullTagPath);
                    NovelTextInfo info = GsonProvider.getGson().fromJson(str, NovelTextInfo.class);
                    if (info != null) {
                        currentTextInfo = info;
                        // In the book directory the requested URL becomes current, while the tmp
                        // branch below uses the chapter URL stored in the tag.
                        currentUrl = url;
                        showChapter(currentTextInfo, currentUrl);
                        return true;
                    }
                }
            } else {
                String fullTagPath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR
                        + TMP_DIR + Md5Utils.md5String(url + "chapter_tag");
                String fullFilePath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR
                        + TMP_DIR + Md5Utils.md5String(url);
                File tagFile = new File(fullTagPath);
                File currentCacheFile = new File(fullFilePath);
                if (tagFile.exists() && currentCacheFile.exists()) {
                    String str = TextFileUtils.readFileToString(fullTagPath);
                    NovelTextInfo info = GsonProvider.getGson().fromJson(str, NovelTextInfo.class);
                    if (info != null) {
                        currentTextInfo = info;
                        currentUrl = currentTextInfo.getCurrChapter();
                        showChapter(currentTextInfo, currentUrl);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 保证读了本地缓存的目录
     */
    public boolean ensureChapterList() {
        if (chapterInfo != null) {
            return true;
        }

        NovelItem book = NovelChapterState.getInstance().getBook();
        if (book != null) {
            this.novelItem = book;
            NovelChapterInfo info = loadChapterListFromCache();
            if (info != null) {
                setChapterInfo(info);
                syncNovelItem();
                return true;
            }
        }
        return false;
    }

    /**
     * 用章节列表的站点、书名、作者更新当前小说
     */
    private void syncNovelItem() {
        // Must run after chapterInfo is set. Changing site, name or author changes what
        // getNovelKey returns, and so the directory used afterwards.
        if (novelItem != null) {
            novelItem.setSite(chapterInfo.getSite());
            novelItem.setName(chapterInfo.getName());
            novelItem.setAuthor(chapterInfo.getAuthor());
            NovelChapterState.getInstance().setBook(novelItem);
        }
    }

    private void createNovelItem() {
        if (novelItem == null) {
            novelItem = new NovelItem();
        }
        novelItem.setTransCodeNovel(true);
        NovelChapterState.getInstance().setBook(novelItem);
    }

    /**
     * 存储章节列表
     */
    private void saveChapterList() {
        // Writes into whatever directory getCacheDirPath currently picks; after the book is added
        // to the table the same call writes into the book directory.
        if (chapterInfo == null) {
            return;
        }
        ensureCacheDir();
        TextFileUtils.writeStringToFile(GsonProvider.getGson().toJson(chapterInfo), getChapterListPath(), false);
    }

    private void ensureCacheDir() {
        File tagFileDir = new File(getCacheDirPath());
        if (!tagFileDir.exists()) {
            boolean result = tagFileDir.mkdirs();
            // A failed mkdirs is only logged; the later writes then fail and are reported through
            // their own results.
            if (!result) {
                Log.w("TransCodeManager", "writeChapterContent: mkdir fail");
            }
        }
    }

    public String getNovelDirName() {
        // Uses the novelItem key when an item exists, which is null if the item lacks site, name
        // or author. With no item it uses the table key built from chapterInfo.
        return novelItem != null ? getNovelKey(novelItem) : TransCodeNovelTable.buildChapterKey(chapterInfo);
    }

    public String getNovelKey(NovelItem item) {
        // MD5 of site, name and author joined with no separator, so the same three fields always
        // give the same directory name.
        return item != null && isNovelItemValid(item) ? Md5Utils.md5String(item.getSite() + item.getName() + item.getAuthor()) : null;
    }

    public static boolean isNovelItemValid(NovelItem item) {
        return item != null && !TextUtils.isEmpty(item.getSite()) && !TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getAuthor());
    }

    /**
     * 把NovelTextInfo对象写到缓存文件中
     * <p/>
     * * transcode/bookKey/url ： 文本内容
     * * transcode/bookKey/url+"chapter_tag" : 章节内容(NovelTextInfo对象，转了json后丢到这里)
     * * transcode/bookKey/chapter_list : 整本书的目录
     * <p/>
     * 如果是已经收藏了的小说，放在小说名的目录下
     * 如果是没收藏的小说，放在tmp这个目录下
     */
    public boolean saveChapterToFile(NovelTextInfo info, ChapterLoadCallback callback, boolean isNext) {
        // Creates the directory before both writes, because writeStringToFile is given a full path
        // inside it.
        ensureCacheDir();

        String filePath = getChapterFilePath(info, isNext);
        String tagFilePath = getChapterTagPath(info, isNext);

        File file = new File(filePath);
        File tagFile = new File(tagFilePath);

        // Returns true without rewriting when both files already exist, so re-reading or repeated
        // preloads cost no writes.
        if (file.exists() && tagFile.exists()) {
            // 已经缓存过这章了，就不要重复写
            return true;
        }

        // Text is written first because the next step clears the content from info before the
        // metadata is serialized.
        boolean successA = TextFileUtils.writeStringToFile(formatContent(info), filePath, false);

        // NovelTextInfo的小说正文没用了
        // 这里先置空，然后文本由filePath存，文本外的信息用tagFilePath存
        info.setNovelContent(null);
        boolean successB = TextFileUtils.writeStringToFile(GsonProvider.getGson().toJson(info), tagFilePath, false);

        // If only one write succeeded, that file stays on disk; isChapterCached still reports the
        // chapter as uncached, and the next load tries again.
        if (!successA || !successB) {
            Log.d("TransCodeManager", "saveContentToFile: fail isNext = " + isNext);
            if (callback != null) {
                callback.onError(new TranslateException(-3));
            }
            return false;
        }

        return true;
    }
    private String formatContent(NovelTextInfo info) {
        String txt = info.getNovelContent();
        // Newlines are removed from the title so it takes exactly one line above the text.
        String title = info.getTitle().replaceAll("\n", "");
        if (!TextUtils.isEmpty(title)) {
            txt = title + "\n" + txt;
        }
        // Known entities are mapped before the catch-all "&[a-zA-Z]*;" strips the rest. Because
        // "&amp;" is mapped first, "&amp;ldquo;" becomes "&ldquo;" and is then removed, not turned
        // into a quote. The last step collapses "a\n\n\nb" to "a\nb".
        return txt.replaceAll("&ldquo;", "“")
                .replaceAll("&rdquo;", "”")
                .replaceAll("&hellip;", "…")
                .replaceAll("&mdash;", "—")
                .replaceAll("&permil;", "‰")
                .replaceAll("&reg;", "®")
                .replaceAll("&amp;", "&")
                .replaceAll("&yen;", "￥")
                .replaceAll("&[a-zA-Z]*;", "")
                .replaceAll("<br>|<br />|<br/>|<BR>|<BR />|<BR/>", "\n")
                .replaceAll("\n{2,}", "\n");
    }

    /**
     * 章节缓存的文件路径
     */
    public String getChapterFilePath(NovelTextInfo info, boolean isNext) {
        // The name is the MD5 of the chapter's own URL; isNext does not affect the path.
        String url = info.getCurrChapter();
        return hasNovelDir() ? PathManager.getInternalFilesDir() + TRANS_CODE_DIR + getNovelDirName()
                + File.separator + Md5Utils.md5String(url)
                : (PathManager.getInternalFilesDir() + TRANS_CODE_DIR + TMP_DIR + Md5Utils.md5String(url));
    }

    public String getCurrentFilePath() {
        // Same scheme as getChapterFilePath, applied to currentUrl, giving the text file of the
        // chapter now shown.
        return hasNovelDir() ? PathManager.getInternalFilesDir() + TRANS_CODE_DIR + getNovelDirName()
                + File.separator + Md5Utils.md5String(currentUrl)
                : (PathManager.getInternalFilesDir() + TRANS_CODE_DIR + TMP_DIR + Md5Utils.md5String(currentUrl));
    }

    private String getChapterTagPath(NovelTextInfo info, boolean isNext) {
        String url = info.getCurrChapter();
        // tag文件也放在一起
        return hasNovelDir() ? PathManager.getInternalFilesDir() + TRANS_CODE_DIR + getNovelDirName()
                + File.separator + Md5Utils.md5String(url + "chapter_tag")
                : (PathManager.getInternalFilesDir() + TRANS_CODE_DIR + TMP_DIR + Md5Utils.md5String(url + "chapter_tag"));
    }

    public String getChapterListPath() {
        // The name is fixed for each directory, so tmp holds a single list shared by every book
        // not on the bookshelf, and the last one saved replaces the previous.
        return hasNovelDir() ? PathManager.getInternalFilesDir() + TRANS_CODE_DIR + getNovelDirName()
                + File.separator + Md5Utils.md5String("chapter_list")
                : (PathManager.getInternalFilesDir() + TRANS_CODE_DIR + TMP_DIR + Md5Utils.md5String("chapter_list"));
    }

    public String getCacheDirPath() {
        return hasNovelDir() ?
                PathManager.getInternalFilesDir() + TRANS_CODE_DIR + getNovelDirName() + File.separator :
                (PathManager.getInternalFilesDir() + TRANS_CODE_DIR + TMP_DIR);
    }

    public NovelTextInfo getCurrentTextInfo() {
        return currentTextInfo;
    }

    public void addToBookshelf(final AddBookCallback callback) {
        // Refuses before any network call if chapterInfo does not pass the table's validity check.
        if (!TransCodeNovelTable.isChapterInfoValid(chapterInfo)) {
            callback.onAddFailed("该网页书签暂时无法添加至书架，请稍后再试");
            return;
        }
        final AddCardItemCommand addCommand = AddNovelRequestManager.getInstance(context).addTransCodeNovel(
                context, "novel", getNovelDirName(), chapterInfo.getName(),
                chapterInfo.getAuthor(), currentUrl, chapterInfo.getSite());
        AddNovelRequestManager.getInstance(context).addListener(new AddNovelRequestManager.OnResponseListener() {
            @Override
            public void onRequestStart(int requestCode, AddCardItemCommand command) {
            }

            @Override
            public void onRequestSuccess(JSONObject result, int requestCode, AddCardItemCommand command) {
                // The listener is shared with other requests, so it acts only on request code 1001
                // and this exact command object, then unregisters itself.
                if (requestCode == 1001 && command == addCommand) {
                    AddNovelRequestManager.getInstance(context).removeListener(this);
                    // Once the row exists, hasNovelDir holds whenever getNovelDirName returns the
                    // same id, and saveChapterList then writes the list into the book directory.
                    if (addToDb()) {
                        saveChapterList();
                        callback.onAdded();
                    } else {
                        callback.onAddFailed("添加失败，请重试");
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, AddCardItemCommand command) {
                if (requestCode == 1001 && command == addCommand) {
                    AddNovelRequestManager.getInstance(context).removeListener(this);
                    callback.onAddFailed("网络错误，请重试");
                }
            }
        });
    }

    /**
     * 加入本地书架（数据库）
     */
    public boolean addToDb() {
        try {
            // Any exception is caught, so a missing current chapter also ends in false.
            if (chapterInfo == null) {
                return false;
            }

            TransCodeNovelItem item = new TransCodeNovelItem();
            // The row id is the table key built from chapterInfo, which is the value hasNovelDir
            // looks up whenever no novelItem is set.
            item.setId(TransCodeNovelTable.buildChapterKey(chapterInfo));
            item.setSite(chapterInfo.getSite());
            item.setBook(chapterInfo.getName());
            item.setAuthor(chapterInfo.getAuthor());

            item.setChapterListUrl(currentTextInfo.getChapterListUrl());
            item.setUrl(currentUrl);
            item.setTimestamp(System.currentTimeMillis());
            TransCodeNovelTable.save(item);
            Log.d("TransCodeManager", "add2db: finish");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void clearCache() {
        // Deletes only the tmp directory; chapters cached for books on the bookshelf are kept.
        String tmpPath = PathManager.getInternalFilesDir() + TRANS_CODE_DIR + TMP_DIR;
        FileCopyUtils.deleteFile(new File(tmpPath));
    }

}

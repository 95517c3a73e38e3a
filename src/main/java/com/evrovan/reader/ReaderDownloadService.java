/*
 * Caches novel chapters in the background as an Android service. Callers bind through
 * DownloadBinder, register observers and current-book ids, then call downloadBook for free chapter
 * lists or downloadAuthBook for chapters fetched by key. An accepted request is keyed by a
 * notification id derived from the book id, and mDownloadMap holds that id while the download
 * runs, so a second request with the same id is dropped. Work runs on a five-thread pool in
 * batches of 20 chapters, saving the cached chapter index to CardDbAdapter and posting progress
 * and result messages to DownloadHandler. The handler updates the notification, shows toasts and
 * notifies observers, and on a result frees the id.
 */
package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.utils.AuthBookDownloadUtils;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.view.ReadLengthCallback;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PriorityThread;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 书籍缓存Service
 */

public class ReaderDownloadService extends Service {
    private static final String TAG = "ReaderDownloadService";
    private Context mContext;

    /**
     * Values of Message.what that the worker tasks post to DownloadHandler; MSG_SET_PROGRESS
     * carries a percent, and the other two end a download.
     */
    private static final int MSG_CACHE_FAILED = 1;
    private static final int MSG_CACHE_SUCCEED = 2;
    private static final int MSG_SET_PROGRESS = 3;
    /**
     * Set when a bookrack observer is registered and cleared by the next progress message, which
     * then refreshes the bookrack even for a download it already showed.
     */
    private boolean mBookrackBindFlag;
    private BookRackActivity.BookRackObserver mBookRackObServer;

    // 缓存过程中用通知提示进度
    private NotificationManager nm;
    /**
     * Worker threads only post messages to this handler, so notification, toast and observer calls
     * all happen on the handler's thread.
     */
    private DownloadHandler mHandler;
    private ReaderActivity.ReaderActionListener mReaderObserver;
    /**
     * Book ids that the handler compares with mDownloadMap values to decide whether the reader
     * observer and the novel detail observer hear about a download.
     */
    private String mReaderBookId;
    private String mCurrentNovelVrBookId;
    private ReadLengthCallback mNovelDetailVrObserver;

    /**
     * At most five downloads run at once, and later tasks wait in the pool's queue. Each thread is
     * a PriorityThread named with a counter starting at 1.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(5,
            new ThreadFactory() {
                private AtomicInteger threadCounter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new PriorityThread(r, "ReaderDownload Thread #" + threadCounter.getAndIncrement());
                }
            });

    // 正在缓存的书，缓存结束（成功或失败）后才会被remove掉
    private Map<Integer, String> mDownloadMap = new HashMap<Integer, String>();
    /**
     * Per notification id, records whether the bookrack was already refreshed for this download.
     * It is put false when the download starts and set true by the download's first progress
     * message.
     */
    private Map<Integer, Boolean> mDownloadStatusMap = new HashMap<>();

    /**
     * Starts the service with an explicit intent limited to this app's package. Any exception from
     * startService is printed and swallowed, so callers get no error.
     */
    public static void start(@NonNull Context context) {
        try {
            Intent startServiceIntent = new Intent(context, ReaderDownloadService.class);
            startServiceIntent.setPackage(context.getPackageName());
            context.startService(startServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // 获取NotificationManager的实例
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Looper.myLooper() is the looper of the thread running onCreate, which for a service is
        // the main thread, so handleMessage runs there.
        mHandler = new DownloadHandler(Looper.myLooper(), mContext);
    }

    @Override
    public void onDestroy() {
        // shutdown lets running and queued downloads finish but rejects new tasks; calling execute
        // after this throws RejectedExecutionException.
        mExecutorService.shutdown();
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose getService hands back this instance, so bound
        // callers invoke the download and setter methods directly.
        return new DownloadBinder();
    }

    public class DownloadBinder extends Binder {
        public ReaderDownloadService getService() {
            return ReaderDownloadService.this;
        }
    }

    public void setCurrentReadingBook(String readerBookId) {
        this.mReaderBookId = readerBookId;
    }

    public void setCurrentNovelVrBook(String bookId) {
        this.mCurrentNovelVrBookId = bookId;
    }

    public void setReaderObserver(ReaderActivity.ReaderActionListener readerObserver) {
        this.mReaderObserver = readerObserver;
    }

    /**
     * Also sets mBookrackBindFlag, so the next progress message of any running download refreshes
     * the newly registered bookrack.
     */
    public void setBookRackObserver(BookRackActivity.BookRackObserver bookRackObServer) {
        mBookrackBindFlag = true;
        this.mBookRackObServer = bookRackObServer;
    }

    public void setNovelDetailVrObserver(ReadLengthCallback observer) {
        this.mNovelDetailVrObserver = observer;
    }

    /**
     * Returns the live map, not a copy. The cast holds because the field is created as a HashMap
     * and never reassigned, and any change by the caller alters which ids count as running.
     */
    public HashMap<Integer, String> getDownloadMap() {
        return (HashMap<Integer, String>) this.mDownloadMap;
    }

    public void downloadBook(final NovelItem novelItem, final ArrayList<FreeChapterItem> chapterItemList,
                             int startIndex, int maxChapterCount, final boolean fromDb) {
        // When ListUtils2 reports the list empty, nothing happens: no toast is shown and no id is
        // reserved.
        if (!ListUtils2.isEmpty(chapterItemList)) {
            int length = novelItem.getId().length();
            // An id shorter than five characters cannot supply the four characters used for the
            // notification id, so the request is refused with a toast.
            if (length < 5) {
                ToastUtils.showToast(SogouApplication.getInstance(), R.string.pre_download_failed);
                return;
            }
			// 以绝对书id的倒数第2-5位作为notificationId进行管理
            final int notificationId = Integer.valueOf(novelItem.getId().substring(length - 5, length - 1));
            final String name = novelItem.getName();

            // Without a network, or while a download with the same notification id is still
            // running, the request is dropped silently. Two books whose ids share those four
            // characters therefore block each other.
            if (!BookDownloadUtil.checkNetworkConnected()
                    || mDownloadMap.containsKey(notificationId)) {
                return;
            }
            // The id is reserved here, on the calling thread before the task is queued, which is
            // what makes the duplicate check above work. Only the handler's result branches remove
            // it.
            mDownloadMap.put(notificationId, novelItem.getId());
            mDownloadStatusMap.put(notificationId, false);

            ToastUtils.showToast(SogouApplication.getInstance(), name + "开始缓存");

            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    float percent = 0;
                    int startChapterIndex;
                    // In database mode the start is the stored cached chapter index, and if
                    // reading it throws, caching restarts at chapter 0. Otherwise the caller's
                    // startIndex is used.
                    if (fromDb) {
                        try {
                            CardDbAdapter adapter = CardDbAdapter.getInstance(mContext);
                            startChapterIndex = adapter.getHasCachedChapterIndex(novelItem.getId());
                            DebugLog.log(TAG, "downloadBook run() called with: startChapterIndex="
                                    + startChapterIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            startChapterIndex = 0;
                        }
                    } else {
                        startChapterIndex = startIndex;
                    }
                    final int totalChapter = chapterItemList.size();
                    int chapterCount = totalChapter - startChapterIndex;
                    // An explicit range always goes on to batching, while database mode needs at
                    // least two chapters left.
                    if (chapterCount > 1 || !fromDb) {
                        int modChapter;
                        int loop;
                        // 每批缓存20章
                        if (chapterCount < 20) {
                            modChapter = chapterCount;
                            loop = 0;
                        } else if (chapterCount <= maxChapterCount) {
                            loop = chapterCount / 20;
                            modChapter = chapterCount % 20;
                        } else if (maxChapterCount < chapterCount) {
                            loop = maxChapterCount / 20;
                            modChapter = loop == 0 ? maxChapterCount : 0;
                            chapterCount = modChapter;
                        } else {
                            loop = 0;
                            modChapter = 0;
                        }
                        DebugLog.log(TAG, "loop=" + loop);
                        // On the single-batch path, a failure rewrites the unchanged start index
                        // in database mode. A success marks the book fully cached with index
                        // totalChapter - 1 in database mode.
                        if (loop == 0) {
                            if (!BookDownloadUtil.downloadChapterBatch(novelItem, chapterItemList, chapterCount, startChapterIndex)) {
                                sendResultMessage(notificationId, false);
                                if (fromDb) {
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex);
                                }
                            } else {
                                if (fromDb) {
                                    CardDbAdapter.getInstance(mContext).setAllCached(novelItem.getId());
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), totalChapter - 1);
                                } else {
                                    // With an explicit range the stored index is startChapterIndex
                                    // + modChapter; for example, start 10 with 5 chapters stores
                                    // 15.
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex + modChapter);
                                }
                                sendResultMessage(notificationId, true);
                            }
                            return;
                        } else if (loop > 0) {
                            int i = 0;
                            for (; i < loop; i++) {
                                if (!BookDownloadUtil.downloadChapterBatch(novelItem, chapterItemList,
                                        20,
                                        i * 20 + startChapterIndex)) {
                                    DebugLog.log(TAG, "cacheChapters failed at chapter = "
                                            + (i * 20 + startChapterIndex));
                                    // Stores the index of the last chapter of the last batch that
                                    // succeeded. With start 0 and a failure at i = 2, it stores
                                    // 39. A failure on the first batch stores start - 1, but never below 0.
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), Math.max(startChapterIndex + i * 20 - 1, 0));
                                    sendResultMessage(notificationId, false);
                                    return;
                                }
                                // Progress counts only the full batches. With loop 4 it reports
                                // 25, 50, 75 and 100, and the remainder batch sends no progress.
                                percent += (float) 100 / loop;
                                DebugLog.log(TAG, "percent = " + percent);

                                // Each progress message carries the name, the percent and the
                                // parcelable book, so the handler can build the notification and
                                // its activity intent.
                                Message message = mHandler.obtainMessage(MSG_SET_PROGRESS);
                                Bundle bundle = new Bundle();
                                bundle.putString("name", name);
                                bundle.putFloat("percent", percent);
                                bundle.putParcelable("bookInfo", novelItem);
                                message.setData(bundle);
                                message.arg1 = notificationId;
                                mHandler.sendMessage(message);
                            }
                            // Every failing batch returns inside the loop, so reaching here means
                            // all full batches succeeded; with no remainder, the download is
                            // complete.
                            if (i == loop && modChapter == 0) {
                                if (fromDb) {
                                    CardDbAdapter.getInstance(mContext).setAllCached(novelItem.getId());
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), totalChapter - 1);
                                } else {
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex + i * 20 + modChapter);
                                }
                                sendResultMessage(notificationId, true);
                                return;
                            }
                            else {
                                // The remainder batch starts right after the last full batch, at
                                // startChapterIndex + loop * 20.
                                if (!BookDownloadUtil.downloadChapterBatch(novelItem, chapterItemList, modChapter, i * 20 + startChapterIndex)) {
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex + i * 20 - 1);
                                    sendResultMessage(notificationId, false);
                                } else {
                                    if (fromDb) {
                                        CardDbAdapter.getInstance(mContext).setAllCached(novelItem.getId());
                                        CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), totalChapter - 1);
                                    } else {
                                        CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex + i * 20 + modChapter);
                                    }
                                    sendResultMessage(notificationId, true);
                                }
                                return;
                            }
                        }
                    } else {
                        // Database mode with at most one chapter left fetches nothing, marks the
                        // book fully cached and reports a success.
                        CardDbAdapter.getInstance(mContext).setAllCached(novelItem.getId());
                        CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), totalChapter - 1);
                        sendResultMessage(notificationId, true);
                    }
                }

                // Posts a result message whose arg1 is the notification id, which the handler uses
                // to update that notification and free the id in mDownloadMap. Name and book come
                // from the enclosing method's final variables.
                private void sendResultMessage(int notificationId, boolean succeed) {
                    Message message;
                    if (succeed) {
                        message = mHandler.obtainMessage(MSG_CACHE_SUCCEED);
                    } else {
                        message = mHandler.obtainMessage(MSG_CACHE_FAILED);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    DebugLog.log(TAG, "***downloadBook id=" + novelItem.getId());
                    bundle.putParcelable("bookInfo", novelItem);
                    message.setData(bundle);
                    message.arg1 = notificationId;
                    mHandler.sendMessage(message);
                    DebugLog.log(TAG, "sendResultMessage message.arg1 =" + message.arg1);
                }
            });
        }
    }

    /**
     * Follows downloadBook's flow for paid chapters, with these differences: there is no
     * empty-list check, and each batch is requested by the ckey of its first chapter. A batch
     * counts as done only when that call returns 200, and without the database the count is capped
     * at maxChapterCount before batching.
     */
    public void downloadAuthBook(final NovelItem novelItem, final ArrayList<AuthChapterItem> chapterItemList, int chapterStartIndex, int maxChapterCount, final boolean fromDb) {
        int length = novelItem.getId().length();
        if (length < 5) {
            ToastUtils.showToast(SogouApplication.getInstance(), R.string.pre_download_failed);
            return;
        }
        // Uses the same four characters as downloadBook, but getNotificationIdForAuthBook converts
        // letters instead of requiring digits.
        final int notificationId = getNotificationIdForAuthBook(novelItem.getId().substring(length - 5, length - 1));
        final String name = novelItem.getName();

        if (!BookDownloadUtil.checkNetworkConnected()
                || mDownloadMap.containsKey(notificationId)) {
            return;
        }
        mDownloadMap.put(notificationId, novelItem.getId());
        mDownloadStatusMap.put(notificationId, false);

        ToastUtils.showToast(SogouApplication.getInstance(), name + "开始缓存");

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable ends the task with a failure result message, which releases the id
                // in mDownloadMap. This also covers
                // chapterItemList.get(startChapterIndex) when the start index is at or beyond the
                // list size.
                try {
                    float percent = 0;
                    int startChapterIndex;
                    int chapterCount;
                    final int totalChapter = chapterItemList.size();

                    if (fromDb) {
                        try {
                            CardDbAdapter adapter = CardDbAdapter.getInstance(mContext);
                            startChapterIndex = adapter.getHasCachedChapterIndex(novelItem.getId());
                            DebugLog.log(TAG, "downloadBook run() called with: startChapterIndex="
                                    + startChapterIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            startChapterIndex = 0;
                        }
                    } else {
                        startChapterIndex = chapterStartIndex;
                    }

                    // Because of this cap, an explicit range never reaches the maxChapterCount <
                    // chapterCount branch below. For example, 100 chapters left with max 50
                    // becomes chapterCount 50, loop 2 and modChapter 10.
                    if(fromDb){
                        chapterCount = totalChapter - startChapterIndex;
                    } else {
                        if(maxChapterCount < (totalChapter - startChapterIndex)){
                            chapterCount = maxChapterCount;
                        } else {
                            chapterCount = totalChapter - startChapterIndex;
                        }
                    }

                    if (chapterCount > 1 || !fromDb) {
                        int modChapter;
                        int loop;
                        // 每批缓存20章
                        if (chapterCount < 20) {
                            modChapter = chapterCount;
                            loop = 0;
                        } else if (chapterCount <= maxChapterCount) {
                            loop = chapterCount / 20;
                            modChapter = chapterCount % 20;
                        } else if (maxChapterCount < chapterCount) {
                            loop = maxChapterCount / 20;
                            modChapter = 0;
                        } else {
                            loop = 0;
                            modChapter = 0;
                        }
                        DebugLog.log(TAG, "loop=" + loop);
                        if (loop == 0) {
                            // One request fetches chapterCount chapters starting from the key of
                            // chapter startChapterIndex, and any status other than 200 counts as a
                            // failure.
                            if (200 != AuthBookDownloadUtils.downloadAuthChapters(novelItem, chapterItemList.get(startChapterIndex).getCkey(), chapterCount)) {
                                sendResultMessage(notificationId, false);
                                if (fromDb) {
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex);
                                }
                            } else {
                                if (fromDb) {
                                    CardDbAdapter.getInstance(mContext).setAllCached(novelItem.getId());
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), totalChapter - 1);
                                } else {
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex + modChapter);
                                }
                                sendResultMessage(notificationId, true);
                            }
                            return;
                        } else if (loop > 0) {
                            int i = 0;
                            for (; i < loop; i++) {
                                // Batch i passes the key of chapter i * 20 + startChapterIndex
                                // with a count of 20.
                                if (200 != AuthBookDownloadUtils.downloadAuthChapters(novelItem, chapterItemList.get(i * 20 + startChapterIndex).getCkey(),
                                        20)) {
                                    DebugLog.log(TAG, "cacheChapters failed at chapter = "
                                            + (i * 20 + startChapterIndex));
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), Math.max(startChapterIndex + i * 20 - 1, 0));
                                    sendResultMessage(notificationId, false);
                                    return;
                                }
                                percent += (float) 100 / loop;
                                DebugLog.log(TAG, "percent = " + percent);

                                Message message = mHandler.obtainMessage(MSG_SET_PROGRESS);
                                Bundle bundle = new Bundle();
                                bundle.putString("name", name);
                                bundle.putFloat("percent", percent);
                                bundle.putParcelable("bookInfo", novelItem);
                                message.setData(bundle);
                                message.arg1 = notificationId;
                                mHandler.sendMessage(message);
                            }
                            if (i == loop && modChapter == 0) {
                                if (fromDb) {
                                    CardDbAdapter.getInstance(mContext).setAllCached(novelItem.getId());
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), totalChapter - 1);
                                } else {
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex + i * 20 + modChapter);
                                }
                                sendResultMessage(notificationId, true);
                                return;
                            }
                            else {
                                // The remainder of modChapter chapters is requested from the key
                                // of chapter startChapterIndex + loop * 20.
                                if (200 != AuthBookDownloadUtils.downloadAuthChapters(novelItem, chapterItemList.get(i * 20 + startChapterIndex).getCkey(), modChapter)) {
                                    CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex + i * 20 - 1);
                                    sendResultMessage(notificationId, false);
                                } else {
                                    if (fromDb) {
                                        CardDbAdapter.getInstance(mContext).setAllCached(novelItem.getId());
                                        CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), totalChapter - 1);
                                    } else {
                                        CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), startChapterIndex + i * 20 + modChapter);
                                    }
                                    sendResultMessage(notificationId, true);
                                }
                                return;
                            }
                        }
                    } else {
                        CardDbAdapter.getInstance(mContext).setAllCached(novelItem.getId());
                        CardDbAdapter.getInstance(mContext).setHasCachedChapterIndex(novelItem.getId(), totalChapter - 1);
                        sendResultMessage(notificationId, true);
                    }
                } catch (Throwable error) {
                    //舍弃异常
                    sendResultMessage(notificationId, false);
                }
            }

            private void sendResultMessage(int notificationId, boolean succeed) {
                Message message;
                if (succeed) {
                    message = mHandler.obtainMessage(MSG_CACHE_SUCCEED);
                } else {
                    message = mHandler.obtainMessage(MSG_CACHE_FAILED);
                }
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                DebugLog.log(TAG, "***downloadBook id=" + novelItem.getId());
                bundle.putParcelable("bookInfo", novelItem);
                message.setData(bundle);
                message.arg1 = notificationId;
                mHandler.sendMessage(message);
                DebugLog.log(TAG, "sendResultMessage message.arg1 =" + message.arg1);
            }
        });
    }

    /**
     * 获取收费书notificationId
     */
    private int getNotificationIdForAuthBook(String id) {
        // Builds a decimal string from the four characters: digits are kept, letters become
        // two-digit codes from getDigitForChar, and anything else is skipped. For "12ab" this
        // gives "121011", so the id is 121011. At most eight digits result, which fits an int; if
        // no character is a digit or letter, parseInt throws NumberFormatException.
        StringBuilder stringBuilder = new StringBuilder();
        int length = id.length();
        char charArr;
        for(int i = 0; i < length; ++i){
            charArr = id.charAt(i);
            if(Character.isDigit(charArr)){
                stringBuilder.append(charArr);
            } else if(Character.isLetter(charArr)){
                stringBuilder.append(getDigitForChar(charArr));
            }
        }
        return Integer.parseInt(stringBuilder.toString());
    }

    /**
     * Maps a or A to "10" through f or F to "15", like hexadecimal digit values, and every other
     * letter to "16".
     */
    private String getDigitForChar(char character) {
        String str;
        if ('a'!= character && 'A' != character) {
            if ('b' != character && 'B' != character) {
                if ('c' != character && 'C' != character) {
                    if ('d' != character && 'D' != character) {
                        if ('e' != character && 'E' != character) {
                            if ('f' != character && 'F' != character) {
                                str = "16";
                            } else {
                                str = "15";
                            }
                        } else {
                            str = "14";
                        }
                    } else {
                        str = "13";
                    }
                } else {
                    str = "12";
                }
            } else {
                str = "11";
            }
        } else {
            str = "10";
        }
        return str;
    }

    /**
     * Handles the three message kinds on its looper, reading arg1 as both the notification id and
     * the key into mDownloadMap and mDownloadStatusMap.
     */
    class DownloadHandler extends Handler {
        private Context context;

        public DownloadHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The intent and PendingIntent are built for every message. Using arg1 as the request
            // code keeps PendingIntents of different downloads apart; with flags 0, a matching
            // existing one keeps its original extras.
            Intent intent = createIntent(msg);
            PendingIntent contentIntent = PendingIntent.getActivity(context, msg.arg1, intent, 0);
            if (msg != null) {
                switch (msg.what) {
                    case MSG_CACHE_FAILED:
                        DebugLog.log(TAG, "MSG_CACHE_FAILED");
                        // Any exception in this branch is printed and swallowed, and the steps
                        // after it, including the map removals, are skipped.
                        try {
                            showResultNotification(msg, msg.getData().getString("name"), "缓存失败", contentIntent);
                            if (mBookRackObServer != null) {
                                mBookRackObServer.onDataChanged();
                            }
                            DebugLog.log("marlo", "ReaderDownloadService handleMessage id = " + mDownloadMap.get(msg.arg1));
                            // equals is called on the stored id, so the comparison still runs when
                            // mReaderBookId is null.
                            if (mDownloadMap.get(msg.arg1).equals(mReaderBookId)) {
                                if (null != mReaderObserver) {
                                    mReaderObserver.onFailure();
                                }
                            }
                            mDownloadMap.remove(msg.arg1);
                            mDownloadStatusMap.remove(msg.arg1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_CACHE_SUCCEED:
                        DataSend.sendLogPair("49", "6");
                        UmengStat.onEvent("book_request_cache_finish");
                        // Removes the ongoing progress notification; showResultNotification then
                        // posts a dismissable one under the same id.
                        nm.cancel(msg.arg1);
                        DebugLog.log(TAG, "MSG_CACHE_SUCCEED");
                        if (mBookRackObServer != null) {
                            mBookRackObServer.onDataChanged();
                        }
                        showResultNotification(msg, msg.getData().getString("name"), "缓存完成", contentIntent);
                        if (mDownloadMap.get(msg.arg1).equals(mReaderBookId)) {
                            if (null != mReaderObserver) {
                                DebugLog.log(TAG, "MSG_CACHE_SUCCEED, notify ReaderObserver");
                                mReaderObserver.onFailure();
                            }
                        }
                        // The novel detail observer is told only about successful downloads of
                        // mCurrentNovelVrBookId.
                        if (mDownloadMap.get(msg.arg1).equals(mCurrentNovelVrBookId)) {
                            if (null != mNovelDetailVrObserver) {
                                DebugLog.log(TAG, "MSG_CACHE_SUCCEED ,notify NovelDetailVrObserver");
                                mNovelDetailVrObserver.onComplete();
                            }
                        }
                        // Removing the id lets a new download with the same id start.
                        mDownloadMap.remove(msg.arg1);
                        mDownloadStatusMap.remove(msg.arg1);
                        break;
                    case MSG_SET_PROGRESS:
                        DebugLog.log(TAG, "MSG_SET_PROGRESS");
                        String title = msg.getData().getString("name");
                        int progress = (int) msg.getData().getFloat("percent");
                        // 当下载器绑定之后，刷新书架数据显示下载状态
                        if (!mDownloadStatusMap.get(msg.arg1) || mBookrackBindFlag) {
                            mDownloadStatusMap.put(msg.arg1, true);
                            if (mBookRackObServer != null) {
                                mBookRackObServer.onDataChanged();
                            }
                            mBookrackBindFlag = false;
                        }
                        showProgressNotification(msg, title, progress, contentIntent);
                        // Every progress message for the book currently open in the reader calls
                        // onSuccess.
                        if (mDownloadMap.get(msg.arg1).equals(mReaderBookId)) {
                            if (null != mReaderObserver) {
                                mReaderObserver.onSuccess();
                            }
                        }
                        break;
                }
            }
        }

        /**
         * Posts or updates an ongoing, non-dismissable notification with a 0 to 100 bar under the
         * download's id, and each progress message replaces the previous one. High priority is set
         * only from API 16.
         */
        @SuppressLint("NewApi")
        private void showProgressNotification(Message msg, String title, int progress, PendingIntent contentIntent) {
            Notification n;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.top_bar_logo)
                    .setContentTitle(title)
                    .setContentText("缓存" + progress + "%")
                    .setProgress(100, progress, false).setAutoCancel(false)
                    .setTicker(title + "开始缓存").setOngoing(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_HIGH);
                n = builder.build();
            } else {
                n = builder.build();
            }
            // A failure to post is printed and ignored, so the handler still goes on to notify the
            // reader observer.
            try {
                nm.notify(msg.arg1, n);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        /**
         * Posts an auto-cancelling notification with the result text, replacing the one with the
         * same id, then shows a toast. A success shows only "缓存完成", while a failure prefixes the
         * book title.
         */
        @SuppressLint("NewApi")
        private void showResultNotification(Message msg, String title, String contentString, PendingIntent contentIntent) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.top_bar_logo)
                    .setContentTitle(title)
                    .setContentText(contentString).setAutoCancel(true)
                    .setTicker(title + contentString);
            Notification n = builder.build();
            try {
                nm.notify(msg.arg1, n);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (contentString.equals("缓存完成")) {
                ToastUtils.showToast(SogouApplication.getInstance(), contentString);
            } else {
                ToastUtils.showToast(SogouApplication.getInstance(), title + contentString);
            }
        }

        /**
         * Passes the book parcel from the message to DownloadBookActivity with a flag marking a
         * notification launch. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
         * notification rather than from an activity.
         */
        private Intent createIntent(Message msg) {
            final Intent intent = new Intent(context, DownloadBookActivity.class);
            intent.putExtra(
                    "com.evrovan.activity.src.book_info_entity",
                    (NovelItem) (msg.getData()
                            .getParcelable("bookInfo")));
            intent.putExtra("start_from_notification", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}

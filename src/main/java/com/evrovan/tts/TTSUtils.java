/*
 * Downloads, unpacks and verifies the offline speech engine files, and stores the speech
 * preferences. downloadTTSDict starts a download and calls registerTTSReceiver. That method either
 * unpacks an archive the download manager already has, or registers one shared receiver that
 * relays download events to the static listener list and unpacks on success. Unpacking runs in the
 * background, extracts into the app files directory and deletes the archive. It sets the versioned
 * ready flag only if every engine file exists. The listener list, the receiver and the toast flag
 * are static and shared, and each download call overwrites the toast flag.
 */
package com.evrovan.tts;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.R;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.download.PicDownloadManager.DownloadRequest;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Class providing the tts relative utils
 *
 */
@SuppressLint("SdCardPath")
public class TTSUtils {
    public static final String TTS_DICT_FILE_NAME_WITHOUT_EXTENSION = "sogou_tts_dict_20180703";
    public static final String TTS_DICT_FILE_NAME_EXTENSION = ".zip";
    /**
     * The archive name; unpackTTSFile and deleteTTSZipFile expect the archive at TTS_STORAGE_DIR
     * plus this name.
     */
    public static final String TTS_DICT_FILE_NAME = TTS_DICT_FILE_NAME_WITHOUT_EXTENSION + TTS_DICT_FILE_NAME_EXTENSION;

    private static final String TTS_DOWNLOAD_HOST = "https://downloads.example/tts/";
    public static final String TTS_DOWNLOAD_URL = TTS_DOWNLOAD_HOST + TTS_DICT_FILE_NAME;

    /**
     * Resolved once when the class loads, so the application instance must already exist. It ends
     * with a separator and is both the unzip target and the base of every engine file path.
     */
    private static String sFileDir = SogouApplication.getInstance().getFilesDir() + File.separator;
    //库字典文件名
    private static final String TTS_SO_DICT = "dict.dat";
    /**
     * Together with TTS_SO_DICT, these names are the files isDictExist requires under sFileDir:
     * five sound files and the native library that loadTTSSO loads.
     */
    private static final String TTS_SOUND_DEFAULT = "snd-f24.dat";
    private static final String TTS_SO_OFF = "libttsoff.so";
    private static final String TTS_SOUND_WANGZAI = "snd-lhy.dat";
    private static final String TTS_SOUND_LUOLI = "snd-yzh.dat";
    private static final String TTS_SOUND_NANSHENG = "snd-ybh.dat";
    private static final String TTS_SOUND_ZHINENG = "snd-zsh.dat";

    /**
     * Appended to the unpack-success key. Changing it makes isTTSReady false again until the
     * matching archive has been unpacked under the new key.
     */
    private static final String TTS_SO_VER = "20180703";
    public static final String TAG = "TTSUtils";
    /**
     * Folder the archive is downloaded into; this is separate from sFileDir, where its contents
     * are extracted.
     */
    private static String TTS_STORAGE_DIR = sFileDir + "tts" + File.separator;
    private static final String PREF_KEY_TTS_UNPACK_SUCCESS = "tts_unpack_success" + TTS_SO_VER;
    public static final String PREF_KEY_TTS_SPEED_LEVEL = "tts_speed_level_new";
    public static final String PREF_KEY_TTS_SPEED_LEVEL_WITHOUT_NOVEL = "tts_speed_level_new_without_novel";
    /**
     * Voice mode values stored under the voice-mode preference keys; getVoiceMode and
     * getVoiceModeInNews map them to sound files.
     */
    public static final int MODE_ZHINENG = 0;
    public static final int MODE_NVSHENG = 1;
    public static final int MODE_NANSHENG = 2;
    public static final int MODE_LUOLI = 3;
    public static final int MODE_WANGZAI = 4;
    private static final String PREF_KEY_SEARCH_RESULT_AUTO_PLAY = "pref_key_search_result_auto_play";
    private static final String PREF_KEY_TTS_DOWNLOAD_TOAST_TODAY = "pref_key_tts_download_toast_today";
    private static final String PREF_KEY_TTS_STOP_PLAY_CLICKED = "pref_key_tts_stop_play_clicked";

    //TTS 播放速度最大 5 最小 -5
    public static int[] TTS_SPEED = new int[]{5, 4, 3, 2, 1, 0, -1, -2, -3, -4, -5};
    /**
     * Written by each downloadTTSDict call and read later by the receiver and the unpack callback,
     * so the latest call decides whether toasts and stats appear.
     */
    private static boolean mIsShowToast = false;

    /**
     * Fixed path of the downloaded archive, deleted after unpacking and after any failure.
     */
    private static File ttsZipFile = new File(TTS_STORAGE_DIR + TTS_DICT_FILE_NAME);
    /**
     * At most one receiver is registered at a time; null means none, and registerTTSReceiver
     * checks that before creating another.
     */
    private static BroadcastReceiver mTTSDownloadReceiver = null;
    /**
     * Shared by every caller; registerTTSReceiver fills it and only unregisterTTSReceiver empties
     * it.
     */
    private static ArrayList<OnTTSDownloadListener> listeners = new ArrayList<OnTTSDownloadListener>();

    /**
     * Silent download with no listener, started only when the engine is not ready and Wi-Fi is
     * connected, so no toast or stats pair is sent.
     */
    public static void downloadBackground(Context context) {
        if (!isTTSReady() && NetworkUtils.isNetworkAvailable(context)
                && NetworkUtils.isWifiConnected(context)) {
            downloadTTSDict(context, null, false);
        }
    }

    /**
     * Download the tts resource dict file
     *
     * @param context
     * @param isShowToast
     */
    public static void downloadTTSDict(Context context,
                                       OnTTSDownloadListener listener, boolean isShowToast) {
        // Kept in a static field because the receiver and the unpack callback read it long after
        // this call returns.
        mIsShowToast = isShowToast;
        if (mIsShowToast) {
            DataSend.sendLogPair("72", "10");
        }
        // Without a network nothing is queued or registered. The only feedback is the optional
        // toast, and no listener is called.
        if (NetworkUtils.isNetworkAvailable(context)) {
            DownloadRequest mDownloadRequest = new DownloadRequest();
            mDownloadRequest.url = TTS_DOWNLOAD_URL;
            mDownloadRequest.saveDir = TTS_STORAGE_DIR;
            mDownloadRequest.subPath = TTS_DICT_FILE_NAME_WITHOUT_EXTENSION;
            mDownloadRequest.fileName = TTS_DICT_FILE_NAME_EXTENSION;
            mDownloadRequest.showNotification = false;
            mDownloadRequest.showInList = false;
            mDownloadRequest.sendBroadcast = true;
            mDownloadRequest.allowDuplicate = false;
            PicDownloadManager.getInstance().startDownload(mDownloadRequest);
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "downloadTTsDict.");
            }
            // Called after the download is queued. If the manager already holds a finished file
            // for the URL, registerTTSReceiver unpacks it at once instead of waiting for
            // broadcasts.
            registerTTSReceiver(context, listener);
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG,
                        "downloadTTsDict: no network.");
            }
            if (mIsShowToast) {
                ToastUtils.showToast(
                        context,
                        R.string.no_network_alert);
            }
        }
    }

    /**
     * Download the tts resource dict file and show toasts
     *
     * @param context
     */
    public static void downloadTTSDict(Context context,
                                       OnTTSDownloadListener listener) {
        // User-facing variant: it shows toasts on no network and on failure, and sends the stats
        // pairs.
        downloadTTSDict(context, listener, true);
    }

    public static void registerTTSReceiver(Context context,
                                           OnTTSDownloadListener listener) {
        // Once unpacking has succeeded under the current key this method does nothing, and the
        // listener is not added.
        if (!ReaderPrefs.getInstance().getBoolean(PREF_KEY_TTS_UNPACK_SUCCESS, false)) {
            String downloadedTTSFile = PicDownloadManager.getInstance()
                    .getDownloadedPathByUrl(TTS_DOWNLOAD_URL);

            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "registerTTSReceiver:downloadedTTSFile= " + downloadedTTSFile);
            }

            // Added before branching, so the listener also gets the unpack result when the archive
            // is already downloaded.
            if (listener != null) {
                listeners.add(listener);
            }
            // A recorded path means the download is already complete, so no receiver is needed.
            if (downloadedTTSFile != null) {
                unpackTTSFile(context);
            } else if (mTTSDownloadReceiver == null) {
                // Created only when none exists; later callers just join the listener list and
                // share this receiver's events.
                mTTSDownloadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        DownloadInfo info = DownloadInfo.fromIntent(intent);
                        // The receiver gets broadcasts for all downloads, so events for any other
                        // URL are ignored.
                        if (info != null && info.url.equals(TTS_DOWNLOAD_URL)) {
                            String action = intent.getAction();
                            if (action
                                    .equals("android.intent.action.DOWNLOADING_BROADCAST")) {
                                // onDownloadStart fires on every in-progress broadcast, not just
                                // the first. If the list changes mid-loop, the caught
                                // ConcurrentModificationException ends that round of notifications
                                // early without crashing.
                                try {
                                    for (OnTTSDownloadListener listener : listeners) {
                                        listener.onDownloadStart(info.id);
                                    }
                                } catch (ConcurrentModificationException e) {
                                    e.printStackTrace();
                                }
                                // Status 190 sends only the start event, 192 also sends progress,
                                // and any other in-progress status is handled as a failure.
                                if (info.status == 190) {
                                    // nothing to do for this status
                                } else if (info.status == 192) {
                                    long value = info.progress;
                                    try {
                                        // The long progress is narrowed to int as is; no scaling
                                        // happens here.
                                        int progress = (int) value;
                                        for (OnTTSDownloadListener listener : listeners) {
                                            listener.onDownloadProgress(
                                                    info.id, progress);
                                        }
                                    } catch (ConcurrentModificationException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On failure, listeners are told before unregisterTTSReceiver
                                    // clears them, and the archive is deleted last so a retry
                                    // starts from nothing.
                                    PicDownloadManager.getInstance().cancelDownload(
                                            info.id);
                                    try {
                                        for (OnTTSDownloadListener listener : listeners) {
                                            listener.onDownloadFailed(info.id);
                                        }
                                    } catch (ConcurrentModificationException e) {
                                        e.printStackTrace();
                                    }
                                    unregisterTTSReceiver();
                                    if (mIsShowToast) {
                                        ToastUtils.showToast(
                                                context,
                                                "语音包下载失败，请重试");
                                    }
                                    deleteTTSZipFile();
                                }
                            } else if (action
                                    .equals("android.intent.action.DOWNLOADED_BROADCAST")) {
                                // On completion only status 200 counts as success. Success
                                // listeners fire before unpacking, and the receiver stays
                                // registered until the unpack result arrives.
                                if (info.status == 200) {
                                    try {
                                        for (OnTTSDownloadListener listener : listeners) {
                                            listener.onDownloadSucceed(info.id);
                                        }
                                    } catch (ConcurrentModificationException e) {
                                        e.printStackTrace();
                                    }
                                    unpackTTSFile(context);
                                } else {
                                    // Same failure handling as the in-progress branch, except that
                                    // the download is not cancelled and no toast is shown.
                                    DebugLog.info(TAG,
                                            "downloadTTS: download failed 2");
                                    try {
                                        for (OnTTSDownloadListener listener : listeners) {
                                            listener.onDownloadFailed(info.id);
                                        }
                                    } catch (ConcurrentModificationException e) {
                                        e.printStackTrace();
                                    }
                                    unregisterTTSReceiver();
                                    deleteTTSZipFile();
                                }
                            }
                        }
                    }
                };
                // Listens only to the two custom actions that carry download events, registered on
                // the application context so it is not tied to an activity.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter
                        .addAction("android.intent.action.DOWNLOADING_BROADCAST");
                intentFilter
                        .addAction("android.intent.action.DOWNLOADED_BROADCAST");
                SogouApplication.getInstance().registerReceiver(
                        mTTSDownloadReceiver, intentFilter);
                if (DebugLog.debugEnabled) {
                    DebugLog.info(TAG,
                            "registerTTSReceiver: ");
                }
            }
        }
    }

    /**
     * Clears the listeners before unregistering, so all pending listeners are dropped once a
     * download fails or an unpack finishes; exceptions from the platform call are swallowed.
     */
    public static void unregisterTTSReceiver() {
        if (mTTSDownloadReceiver != null) {
            try {
                listeners.clear();
                SogouApplication.getInstance().unregisterReceiver(
                        mTTSDownloadReceiver);
                mTTSDownloadReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //unpack the tts zip file
    private static void unpackTTSFile(Context context) {
        // Copied to a final local so the anonymous task can use it for the toast.
        final Context finalContext = context;
        AsyncTasks.submit(new AsyncTasks.ResultTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // Extracts into sFileDir, not TTS_STORAGE_DIR, where the path getters look. The
                // download record and archive are removed afterwards whether or not extraction
                // worked.
                FileCopyUtils.unzip(TTS_STORAGE_DIR
                        + TTS_DICT_FILE_NAME, sFileDir);
                PicDownloadManager.getInstance().deleteDownloadRecord(TTS_DOWNLOAD_URL);
                deleteTTSZipFile();
                // Success is judged by the files on disk, not by the unzip call, so a partial
                // extract returns false.
                return isDictExist() ? Boolean.valueOf(true) : Boolean.valueOf(false);
            }

            @Override
            public void onResult(Boolean result) {
                if (result) {
                    // Only a true result saves the flag; on false it stays unset, isTTSReady stays
                    // false and a later call can download again.
                    saveTTSUnPackStatus(true);
                    if (mIsShowToast) {
                        DataSend.sendLogPair("72", "11");
                    }
                } else {
                    if (mIsShowToast) {
                        ToastUtils.showToast(finalContext,
                                "语音包下载失败，请重试");
                    }
                }
                // Listeners get the result before unregisterTTSReceiver clears them.
                try {
                    for (OnTTSDownloadListener listener : listeners) {
                        listener.onUnpackState(result);
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
                unregisterTTSReceiver();
            }
        });
    }

    // delete tts zip file
    public static void deleteTTSZipFile() {
        deleteFile(ttsZipFile);
    }

    private static void deleteFile(File file) {
        // Only existing regular files are deleted; a missing archive or a directory is ignored.
        if (file != null && file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns true only if all seven engine files exist in sFileDir; any exception while checking
     * yields false.
     */
    private static boolean isDictExist() {
        boolean isTtsExist = false;
        try {
            File dictFile = new File(
                    getDictPath());
            File defaultSoundFile = new File(
                    getSoundDefaultPath());
            File ttsSoFile = new File(
                    getOffSoPath());
            File wangzaiSoundFile = new File(
                    getSoundWangzaiPath());
            File luoliSoundFile = new File(
                    getSoundLuoliPath());
            File nanShengSoundFile = new File(
                    getSoundNanShengPath());
            File zhiNengSoundFile = new File(
                    getSoundZhiNengPath());
            if (dictFile.exists() && defaultSoundFile.exists()
                    && ttsSoFile.exists() && wangzaiSoundFile.exists()
                    && luoliSoundFile.exists() && nanShengSoundFile.exists()
                    && zhiNengSoundFile.exists()) {
                Log.d(TAG, "isDictExist: return true");
                isTtsExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTtsExist;
    }

    /**
     * System.load needs an absolute path, which getOffSoPath supplies. It throws
     * UnsatisfiedLinkError if the library is missing, so call it only once isTTSReady is true.
     */
    public static void loadTTSSO() {
        System.load(getOffSoPath());
    }

    /**
     * The files directory with a trailing separator, where the unpacked dictionary and sound files
     * live.
     */
    public static String getLibPrefix() {
        return sFileDir;
    }

    private static String getDictPath() {
        return sFileDir + TTSUtils.TTS_SO_DICT;
    }

    private static String getSoundDefaultPath() {
        return sFileDir + TTSUtils.TTS_SOUND_DEFAULT;
    }

    public static String getOffSoPath() {
        return sFileDir + TTSUtils.TTS_SO_OFF;
    }

    private static String getSoundWangzaiPath() {
        return sFileDir + TTSUtils.TTS_SOUND_WANGZAI;
    }

    private static String getSoundLuoliPath() {
        return sFileDir + TTSUtils.TTS_SOUND_LUOLI;
    }

    private static String getSoundNanShengPath() {
        return sFileDir + TTSUtils.TTS_SOUND_NANSHENG;
    }

    private static String getSoundZhiNengPath() {
        return sFileDir + TTSUtils.TTS_SOUND_ZHINENG;
    }

    /**
     * Save tts unpack status
     *
     * @param status
     */
    private static void saveTTSUnPackStatus(boolean status) {
        ReaderPrefs.getInstance().putBoolean(
                PREF_KEY_TTS_UNPACK_SUCCESS, status);
    }

    /**
     * Return true if tts file is unpack success and ready for use
     *
     * @return
     */
    public static boolean isTTSReady() {
        // True only after unpackTTSFile has verified every file under the key for the current
        // TTS_SO_VER.
        return ReaderPrefs.getInstance().getBoolean(
                PREF_KEY_TTS_UNPACK_SUCCESS, false);
    }

    public static void saveTTSSpeed(int ttsSpeed) {
        ReaderPrefs.getInstance().putInt(
                PREF_KEY_TTS_SPEED_LEVEL, ttsSpeed);
    }

    /**
     * The default level is TTS_SPEED.length / 2 + 1, which with integer division is 11 / 2 + 1 =
     * 6.
     */
    public static int getTTSSpeed() {
        return ReaderPrefs.getInstance().getInt(
                PREF_KEY_TTS_SPEED_LEVEL, TTS_SPEED.length / 2 + 1);
    }

    public static void saveTTSSpeedWithoutNovel(int ttsSpeed) {
        ReaderPrefs.getInstance().putInt(
                PREF_KEY_TTS_SPEED_LEVEL_WITHOUT_NOVEL, ttsSpeed);
    }

    /**
     * Unlike getTTSSpeed, the default here is the array value at that position: TTS_SPEED[6] = -1.
     */
    public static int getTTSSpeedWithoutNovel() {
        return ReaderPrefs.getInstance().getInt(
                PREF_KEY_TTS_SPEED_LEVEL_WITHOUT_NOVEL, TTS_SPEED[TTS_SPEED.length / 2 + 1]);
    }

    // save the searchResultAutoPlay flag
    public static void saveSearchResultAutoPlay(boolean isAllow) {
        // Kept in a different preferences store from the engine and speed settings; reads default
        // to true, so auto play is on until turned off.
        SogouPrefs.getInstance().commitBoolean(
                PREF_KEY_SEARCH_RESULT_AUTO_PLAY, isAllow);
    }

    // get the search result auto play flag
    public static boolean isAllowSearchResultAutoPlay() {
        return SogouPrefs.getInstance().readBoolean(PREF_KEY_SEARCH_RESULT_AUTO_PLAY, true);
    }

    /**
     * Defaults to false; setStopPlayClicked can only set it to true, and nothing here resets it.
     */
    public static boolean isStopPlayClicked() {
        return SogouPrefs.getInstance().readBoolean(PREF_KEY_TTS_STOP_PLAY_CLICKED, false);
    }

    public static void setStopPlayClicked() {
        SogouPrefs.getInstance().commitBoolean(
                PREF_KEY_TTS_STOP_PLAY_CLICKED, true);
    }

    public static boolean isNeedShowDownloadDialog() {
        // True unless saveShowDownloadDialogTimeAnchor stored today's date number. The default of
        // 0 makes it true on first use, and once the anchor is saved it stays false for the rest
        // of that day.
        return (DateUtils.getTodayDateNumber()) != SogouPrefs.getInstance().readLong(PREF_KEY_TTS_DOWNLOAD_TOAST_TODAY, 0L);
    }

    public static void saveShowDownloadDialogTimeAnchor() {
        SogouPrefs.getInstance().commitLong(
                PREF_KEY_TTS_DOWNLOAD_TOAST_TODAY, DateUtils.getTodayDateNumber());
    }

    /**
     * 从assets加载语音选择配置
     *
     * @return 文件内容字符串
     */
    public static String loadTtsConfFromAsserts() {
        // Any failure opening or reading the asset returns an empty string instead of throwing.
        String result = "";
        try {
            InputStream is = SogouApplication.getInstance().getResources().getAssets().open("tts_select_conf");
            result = FileUtils2.streamToString(is, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得字典文件名
     *
     * @return 字典文件名
     */
    public static String getLibDict() {
        return TTS_SO_DICT;
    }

    /**
     * wangzai
     *
     * @return wangzai音色
     */
    public static String wangZai() {
        return TTS_SOUND_WANGZAI;
    }

    /**
     * 女声
     *
     * @return 女声音色
     */
    public static String nvSheng() {
        return TTS_SOUND_DEFAULT;
    }

    /**
     * 萝莉
     *
     * @return 萝莉音色
     */
    public static String luoli() {
        return TTS_SOUND_LUOLI;
    }

    /**
     * 男声
     *
     * @return 男声音色
     */
    public static String nansheng() {
        return TTS_SOUND_NANSHENG;
    }

    /**
     * 智能
     *
     * @return 智能音色
     */
    public static String zhineng() {
        return TTS_SOUND_ZHINENG;
    }

    /**
     * 获得音色
     *
     * @return 音色
     */
    public static String getVoiceMode() {
        // Starts from the default sound so that any unknown stored mode falls back to it. The
        // stored default 1 is MODE_NVSHENG, which gives the same file; for example, a stored 3
        // returns TTS_SOUND_LUOLI.
        String voiceMode = nvSheng();
        switch (ReaderPrefs.getInstance().getInt(ReaderPrefs.KEY_VOICE_MODE, 1)) {
            case MODE_NVSHENG:
                voiceMode = nvSheng();
                break;
            case MODE_LUOLI:
                voiceMode = luoli();
                break;
            case MODE_WANGZAI:
                voiceMode = wangZai();
                break;
            case MODE_NANSHENG:
                voiceMode = nansheng();
                break;
            case MODE_ZHINENG:
                voiceMode = zhineng();
                break;
            default:
                break;
        }
        return voiceMode;
    }

    /**
     * 获得资讯中的音色
     *
     * @return 音色
     */
    public static String getVoiceModeInNews() {
        // Same mapping as getVoiceMode but read from the separate news key, so news and reading
        // keep independent voices.
        String voiceMode = nvSheng();
        switch (ReaderPrefs.getInstance().getInt(ReaderPrefs.KEY_VOICE_MODE_IN_NEWS, 1)) {
            case MODE_NVSHENG:
                voiceMode = nvSheng();
                break;
            case MODE_LUOLI:
                voiceMode = luoli();
                break;
            case MODE_WANGZAI:
                voiceMode = wangZai();
                break;
            case MODE_NANSHENG:
                voiceMode = nansheng();
                break;
            case MODE_ZHINENG:
                voiceMode = zhineng();
                break;
            default:
                break;
        }
        return voiceMode;
    }
}

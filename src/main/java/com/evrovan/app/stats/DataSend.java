/*
 * Records usage statistics and crash, ANR and native-crash logs by appending URL-encoded records
 * to per-type files in internal storage, or by posting them over HTTP, and later uploads the
 * cached files. Most public entry points funnel into sendLogAsync, which queues a stat record
 * write on one background thread. Each file starts with a device header from buildFullHeader. An
 * upload renames each type's current file to a numbered name so new writes start fresh, then posts
 * every file with that prefix and deletes it on HTTP 200. activeCount and startTime, guarded by
 * lock, time foreground use across activities.
 */
package com.evrovan.app.stats;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralrorex.score.SCoreWebViewLoader;
import com.evrovan.activity.src.WebCoreManager;
import com.evrovan.api.AbInfo;
import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.a.IdentifierCache;
import com.evrovan.base.SwitchConfig;
import com.evrovan.components.JniBridge;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.JsonUtils;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.PriorityThread;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.StringEncoder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSend {

    private static final String TAG = "DataSend";

    public static final String version = SogouApplication.VERSION_NAME + "";
    /**
     * Crash-type uploads (flags 4, 5 and 6) use this address, while stat uploads use URL below.
     */
    private static final String CRASH_URL = "https://pb.stats.example/pv.gif?uigs_productid=appsearch";
    private static final String URL = "https://pb.stats.example/pv.gif?uigs_productid=appsearch";
    /**
     * One of these form field prefixes is chosen by flag in buildFullHeader and placed before the
     * encoded header line.
     */
    private static final String APP_LOG = "applog=";// 应用日志
    private static final String ANR_LOG = "anrlog=";// Anr日志
    private static final String NATIVE_CRASH_LOG = "nativecrashlog=";// Native
    // Crash日志
    private static final String CRASH_LOG = "crashlog=";// Crash日志
    /**
     * Parsed to int in buildHeaderByFlag, so "1" matches FLAG_STAT and "4" matches FLAG_COMMEN.
     */
    private static final String LOG_TYPE_STAT = "1";
    private static final String LOG_TYPE_COMMEN = "4";
    /**
     * Each flag is the suffix of a cache file name and picks the header prefix and the upload URL.
     */
    private static final int FLAG_COMMEN = 4;
    private static final int FLAG_STAT = 1;
    private static final int FLAG_ANR = 5;
    private static final int FLAG_NATIVE_CRASH = 6;
    /**
     * The types, in order, that uploadCachedLogs scans for cached files.
     */
    private static final int[] logTypes = {FLAG_STAT, FLAG_COMMEN, FLAG_ANR, FLAG_NATIVE_CRASH};
    /**
     * 500 * 1024 = 512000 bytes; saveStatLog starts an upload once the stat file grows past this.
     */
    private static final long FILESIZE_TOP = (long) (500 * 1024);

    //当前活动的Activity数
    private static int activeCount = 0;
    //当前计时开始时间
    private static long startTime = 0L;
    //使用时间记录用同步锁
    private static Object lock = new Object();

    /**
     * One thread runs all queued writes and sends, so records reach the files in call order.
     */
    private static ExecutorService sendExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override public Thread newThread(Runnable r) {
            return new PriorityThread(r, "DataSend Thread");
        }
    });

    /**
     * At most one upload runs and one waits; any further request is dropped by the empty handler
     * below. Three quick requests: the first runs, the second queues, the third is discarded,
     * which loses nothing because a later run scans all files again.
     */
    private static final ThreadPoolExecutor sendPool =
            new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1));

    static {
        // Lets the single thread exit after 60 seconds idle instead of staying alive.
        sendPool.allowCoreThreadTimeOut(true);
        sendPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // 队列已满时直接丢弃任务
            }
        });
    }
    /**
     * acitivity启动调用统计
     */
    public static void increaseActive() {
        // Shares lock with reduceActive so the count and start time change together.
        synchronized (lock) {
            // Only the first activity of a foreground span starts the timer.
            if (activeCount == 0) {
                startTime = System.currentTimeMillis();
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "StatUseTime increaseActive reset mStartTime. start timing.");
                }
            }
            activeCount++;
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "StatUseTime increaseActive mActiveActivityCount : " + activeCount);
            }
        }
    }

    /**
     * acitivity正常结束调用
     */
    public static void reduceActive() {
        synchronized (lock) {
            // When the count returns to zero the span's elapsed time is logged and cached files
            // are uploaded.
            activeCount--;
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "StatUseTime reduceActive mActiveActivityCount : " + activeCount);
            }
            if (activeCount == 0) {
                long useTime = System.currentTimeMillis() - startTime;
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "StatUseTime reduceActive upload useTime : " + useTime);
                }
                // Started at 1000 ms and ended at 61000 ms gives "60000", stored in the serial
                // field under type "-50".
                sendLogPair("-50", useTime + "");
                uploadCachedLogs();
            }
        }
    }

    /**
     * The int becomes the file flag and the type stays null, which buildStatLog writes as the text
     * null.
     */
    public static void sendLogWithType(String serialNum, int type) {
        sendLogAsync(null, serialNum, null, type);
    }

    public static void sendLogPair(String type, String serialNum) {
        sendLogWithValue(type, serialNum, null);
    }

    public static void sendWithParams(String type, String serialNum, Map<String, String> params) {
        // The whole map becomes the record's value field as one JSON string.
        String property = JsonUtils.toJsonObject(params).toString();
        sendLogAsync(type, serialNum, property, FLAG_STAT);
    }


    /**
     * Send params in pairs, odd is defined as key and even is defined as vale
     */
    public static void sendWithPairs(String type, String serialNum, String... params) {
        // A null array logs a plain pair; an odd number of arguments sends nothing at all.
        if (params == null) {
            sendLogPair(type, serialNum);
            return;
        }
        if (params.length % 2 == 0) {
            Map<String, String> pairs = new HashMap<>();
            // Even indexes are keys and odd ones values: ("a","1","b","2") gives {a=1, b=2}; a
            // repeated key keeps its last value.
            for (int i = 0, l = params.length / 2; i < l; i++) {
                pairs.put(params[i * 2], params[i * 2 + 1]);
            }
            sendWithParams(type, serialNum, pairs);
        }
    }

    /** The network diagnosis's form: a value logged under the type alone. */
    public static void sendData(String type, String data) {
        // The serial field is left empty and the data goes in the value field.
        sendLogWithValue(type, "", data);
    }

    public static void sendLogPair(String type, String serialNum, String value) {
        sendLogWithValue(type, serialNum, value);
    }

    public static void onEvent(String type, String serialNum) {
        sendLogPair(type, serialNum);
    }

    public static void sendLog(String type, String serialNum) {
        sendLogPair(type, serialNum);
    }

    public static void sendEventWithExtra(String type, String serialNum, String value) {
        sendLogWithValue(type, serialNum, value);
    }

    public static void sendLoadEvent(String type, String serialNum, String value) {
        sendLogWithValue(type, serialNum, value);
    }

    // The forms the push and search screens use for the same logs.
    public static void addEvent(String type, String serialNum) {
        sendLogPair(type, serialNum);
    }

    public static void addEvent(String type, String serialNum, String value) {
        sendLogWithValue(type, serialNum, value);
    }

    public static void sendEvent(String type, String serialNum) {
        sendLogPair(type, serialNum);
    }

    public static void sendEvent(String type, String serialNum, String value) {
        sendLogWithValue(type, serialNum, value);
    }

    /**
     * Every pair and value helper above ends here with FLAG_STAT, so their records go to the stat
     * file.
     */
    public static void sendLogWithValue(String type, String serialNum, String value) {
        sendLogAsync(type, serialNum, value, FLAG_STAT);
    }

    /**
     * Records are always cached to file through saveStatLog, never sent directly; nothing is
     * queued when there is no application instance.
     */
    public static void sendLogAsync(final String type, final String serialNum, final String value, final int action) {
        final Context context = SogouApplication.getInstance();
        if (context != null) {
            sendExecutor.execute(new Runnable() {
                @Override public void run() {
                    saveStatLog(context, type, serialNum, value, action);
                }
            });
        }
    }

    /**
     * Writes on the caller's thread instead of the executor.
     */
    public static void sendStat(String type, String name) {
        saveStatLog(SogouApplication.getInstance(), type, name, null, FLAG_STAT);
    }

    public static void sendStatDefault(String type, String name) {
        sendStatAsync(type, name, null, FLAG_STAT);
    }

    public static void sendStatWithValue(String type, String name, String value) {
        sendStatAsync(type, name, value, FLAG_STAT);
    }

    /**
     * Unlike sendLogAsync, tries a direct HTTP send first and falls back to the file only when
     * offline or on failure.
     */
    static void sendStatAsync(final String type, final String name, final String value, final int flag) {
        sendExecutor.execute(new Runnable() {
            @Override public void run() {
                sendStatData(SogouApplication.getInstance(), type, name, value, flag);
            }
        });
    }

    /**
     * The text gets a CRLF, is saved to the ANR file, and only ANR files are then uploaded.
     */
    static void sendCrashLog(final String exceptionType) {
        sendExecutor.execute(new Runnable() {
            @Override public void run() {
                try {
                    Context context = SogouApplication.getInstance();
                    saveExceptionLog(context, exceptionType + "\r\n", FLAG_ANR, null);
                    uploadFilesByType(context, new int[]{FLAG_ANR});
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gated by the "ipv6Switch" remote switch, defaulting to on; posts a JSON object with action
     * and content, and the converter discards the response.
     */
    public static void sendAction(String action, String param) {
        if (!SwitchConfig.getInstance().getSwitch("ipv6Switch", true)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("content", param);
            CommonApi.postRequest(SogouApplication.getInstance(), "", jsonObject.toString(), new ResponseConverter<String>() {
                @Override public String convert(ResponseBody responseBody) throws Exception {
                    return null;
                }
            }, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void uploadCachedTypes(final int... types) {
        // Null or empty input schedules nothing.
        if (types == null || types.length == 0) {
            return;
        }
        sendExecutor.execute(new Runnable() {
            @Override public void run() {
                try {
                    uploadFilesByType(SogouApplication.getInstance(), types);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 若网络条件不满足，先将崩溃日志保存至本地
     */
    public static void sendExceptionLog(final String exception) {
        // Posts the exception as a crash log at once, or caches it when offline or on failure.
        sendExecutor.execute(new Runnable() {
            @Override public void run() {
                try {
                    Context context = SogouApplication.getInstance();
                    sendExceptionToServer(context, exception, FLAG_COMMEN);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传所有类型的缓存日志
     */
    public static synchronized void uploadCachedLogs() {
        // Catches Throwable so a failed upload cannot break reduceActive or saveStatLog, which
        // call this.
        try {
            Context context = SogouApplication.getInstance();
            uploadFilesByType(context, logTypes);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 上传文件
     */
    private static synchronized void uploadFilesByType(final Context context, final int[] types) {
        // Offline, nothing is scheduled and files stay for a later call.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        sendPool.execute(new Runnable() {
            @Override public void run() {
                try {
                    for (final int type : types) {
                        // The prefix is the device id plus the flag, as built by logFileName.
                        String logFilePrefix = logFileName(type);
                        // Renaming under the class lock, which every synchronized static writer
                        // also holds, keeps a write from landing in the file being uploaded; later
                        // records start a new file.
                        if (FileUtils2.hasInternalFile(context, logFilePrefix)) {
                            synchronized (DataSend.class) {
                                renameToNextFree(context, logFilePrefix);
                            }
                        }
                        // The prefix also matches the numbered files from earlier renames, so
                        // older failed uploads are retried too.
                        File[] files = listFilesWithPrefix(context, logFilePrefix + "");
                        if (files != null) {
                            for (File logFile : files) {
                                // Each file is posted with the URL for its type and deleted only
                                // on success.
                                uploadFile(context.getApplicationContext(), logFile.getName(), type);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 列出文件名以prefix开头的文件
     */
    private static File[] listFilesWithPrefix(final Context context, final String prefix) {
        // Returns null when the files directory is missing; callers skip the type then.
        File dir = context.getFilesDir();
        if (dir.exists() && dir.isDirectory()) {
            return dir.listFiles(new FileFilter() {
                @Override public boolean accept(File pathname) {
                    return pathname.getName().startsWith(prefix);
                }
            });
        }
        return null;
    }

    /**
     * 重命名到下一个空闲序号
     */
    private static void renameToNextFree(final Context context, String f) {
        // Tries suffixes 1 to 499 and takes the first free one: with mid_1 plus mid_11 and mid_12
        // present, mid_1 becomes mid_13; if every suffix is taken, the file keeps its name.
        File dir = context.getFilesDir();
        File file = new File(dir, f);
        for (int i = 1; i < 500; i++) {
            File freeFile = new File(dir, f + "" + i);
            if (!freeFile.exists()) {
                file.renameTo(freeFile);
                break;
            }
        }
    }

    /**
     * 除自主统计外发如崩溃日志等数据。以post方式提交数据
     *
     * @param context   Context
     * @param exception exception、anr及nativecrash使用
     * @param flag      deadstacks crashstacks等标识
     */
    private static synchronized void sendExceptionToServer(final Context context, final String exception,
            final int flag) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "doSendException exception = " + exception);
        }

        // A null text is neither sent nor cached.
        if (exception == null) {
            return;
        }

        String header = "";
        // Online, the body is the crash header directly followed by the encoded text; offline, the
        // text goes to the cache file and the method returns.
        if (NetworkUtils.isNetworkAvailable(context)) {
            header = buildHeaderForType(context, flag) + urlEncode(exception);
        } else {// 未联网情况下先将崩溃日志保存至内部存储
            saveExceptionLog(context, exception, flag, null);
            return;
        }

        HttpURLConnection conn = null;
        DataOutputStream output = null;
        InputStream input = null;
        try {
            conn = openPostConnection(CRASH_URL);

            output = new DataOutputStream(conn.getOutputStream());
            output.write(header.getBytes());
            output.flush();

            int respCode = conn.getResponseCode();
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "respCode : " + respCode);
            }
            // Any response other than 200 caches the text for a later upload.
            if (respCode != 200) {
                saveExceptionLog(context, exception, flag, null);
            }

            input = conn.getInputStream();
        } catch (Throwable t) {
            // Any failure, including a null connection from openPostConnection, also ends in
            // caching.
            saveExceptionLog(context, exception, flag, null);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @param context Context
     * @param log     log
     * @param flag    flag
     * @return fileName 名称
     * @discription save崩溃 or anr 堆栈用
     */
    public static synchronized String saveExceptionLog(Context context, String log, int flag, @Nullable String header) {
        OutputStream out = null;
        // A new file is opened private, an existing one in append mode; unlike stat files, every
        // exception record is written with its own header, built from the flag when none is
        // passed.
        String fileName = logFileName(flag);
        try {
            if (!FileUtils2.hasInternalFile(context, fileName)) {
                out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            } else {
                out = context.openFileOutput(fileName, Context.MODE_APPEND);
            }
            if (header == null) {
                header = buildHeaderForType(context, flag);
            }
            out.write((header + urlEncode(log)).getBytes());
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    /**
     * 自统计日志文件写入
     */
    private static synchronized void saveStatLog(Context context, String type, String name, String value, int flag) {
        // Writes first, then checks the size, so the record that crosses the limit is part of the
        // upload.
        String fileName = saveStatToFile(context, type, name, value, flag);
        try {
            long size = FileUtils2.getInternalFileLength(context, fileName);
            // Failures of the size check are caught so they cannot undo the write.
            if (size > FILESIZE_TOP) {
                uploadCachedLogs();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private static synchronized String saveStatToFile(Context context, String type, String name, String value, int flag) {
        OutputStream out = null;
        String fileName = logFileName(flag);
        try {
            // Only a new file gets the device header; later records are appended after it.
            if (!FileUtils2.hasInternalFile(context, fileName)) {
                out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                String file = buildHeader(context);
                out.write(file.getBytes());
            } else {
                out = context.openFileOutput(fileName, Context.MODE_APPEND);
            }
            out.write(buildStatLog(type, name, value).getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileName;
    }

    /**
     * 自统计数据发送
     */
    private static void sendStatData(final Context context, final String type, final String name, String value, int flag) {
        // Offline, the record goes to the file and may trigger an upload of cached logs there.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            saveStatLog(context, type, name, value, flag);
            return;
        }

        String url = URL;
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        InputStream input = null;
        // One request carries the stat header followed by one encoded record.
        String data = buildHeaderByFlag(context, false) + buildStatLog(type, name, value);
        try {
            conn = openPostConnection(url);
            output = new DataOutputStream(conn.getOutputStream());
            output.write(data.getBytes());
            output.flush();

            int respCode = conn.getResponseCode();
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "respCode : " + respCode);
            }
            // A response other than 200 stores the record without the size check that saveStatLog
            // adds.
            if (respCode != 200) {
                saveStatToFile(context, type, name, value, flag);
            }

            input = conn.getInputStream();
        } catch (Throwable t1) {
            // 发送失败，重新存入本地文件
            saveStatLog(context, type, name, value, flag);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the connection cannot be opened; callers then fail in getOutputStream and
     * land in their own catch blocks.
     */
    private static HttpURLConnection openPostConnection(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Kepp-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencode");
        } catch (Throwable t) {
            t.printStackTrace();
            conn = null;
        }
        return conn;
    }

    private static String logFileName(int flag) {
        // A device id "abc" and flag 5 give "abc_5".
        return MidUtils.getMid() + "_" + flag;
    }

    /**
     * 上传文件
     */
    private static void uploadFile(Context context, String name, int flag) {
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        InputStream input = null;
        try {
            // The file may already have been deleted by an earlier upload.
            if (!FileUtils2.hasInternalFile(context, name)) {
                return;
            }

            // Unknown flags leave the URL empty, so the file is neither sent nor deleted.
            String urlCommen = "";// 根据事件类型确定不同的Url
            if (flag == FLAG_STAT) {
                urlCommen = URL;
            } else if (flag == FLAG_COMMEN) {
                urlCommen = CRASH_URL;
            } else if (flag == FLAG_ANR) {
                urlCommen = CRASH_URL;
            } else if (flag == FLAG_NATIVE_CRASH) {
                urlCommen = CRASH_URL;
            }

            if (!TextUtils.isEmpty(urlCommen)) {
                conn = openPostConnection(urlCommen);
                output = new DataOutputStream(conn.getOutputStream());

                input = context.openFileInput(name);

                byte[] buff = new byte[4096];
                int offest = -1;
                // Copies the file in 4 KiB chunks; its content is already header and records in
                // form encoding, so it is sent unchanged.
                while ((offest = input.read(buff)) != -1) {
                    output.write(buff, 0, offest);
                }
                input.close();

                output.flush();
                int respCode = conn.getResponseCode();
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "respCode : " + respCode);
                }
                // Only a 200 deletes the file; otherwise it stays for the next upload run.
                if (respCode == 200) {
                    // 接收到服务器端的响应后，删除上传文件
                    context.deleteFile(name);
                }

                input = conn.getInputStream();
            }
        } catch (Throwable t) {

        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 构建header
     *
     * @param context Context
     * @return header
     */
    private static String buildHeader(Context context) {
        return buildHeaderByFlag(context, false);
    }

    private static String buildHeaderByFlag(Context context, boolean isCrash) {
        // false gives 1 (FLAG_STAT) and true gives 4 (FLAG_COMMEN), so the header follows the same
        // rules as buildHeaderForType.
        int flag = isCrash ? Integer.valueOf(LOG_TYPE_COMMEN) : Integer.valueOf(LOG_TYPE_STAT);
        return buildHeaderForType(context, flag);
    }

    /**
     * 获取info协议头
     *
     * @param flag 日志类型
     * @return 返回header
     */
    public static String buildFullHeader(Context context, int flag, int coreVersion) {
        String header = "";
        try {
            // Only FLAG_COMMEN counts as a crash here; ANR and native-crash headers still carry
            // the network type.
            boolean isCrash = flag == FLAG_COMMEN;
            StringBuilder sb = new StringBuilder();
            String mid = MidUtils.getMid();
            String netType = NetworkUtils.getNetworkDetailType(context);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            String channel = MidUtils.getChannel(context);
            String imsi = MidUtils.getImsi();

            String schannel = MidUtils.getSourceChannel(context);
            String xid = MidUtils.getXid();

            // 序列号字段：崩溃日志填写exception.log，否则填写网络类型
            String serialNum = netType + "";
            if (isCrash) {
                serialNum = "exception.log";
            }
            String androidId = MidUtils.getAndroidId(context);
            String logSource = "sgplus";

            String ids = "";
            // Identifier lookups fail inside their own try, so the header is still built with an
            // empty ids field.
            try {
                JSONObject idsCache = new JSONObject();
                idsCache.put("oaid", IdentifierCache.getOaid());
                idsCache.put("vaid", IdentifierCache.getVaid());
                idsCache.put("aaid", IdentifierCache.getAaid());
                ids = URLEncoder.encode(idsCache.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Fields are joined by semicolons and end with CRLF; the whole line is URL-encoded and
            // put after a prefix such as "applog=".
            sb.append("info:appsearch").append(";");
            sb.append(SogouApplication.VERSION_NAME).append(";");
            sb.append(Build.BRAND).append(";");
            sb.append(Build.MODEL).append(";");
            sb.append(Build.DEVICE).append(";");
            sb.append(Build.PRODUCT).append(";");
            sb.append(Build.VERSION.SDK).append(";");
            sb.append(Build.VERSION.RELEASE).append(";");
            sb.append(mid).append(";");
            sb.append(serialNum).append(";");
            sb.append(channel).append(";");
            sb.append(width).append(";");
            sb.append(height).append(";");
            sb.append(imsi).append(";");
            sb.append(schannel).append(";");
            sb.append(MidUtils.getEncryptedMid(context)).append(";");
            sb.append(xid).append(";");
            sb.append(logSource).append(";");
            sb.append(version).append(";");
            sb.append(MidUtils.getCloudUuid()).append(";");
            sb.append(androidId).append(";");
            sb.append(SCoreWebViewLoader.getMinCoreVersion()).append(";");
            sb.append(coreVersion).append(";");
            sb.append(ids).append(";");
            sb.append(AbInfo.getEncoded()).append("\r\n");

            // FLAG_STAT and any unlisted flag keep the app log prefix.
            String logType = APP_LOG;
            switch (flag) {
                case FLAG_ANR:
                    logType = ANR_LOG;
                    break;
                case FLAG_COMMEN:
                    logType = CRASH_LOG;
                    break;
                case FLAG_NATIVE_CRASH:
                    logType = NATIVE_CRASH_LOG;
                    break;
                default:
                    break;
            }
            header = logType + urlEncode(sb.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return header;
    }

    public static String buildHeaderForType(Context context, int type) {
        // Fills the core version from the web core configuration, the form every writer uses.
        return buildFullHeader(context, type, WebCoreManager.getInstance().getCoreConfig().getVersion());
    }

    private static String buildStatLog(String type, String name, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append("log").append(":");
        sb.append("1;");
        // Gives "log:1;type;name;millis;value" with -1 for a null value: ("36", "1", "0") becomes
        // "log:1;36;1;<now>;0" plus CRLF, then encoded.
        sb.append(type).append(";").append(name).append(";").append(System.currentTimeMillis()).append(";").append(value == null ? "-1" : value).append("\r\n");
        return urlEncode(sb.toString());
    }

    private static String urlEncode(String url) {
        String result = url;
        try {
            // Null or empty input gives ""; if encoding throws, the input is returned unchanged.
            if (TextUtils.isEmpty(url)) {
                result = "";
            } else {
                result = URLEncoder.encode(url, "utf-8");
            }
        } catch (Throwable t) {
            // 编码失败时返回原字符串
        }
        return result;
    }

    /**
     * 上传日志
     */
    public static void uploadAllLogs() {
        // Device records are written first so the upload that follows includes them.
        sendExecutor.execute(new Runnable() {
            @Override public void run() {
                saveHeaderLog();
                DataSend.uploadCachedLogs();
            }
        });
    }

    /**
     * 写入设备信息日志
     */
    private static synchronized void saveHeaderLog() {
        Context context = SogouApplication.getInstance();
        OutputStream out = null;
        String fileName = logFileName(FLAG_STAT);
        try {
            if (!FileUtils2.hasInternalFile(context, fileName)) {
                out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                String file = buildHeader(context);
                out.write(file.getBytes());
            } else {
                out = context.openFileOutput(fileName, Context.MODE_APPEND);
            }
            // An empty result from buildDeviceLog writes nothing beyond the header.
            String content = buildDeviceLog();
            if (!TextUtils.isEmpty(content)) {
                out.write(content.getBytes());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String buildDeviceLog() {
        String content = "";
        try {
            String endl = "\r\n";

            StringBuilder sb = new StringBuilder();
            // Writes two type-0 records; the second carries the device id and IMSI encoded by
            // StringEncoder with the key from JniBridge.
            sb.append("log").append(":").append("0;");
            sb.append("0;0;0;0").append(endl);
            String mid = StringEncoder.encode(MidUtils.getMid() + MidUtils.getImsi(), JniBridge.getInstance().getKey());
            sb.append("log").append(":").append("0;");
            sb.append("0;").append(mid).append(";").append("0;0").append(endl);
            content = urlEncode(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Builds a JSON object of channel and build fields, encrypts it with CommonApi.encrypt and
     * sends it as the query of a GET with a 3 second read timeout; the response code is only
     * logged.
     */
    public static synchronized void sendPrivacyLog(final int privacyVal, final int url) {
        sendExecutor.execute(new Runnable() {
            @Override public void run() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "pbPrivacyLog mid : " + privacyVal + "" + url);
                }

                HttpURLConnection conn = null;
                try {
                    JSONObject json = new JSONObject();
                    json.put("", privacyVal);
                    json.put("", url);
                    json.put("", SogouApplication.VERSION_NAME);
                    json.put("channel", MidUtils.getChannel(SogouApplication.getInstance()));
                    json.put("s_channel", MidUtils.getSourceChannel(SogouApplication.getInstance()));
                    json.put("inhouse", "sgplus");
                    json.put("sdk", Build.VERSION.SDK_INT);
                    json.put("brand", Build.BRAND);
                    json.put("model", Build.MODEL);
                    json.put("device", Build.DEVICE);
                    json.put("product", Build.PRODUCT);

                    String encryptJson = CommonApi.encrypt(json.toString());

                    StringBuilder sb = new StringBuilder();
                    sb.append("https://sa.stats.example/pb/receive").append("?").append(encryptJson);

                    conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", SogouConstants.userAgentBase);
                    conn.connect();

                    int respCode = conn.getResponseCode();

                    if (DebugLog.debugEnabled) {
                        DebugLog.log(TAG, "respCode : " + respCode);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}

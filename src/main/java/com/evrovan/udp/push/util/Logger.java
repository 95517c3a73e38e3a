package com.evrovan.udp.push.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.udp.push.appinfo.DebugConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log helper of the push SDK. Entries are built as "time|level|message" (level 0 error, 1 info,
 * 2 debug) and appended to files in the app's files folder: file_log.txt holds the operation log
 * that ConnManager uploads when the server asks for it, error_log.txt the error log sent with the
 * error report.
 */
public class Logger {
    public static final boolean DEBUG = DebugConfig.DEBUG;
    public static final boolean debug = DEBUG;

    static final String LOG_FILE = "file_log.txt";
    static final String ERROR_FILE = "error_log.txt";
    /** A log file that grows past this size is started anew. */
    static final long MAX_FILE_SIZE = 512 * 1024;

    private static final Object fileLock = new Object();

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /** Builds one log entry. */
    public static String buildLog(int level, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return time + "|" + level + "|" + msg;
    }

    public static String buildMessage(int level, String msg) {
        return buildLog(level, msg);
    }

    public static String createEntry(int level, String msg) {
        return buildLog(level, msg);
    }

    public static String format(int level, String msg) {
        return buildLog(level, msg);
    }

    public static String formatLog(int level, String msg) {
        return buildLog(level, msg);
    }

    public static String formatMessage(int level, String msg) {
        return buildLog(level, msg);
    }

    /**
     * Appends an entry to the operation log, which is kept only while the server asked for it
     * (the common-log upload flag) or in debug builds.
     */
    public static void logToFile(Context context, String entry) {
        if (DEBUG) {
            Log.d("PushLog", entry);
        }
        if (DEBUG || (context != null && PushPrefs.isCommlogUploadFlag(context))) {
            append(context, LOG_FILE, entry);
        }
    }

    public static void log(Context context, String entry) {
        logToFile(context, entry);
    }

    public static void record(Context context, String entry) {
        logToFile(context, entry);
    }

    public static void saveLog(Context context, String entry) {
        logToFile(context, entry);
    }

    /** Appends an entry to the error log. */
    public static void writeErrorLog(Context context, String entry) {
        if (DEBUG) {
            Log.e("PushLog", entry);
        }
        append(context, ERROR_FILE, entry);
    }

    public static void logError(Context context, String entry) {
        writeErrorLog(context, entry);
    }

    public static void saveErrorLog(Context context, String entry) {
        writeErrorLog(context, entry);
    }

    /** The whole error log, or "" when there is none. */
    public static String getErrorLog(Context context) {
        if (context == null) {
            return "";
        }
        File file = new File(context.getFilesDir(), ERROR_FILE);
        if (!file.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        synchronized (fileLock) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return sb.toString();
    }

    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String stackTraceOf(Throwable t) {
        return getStackTrace(t);
    }

    public static String getStackTraceString(Throwable t) {
        return getStackTrace(t);
    }

    private static void append(Context context, String name, String entry) {
        if (context == null || entry == null) {
            return;
        }
        synchronized (fileLock) {
            File file = new File(context.getFilesDir(), name);
            FileOutputStream out = null;
            try {
                boolean append = !file.exists() || file.length() < MAX_FILE_SIZE;
                out = new FileOutputStream(file, append);
                out.write((entry + "\n").getBytes("UTF-8"));
            } catch (IOException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}

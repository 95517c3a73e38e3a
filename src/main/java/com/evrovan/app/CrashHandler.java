/*
 * Replaces the process-wide uncaught-exception handler with a lazily created singleton that
 * reports each crash through DataSend and then ends the process. scheduleInit delays install by
 * three seconds on the application's main handler. install records the previous default handler,
 * registers this one, and queues exportPendingCrashes on the shared thread pool. That export lists
 * the ".cr" files in the app's files directory in name order, copies each into the crash-log
 * directory and deletes it. The export reads the context that install stores, so install must come
 * first.
 */
package com.evrovan.app;

import android.content.Context;
import android.os.Process;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.JsInvoker;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.ThreadPoolHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    /**
     * Handler that was the default before install; it is consulted only when reportCrash returns
     * false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Properties properties = new Properties();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Requires SogouApplication.getInstance() to be set, since the main handler is read from it;
     * install then runs 3000 ms later on that handler's looper.
     */
    public static void scheduleInit(final Context context){
        SogouApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashHandler.getInstance().install(context);
            }
        }, 3 * 1000);
    }

    public void install(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        ThreadPoolHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Lowers the pool thread to background priority before the file copying, so the
                // copying competes less with the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                exportPendingCrashes();
            }
        });
    }

    @Override
    public void uncaughtException(Thread th, Throwable ex) {
        // reportCrash returns true on every path shown, including a null throwable, so the else
        // branch runs. The thread sleeps five seconds, then the process is killed, instead of the
        // exception being passed on to defaultHandler.
        if (!reportCrash(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(th, ex);
            if (DebugLog.debugEnabled) {
                DebugLog.e("CrashHandler", "Error : " + ex);
            }
        } else {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                if (DebugLog.debugEnabled) {
                    DebugLog.e("CrashHandler", "Error : " + e);
                }
            }
            // Both killProcess on the process's own pid and System.exit(1) are issued; whichever
            // takes effect first ends the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean reportCrash(Throwable ex) {
        // A null throwable counts as handled, and nothing is sent.
        if (ex == null) {
            return true;
        }
        // Renders the full stack trace, including its causes, into one string that both sends
        // below use.
        final Writer info = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        String result = info.toString();

        JsInvoker jsInvoker = new JsInvoker(null, null);
        boolean isSignatureOk = jsInvoker.isCorrectSignature();
        // The short log is sent only when the JsInvoker signature check passes, and it carries at
        // most the first 100 characters. A 250-character trace sends characters 0 to 99, while a
        // 40-character trace sends all 40. sendExceptionLog sends the full trace either way.
        if (isSignatureOk) {
            DataSend.sendLogWithValue("-100", "-1", result.substring(0, Math.min(result.length(), 100)));
        }
        DataSend.sendExceptionLog(result);

        ex.printStackTrace();

        return true;
    }

    private void exportCrashFiles(Context context) {
        String[] files = listCrashFiles(context);
        if (files != null && files.length > 0) {
            // The TreeSet sorts names lexicographically and drops duplicates, so files are handled
            // in string order; for example, 10.cr comes before 9.cr.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(files));
            for (String file : sortedFiles) {
                File f = new File(context.getFilesDir(), file);
                copyCrashToLog(f);
                // Deleted as soon as copyCrashToLog returns. That method swallows its own
                // exceptions and skips logs that already exist, so the .cr file is removed whether
                // or not a log was written.
                f.delete();
            }
        }
    }

    private String[] listCrashFiles(Context context) {
        String[] crashFiles = null;
        try {
            // With a null context, as before install, this call throws inside the try and the
            // method returns null. exportCrashFiles treats that as no files, and it treats a null
            // result from dir.list the same way.
            File dir = context.getFilesDir();
            if (dir != null) {
                crashFiles = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".cr");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return crashFiles;
    }

    /**
     * 将crash文件的内容复制到log文件
     */
    private void copyCrashToLog(File crashFile) {
        try {
            String logDir = PathManager.getCrashLogDir();
            String fileName = crashFile.getName();
            // The path is joined by plain string concatenation, so getCrashLogDir must end with a
            // separator; a crash file named 5.cr becomes 5.cr.log in that directory.
            File logFile = new File(logDir + fileName + ".log");
            StringBuilder sb = new StringBuilder();

            // An existing log of the same name is left as it is, and nothing is copied into it.
            if (!logFile.exists()) {
                logFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(logFile);
                FileInputStream fis = new FileInputStream(crashFile);
                BufferedInputStream bis = new BufferedInputStream(fis);

                int count;
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks and writes only the count bytes actually read each time,
                // so the last partial chunk is not padded.
                while ((count = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                    sb.append(new String(buffer));
                }
                bis.close();
                fis.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportPendingCrashes() {
        exportCrashFiles(context);
    }
}

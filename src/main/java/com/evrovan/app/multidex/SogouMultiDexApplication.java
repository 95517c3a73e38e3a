/*
 * Application base class that, on pre-Lollipop VMs without native multidex, decides in
 * attachBaseContext where MultiDex is installed. It compares a stamp file holding the version code
 * and the apk's last-modified time against the current values. When they differ and the app's
 * package is the top task, the main process creates a lock file, launches DexLoadingActivity and
 * blocks until that file is gone, then installs MultiDex itself. Otherwise it installs directly
 * and refreshes the stamp when needed. In the process named package + ":dex", onCreate skips the
 * hooks and the subclass setup, and the process name is cached in a static field.
 */
package com.evrovan.app.multidex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.app.HandlerHookInstaller;
import com.evrovan.app.FinalizerWatchdogFix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage : extend this, instead of MultiDexApplication, to enable this feature
 */
public abstract class SogouMultiDexApplication extends Application {
    /**
     * Intent extra key that carries the lock file's absolute path to DexLoadingActivity.
     */
    public static final String KEY_DEX_LOCKING_PATH = "dexlock_path";
    /**
     * Names of files inside getFilesDir(): the lock file marks a pending install, and the stamp
     * file holds the last version code and apk time.
     */
    public static final String DEX_LOCKING_FILE = "dexlock";
    public static final String DEX_STAMP_FILE = "dexstamp";
    private static final String TAG = "SogouDex";
    /**
     * Constant false, so log() and the install timing never write to logcat.
     */
    public static final boolean LOG = false;
    protected abstract void onCreateOutsideDexProcess();
    /**
     * Empty means not resolved yet; only a found name is cached.
     */
    private static String currentProcessName = "";
    
    /**
     * True only below API 21 when java.vm.version does not report native multidex, e.g. "1.6.0"
     * gives true and "2.1.0" gives false.
     */
    private static boolean isNeedHandleMultiDex() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !isVMMultidexCapable(System.getProperty("java.vm.version"));
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        // Works on base because this application is not attached yet, so its own getFilesDir or
        // getPackageName cannot be used here.
        if (isNeedHandleMultiDex()) {
            handleMultiDexUnderLollipop(base);
        }
        super.attachBaseContext(base);
    }

    /**
     * Lets subclasses attach the base context directly without the multidex handling.
     */
    protected void superAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Context base = this.getApplicationContext();
        // The dex process only installs multidex and shows the loading screen, so the hooks and
        // onCreateOutsideDexProcess are skipped there.
        if(!isDexProcess(base, getCurrentProcessName(this))) {
            HandlerHookInstaller.installHooks();
            FinalizerWatchdogFix.fixFinalizerWatchdog();
            onCreateOutsideDexProcess();
        }
    }

    /**
     * Identifies if the current VM has a native support for multidex, meaning
     * there is no need for additional installation.
     * 
     * @return true if the VM handles multidex
     */
    static boolean isVMMultidexCapable(String versionString) {
        // Trace: "2.1.0" matches with major 2 and minor 1, giving true; "1.6.0" gives false; "2"
        // or null fail the pattern check and stay false.
        boolean isMultidexCapable = false;
        if (versionString != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
            if (matcher.matches()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    isMultidexCapable = major > 2 || major == 2 && minor >= 1;
                } catch (NumberFormatException e) {
                    // let isMultidexCapable be false
                }
            }
        }

        return isMultidexCapable;
    }

    /**
     * When the apk changed, lets a separate dex process show a loading
     * activity and install multidex, while this process waits until that
     * process removes the lock file.
     */
    private void handleMultiDexUnderLollipop(Context context) {
        // A missing or unreadable stamp leaves 0 and 0, so a first launch normally counts as
        // changed.
        int cachedVerCode = 0;
        long cachedLastModified = 0;
        Pair<Integer, Long> cached = readVerCodeAndLastModified(context);
        if (cached != null) {
            cachedVerCode = cached.first;
            cachedLastModified = cached.second;
        }
        int verCode = getVerCode(context);
        File apkFile = new File(context.getPackageResourcePath());
        // A missing apk counts as time 0.
        long lastModified = apkFile.exists() ? apkFile.lastModified() : 0;
        // Let another process do the multidex installing when the apk changed.
        boolean needStartDexProcess = cachedVerCode != verCode || cachedLastModified != lastModified;
        boolean dexWaitingSuccess = true;
        // The dex process is used only when the app's own package is the top task; otherwise the
        // else branch installs in this process.
        if(needStartDexProcess && getTopActivity(context).equals(context.getPackageName())){
            String processName = getCurrentProcessName(context);
            // In the dex process itself nothing is installed here; DexLoadingActivity does the
            // install there.
            if(!isDexProcess(context, processName)) {
                File dexLockingFile = new File(context.getFilesDir(), DEX_LOCKING_FILE);
                // A new lock means this process launches the loader; if createNewFile returns
                // false or throws, the process installs by itself without waiting.
                if(!dexLockingFile.exists()) {
                    try {
                        if(dexLockingFile.createNewFile()) {
                            startDexProcess(context, dexLockingFile.getAbsolutePath());
                        } else {
                            dexWaitingSuccess = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        dexWaitingSuccess = false;
                    }
                }else if(context.getPackageName().equals(getCurrentProcessName(context))){
                    // lock file left behind: start the dex process again
                    startDexProcess(context, dexLockingFile.getAbsolutePath());
                } else {
                    dexWaitingSuccess = false;
                }
                
                // After waiting, DexLoadingActivity has already saved the stamp; the non-waiting
                // path saves it here instead.
                if(dexWaitingSuccess) {
                    waitForDexLoading(context);
                    multiDexInstall(context);
                } else {
                    multiDexInstall(context);
                    saveDexStamp(context);
                }
            }
        } else {
            multiDexInstall(context);
            if(needStartDexProcess) {
                saveDexStamp(context);
            }
        }
    }
    
    /**
     * Deletes and rewrites the stamp as an int version code followed by a long apk time, the
     * layout readVerCodeAndLastModified expects; errors are printed and swallowed.
     */
    public static void saveDexStamp(Context context) {
        DataOutputStream os = null;
        try {
            File apkFile = new File(context.getPackageResourcePath());
            File stampFile = new File(context.getFilesDir(), DEX_STAMP_FILE);
            if(stampFile.exists()) {
                stampFile.delete();
            }
            stampFile.createNewFile();
            os = new DataOutputStream(new FileOutputStream(stampFile));
            os.writeInt(getVerCode(context));
            os.writeLong(apkFile.lastModified());
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            if(os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * integer - verCode
     * long - lastModified
     */
    @Nullable
    private static Pair<Integer, Long> readVerCodeAndLastModified(Context context) {
        // Returns null when the stamp is missing or shorter than the 12 bytes read, e.g. a write
        // that failed partway, and the caller then treats the apk as changed.
        File lockFile = new File(context.getFilesDir(), SogouMultiDexApplication.DEX_STAMP_FILE);
        Pair<Integer, Long> result = null;
        if (lockFile.exists()) {
            DataInputStream is = null;
            try {
                is = new DataInputStream(new FileInputStream(lockFile));
                int vercode = is.readInt();
                long lastModified = is.readLong();
                result = new Pair<>(vercode, lastModified);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if(is != null){
                    try {
                        is.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Returns 0 when the package cannot be found.
     */
    public static int getVerCode(Context context) {
        int code = 0; 
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
    
    private void multiDexInstall(Context context) {
        long time = System.currentTimeMillis();
        MultiDex.install(context);
        long cost = System.currentTimeMillis() - time;
        if(LOG) {
            Log.d(TAG, "multidex install cost " + cost + ", process : dex");
        }
    }

    /**
     * Matches only the exact name package + ":dex".
     */
    private static boolean isDexProcess(Context context, String processName) {
        String dexProcessName = context.getPackageName() + ":dex";
        return dexProcessName.equals(processName);
    }

    /**
     * Polls every 30 ms with no timeout and returns only once the lock file is gone; an interrupt
     * is printed and the loop goes on.
     */
    private static void waitForDexLoading(Context context) {
        // wait for dex loading
        File lockFile = new File(context.getFilesDir(),
                SogouMultiDexApplication.DEX_LOCKING_FILE);
        while (lockFile.exists()) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the start comes from a non-Activity context.
     */
    private void startDexProcess(Context context, String absolutePath) {
        Intent intent = new Intent(context,DexLoadingActivity.class);
        intent.putExtra(KEY_DEX_LOCKING_PATH, absolutePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the package of the most recent task's top activity, or "" when no task is reported.
     */
    private static String getTopActivity(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager            .getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            return runningTaskInfos.get(0).topActivity.getPackageName();
        } else {
            return "";
        }
    }
    
    /**
     * 返回当前进程的名字（全部名字）
     */
    @NonNull
    public static String getCurrentProcessName(Context context) {
        // A name that cannot be found returns "" and is looked up again on the next call.
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (null == infos) {
            return currentProcessName;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
            if (appProcess.pid == pid) {
                currentProcessName = appProcess.processName;
                return currentProcessName;
            }
        }
        return currentProcessName;
    }
    
    static void log(String msg) {
        if(LOG) {
            Log.d(TAG, msg);
        }
    }
}

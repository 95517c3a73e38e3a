/*
 * Keeps a native_crash folder under the app's files directory, where native crash dumps are
 * written and later passed to a callback. checkPendingCrash creates a fresh dump path named from
 * the core version and the current time, stores the callback's version for it in KeyValueStore2,
 * and points CrashHelper at it. prepareCrashDir hands each earlier dump, skipping the current one
 * and head files, to the callback along with a matching head file name. It then deletes files
 * whose prefix is not the current core version and writes the head file for the current versions
 * if it is missing. The current dump name sits in a static field shared by all instances and by
 * saveCoreVersion.
 */
package com.evrovan.search.nativecrash;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.crash.CrashHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class NativeCrashReporter {

    private NativeCrashCallback callback;
    private final int coreVersion;
    /**
     * Name of the dump set by the last successful checkPendingCrash. Until then it is null, and
     * moveOldCrashFiles treats every non-head file as old.
     */
    private static String lastCrashName = null;

    public NativeCrashReporter(NativeCrashCallback cb, int version) {
        this.callback = cb;
        this.coreVersion = version;
    }

    public void checkPendingCrash(Context context) {
        try {
            File baseDir = getCrashDir(context);

            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            // Null when a file of that name already exists, i.e. one created in the same
            // millisecond; crash capture is then not set up by this call.
            File f = createCrashFile(baseDir);
            if (f != null) {
                lastCrashName = f.getName();
                KeyValueStore2.getInstance().put("native_crash_web_core_ver" + lastCrashName, callback.getVersion() + "");
                CrashHelper.setSavePath(f.getAbsolutePath());
                CrashHelper.initCrash();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Overwrites the version stored for the current dump; does nothing before checkPendingCrash
     * has set a name.
     */
    public static void saveCoreVersion(int version) {
        if(!TextUtils.isEmpty(lastCrashName)) {
            KeyValueStore2.getInstance().put("native_crash_web_core_ver" + lastCrashName, version + "");
        }
    }

    /**
     * Moving old dumps runs first, so dumps from another core version reach the callback before
     * deleteStaleFiles removes the leftover files of other versions. Any exception skips the
     * remaining steps.
     */
    public void prepareCrashDir(Context context) {
        try {
            File baseDir = getCrashDir(context);
            moveOldCrashFiles(baseDir);
            deleteStaleFiles(baseDir);
            writeHeadFile(baseDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The head file name joins the core version and the callback version, e.g. core 12 and version
     * 34 give "12_34_head". It is written only if that file does not exist yet.
     */
    private void writeHeadFile(File baseDir) {
        File file = new File(baseDir, coreVersion + "_" + callback.getVersion() + "_head");
        if(!file.exists()){
            writeTextFile(file.getAbsolutePath(), callback.getHeader(callback.getVersion()), "utf-8");
        }
    }

    public static void writeTextFile(String filePath, String content, String encoding) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), encoding));
            out.write(content);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Each dump is deleted after moveFile returns, and cleanup runs once, only if at least one
     * file was passed on.
     */
    private void moveOldCrashFiles(File baseDir) {
        boolean modified = false;
        File[] files = baseDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return !TextUtils.isEmpty(filename) && !filename.equals(lastCrashName) && !isHeadFile(filename);
            }
        });

        if(files != null) {
            for (File crash : files) {
                if (crash.isFile() && !crash.getName().equals(lastCrashName)) {//move crash file
                    File head = buildHeadFile(crash);
                    modified = true;
                    callback.moveFile(crash, head);
                    crash.delete();
                }
            }

            if (modified) {
                callback.cleanup();
            }
        }
    }

    /**
     * Any name containing "head" counts, not only names ending in "_head".
     */
    private boolean isHeadFile(String filename) {
        return filename.contains("head");
    }

    /**
     * With coreVersion 12, for example, "11_crash_5000" and "11_34_head" are deleted while
     * "12_crash_5000" stays.
     */
    private void deleteStaleFiles(File baseDir) {
        File[] files = baseDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (!TextUtils.isEmpty(filename)) {
                    if(!getPrefix(filename).equals(coreVersion + "")){
                        return true;
                    }
                }
                return false;
            }
        });
        if(files != null) {
            for (File crash : files) {
                crash.delete();
            }
        }
    }

    /**
     * Text before the first underscore, or the whole name when it has none.
     */
    private String getPrefix(String filename) {
        return filename.split("_")[0];
    }

    private String getFilePrefix(File crash) {
        return getPrefix(crash.getName());
    }

    /**
     * Returns 0 when no version was stored for the dump. A non-numeric stored value throws
     * NumberFormatException, which ends prepareCrashDir through its catch.
     */
    private int readCoreVersion(File crash) {
        String tmp = KeyValueStore2.getInstance().get("native_crash_web_core_ver" + crash.getName());
        if(!TextUtils.isEmpty(tmp)) {
            return Integer.valueOf(tmp);
        } else {
            return 0;
        }
    }

    /**
     * For example, dump "12_crash_5000" with stored version 34 maps to "12_34_head" in the same
     * folder.
     */
    private File buildHeadFile(File crash) {
        return new File(crash.getParentFile(), getFilePrefix(crash) + "_" + readCoreVersion(crash) + "_head");
    }

    private File createCrashFile(File baseDir) {
        File file = new File(baseDir, coreVersion + "_" + "crash_" + System.currentTimeMillis());
        return file.exists() ? null : file;
    }

    private File getCrashDir(Context activity) {
        return new File(activity.getFilesDir(), "native_crash");
    }

    public interface NativeCrashCallback {
        void moveFile(File src, @Nullable File dst);
        void cleanup();
        int getVersion();
        String getHeader(int version);
    }

}

package com.evrovan.app.stats;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ralrorex.score.SCoreWebViewLoader;
import com.evrovan.search.nativecrash.NativeCrashReporter;
import com.taltevel.common.util.FileUtils2;

import java.io.File;

/**
 * Hands native crash dumps found by {@link NativeCrashReporter} to the app's crash log: each dump,
 * behind the header written when it happened, goes into the native crash log file, which is then
 * uploaded.
 */
public class NativeCrashUploader implements NativeCrashReporter.NativeCrashCallback {

    private static final int FLAG_NATIVE_CRASH = 6;

    private final Context context;

    public NativeCrashUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void moveFile(File src, @Nullable File dst) {
        String crash = FileUtils2.readFile(src, "utf-8");
        if (crash == null || crash.length() == 0) {
            return;
        }
        String header = dst != null && dst.exists() ? FileUtils2.readFile(dst, "utf-8") : null;
        DataSend.saveExceptionLog(context, crash, FLAG_NATIVE_CRASH, header);
    }

    @Override
    public void cleanup() {
        DataSend.uploadCachedTypes(FLAG_NATIVE_CRASH);
    }

    /** The version of the web core in use. */
    @Override
    public int getVersion() {
        return SCoreWebViewLoader.getCoreVersion();
    }

    @Override
    public String getHeader(int version) {
        return DataSend.buildFullHeader(context, FLAG_NATIVE_CRASH, version);
    }
}

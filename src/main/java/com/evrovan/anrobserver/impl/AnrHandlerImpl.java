package com.evrovan.anrobserver.impl;

import android.content.Context;
import android.util.Log;

import com.evrovan.anrobserver.AnrConfig;
import com.evrovan.anrobserver.AnrContract;
import com.evrovan.anrobserver.AnrListener;
import com.evrovan.anrobserver.AnrLogCallback;

/**
 * Reads a written trace file and, when it holds an ANR of this app not reported before, tells the
 * listener and records it as reported.
 */
public class AnrHandlerImpl implements AnrContract.AnrHandler {

    private static final String DIR = "/data/anr/";

    private final AnrContract.LogSource logSource;
    private final AnrListener listener;
    private AnrContract.UploadRecorder recorder;

    public AnrHandlerImpl(Context context, AnrContract.LogSource logSource, AnrListener listener) {
        this.logSource = logSource;
        this.listener = listener;
    }

    private synchronized AnrContract.UploadRecorder recorder() {
        if (recorder == null) {
            recorder = new UploadedKeyStore();
            logSource.setUploadRecorder(recorder);
        }
        return recorder;
    }

    @Override
    public void handle(int event, String fileName) {
        AnrContract.UploadRecorder uploaded = recorder();
        AnrLogCallback callback = new AnrLogCallback();
        logSource.read(DIR + fileName, callback, true);
        String pidLine = callback.getPidLine();
        if (!callback.isMatched() || pidLine == null || uploaded.isUploaded(pidLine)) {
            if (AnrConfig.debugEnabled) {
                Log.d("anr", "skip " + fileName + " matched=" + callback.isMatched());
            }
            return;
        }
        uploaded.record(pidLine);
        listener.onAnr(callback);
    }
}

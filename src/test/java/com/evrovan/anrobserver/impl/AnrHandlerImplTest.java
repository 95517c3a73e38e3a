package com.evrovan.anrobserver.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evrovan.anrobserver.AnrContract;
import com.evrovan.anrobserver.AnrListener;
import com.evrovan.anrobserver.AnrLogCallback;
import com.evrovan.anrobserver.AppContextHolder;
import com.taltevel.common.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnrHandlerImplTest {

    /** A trace of this app is reported once; the same trace again, or another app's, is not. */
    @Test
    public void ownAnrIsReportedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        AppContextHolder.init(context);
        final String[] pidLine = {"----- pid 123 at 2020-01-01 -----"};
        final boolean[] mine = {true};
        AnrContract.LogSource source = new AnrContract.LogSource() {
            AnrContract.UploadRecorder recorder;

            @Override
            public void read(String path, AnrLogCallback callback, boolean checkMine) {
                callback.onPidLine(pidLine[0]);
                if (recorder != null && recorder.isUploaded(pidLine[0])) {
                    return;
                }
                callback.onMatched(mine[0]);
                callback.onLog("trace of " + path);
            }

            @Override
            public void setUploadRecorder(AnrContract.UploadRecorder recorder) {
                this.recorder = recorder;
            }
        };
        final List<String> reported = new ArrayList<>();
        AnrHandlerImpl handler = new AnrHandlerImpl(context, source, new AnrListener() {
            @Override
            public void onAnr(AnrLogCallback callback) {
                reported.add(callback.getLogText());
            }
        });

        handler.handle(8, "traces.txt");
        handler.handle(8, "traces.txt");
        assertEquals(1, reported.size());
        assertEquals("trace of /data/anr/traces.txt", reported.get(0));

        pidLine[0] = "----- pid 456 at 2020-01-02 -----";
        mine[0] = false;
        handler.handle(8, "traces.txt");
        assertEquals(1, reported.size());
    }
}

package com.evrovan.anrobserver;

/** The parts of the ANR observer. */
public interface AnrContract {

    /** Handles a file event in /data/anr/. */
    interface AnrHandler {
        void handle(int event, String fileName);
    }

    /** Decides which file events are worth handling. */
    interface EventFilter {
        boolean accept(int event, String fileName);
    }

    /** Reads a trace file into a callback; with checkMine it stops early on other apps' traces. */
    interface LogSource {
        void read(String path, AnrLogCallback callback, boolean checkMine);

        void setUploadRecorder(UploadRecorder recorder);
    }

    /** Remembers which ANRs (by their pid line) were already reported. */
    interface UploadRecorder {
        boolean isUploaded(String log);

        void record(String log);
    }
}

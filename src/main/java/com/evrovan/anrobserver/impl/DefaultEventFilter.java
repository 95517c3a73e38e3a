package com.evrovan.anrobserver.impl;

import android.os.FileObserver;

import com.evrovan.anrobserver.AnrContract;

/** Accepts a finished write of a trace file ("traces..." or "anr_..."). */
public class DefaultEventFilter implements AnrContract.EventFilter {
    @Override
    public boolean accept(int event, String fileName) {
        if ((event & FileObserver.CLOSE_WRITE) == 0 || fileName == null) {
            return false;
        }
        return fileName.startsWith("traces") || fileName.startsWith("anr_");
    }
}

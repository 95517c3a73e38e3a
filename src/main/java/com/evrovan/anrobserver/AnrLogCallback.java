package com.evrovan.anrobserver;

/**
 * Collects what a {@link AnrContract.LogSource} reads from a trace file: the first "pid" line,
 * whether the file is this app's ("Cmd line: <process>") and the log text.
 */
public class AnrLogCallback {
    private String pidLine;
    private boolean matched;
    private String logText = "";

    public void onPidLine(String line) {
        pidLine = line;
    }

    public void onMatched(boolean matched) {
        this.matched = matched;
    }

    public void onLog(String log) {
        logText = log == null ? "" : log;
    }

    public String getPidLine() {
        return pidLine;
    }

    public boolean isMatched() {
        return matched;
    }

    public String getLogText() {
        return logText;
    }
}

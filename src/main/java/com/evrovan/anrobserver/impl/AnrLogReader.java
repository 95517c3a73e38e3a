/*
 * Reads an ANR trace file line by line into one string for the callback. Along the way it reports
 * the first line containing "pid" and whether this process's "Cmd line:" header appears among the
 * first lines. Reading stops at the end marker, after 2000 lines, when the pid line is already
 * recorded as uploaded, or when checkMine is set and the header was not in the first ten lines.
 * Without setUploadRecorder, no pid line is treated as uploaded.
 */
package com.evrovan.anrobserver.impl;

import android.util.Log;

import com.evrovan.anrobserver.AnrConfig;
import com.evrovan.anrobserver.AnrContract.LogSource;
import com.evrovan.anrobserver.AnrContract.UploadRecorder;
import com.evrovan.anrobserver.AnrLogCallback;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class AnrLogReader implements LogSource {
    private CharSequence cmdLine;
    private UploadRecorder uploadRecorder;

    public AnrLogReader(String cmdLine) {
        this.cmdLine = cmdLine;
    }

    @Override
    public void read(String path, AnrLogCallback callback, boolean checkMine) {
        BufferedReader bufferedReader = null;
        try {
            StringBuilder logBuilder = new StringBuilder();
            final int LOG_LINE_MAX = 2000;
            final int MATCHED_LINE = 10;
            // 按行读取ANR日志并写入
            File file = new File(path);
            // A missing path or a directory returns without calling any callback.
            if (!(file.exists() && file.isFile())) {
                return;
            }

            bufferedReader = new BufferedReader(new FileReader(file));

            String line;
            boolean matchedCmdLine = false;
            // The end marker is five dashes, "end", a number and five dashes, separated by
            // whitespace. That line is not included in the log.
            Pattern pattern = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");
            String cmdLineInfo = String.format("Cmd line: %s", cmdLine);
            int lineCount = 0;
            String pidLine = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (matchesEndMarker(pattern, line))
                    break;
                logBuilder.append(line).append("\n");
                if (AnrConfig.logEnabled) {
                    Log.d("anr", line);
                }
                // Only the first line containing "pid" is reported and used as the upload key,
                // because pidLine is set once.
                if (pidLine == null && line.contains("pid")) {
                    callback.onPidLine(line);
                    pidLine = line;
                    if (uploadRecorder != null && uploadRecorder.isUploaded(pidLine)) {
                        if (AnrConfig.debugEnabled) {
                            Log.d("anr", "break because alreay upload!");
                        }
                        // The loop exits here, but onLog still runs below with the lines read so
                        // far, including this pid line.
                        break;
                    }
                }

                // The header is only sought among the first ten lines. Once found, the flag stays
                // true and onMatched is not called again.
                if (!matchedCmdLine && lineCount < MATCHED_LINE) {
                    matchedCmdLine = line.equals(cmdLineInfo);
                    if (matchedCmdLine) {
                        callback.onMatched(true);
                    }
                }

                lineCount++;
                if (lineCount >= LOG_LINE_MAX) {
                    break;
                }
                // With checkMine, reading stops after the eleventh line if the header was not
                // among the first ten.
                if (checkMine && !matchedCmdLine && lineCount > MATCHED_LINE) {
                    if (AnrConfig.debugEnabled) {
                        Log.d("anr", "break because not my app!");
                    }
                    break;
                }
            }

            // onLog runs even when nothing matched. An exception skips it, while the reader is
            // closed in every case.
            callback.onLog(logBuilder.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeQuietly(bufferedReader);
        }
    }

    private static boolean matchesEndMarker(Pattern pattern, String line) throws IOException {
        return line != null && pattern != null && pattern.matcher(line).matches();
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void setUploadRecorder(UploadRecorder recorder) {
        this.uploadRecorder = recorder;
    }
}

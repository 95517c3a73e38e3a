package com.evrovan.utils;

import android.content.Context;

import com.taltevel.common.util.AppContext;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports caught errors to whatever handler the application installs (the analytics SDK); with no
 * handler they are only printed.
 */
public class ErrorReporter {

    public interface ErrorHandler {
        void handle(Context context, Throwable error);
    }

    public static volatile ErrorHandler errorHandler;

    public static void report(Throwable error) {
        if (error == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.e("ErrorReporter", getStackTraceString(error));
        }
        ErrorHandler handler = errorHandler;
        if (handler != null) {
            try {
                handler.handle(AppContext.getContext(), error);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /** The error's stack trace as printed; "" for null. */
    public static String getStackTraceString(Throwable error) {
        if (error == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        error.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}

/*
 * Collects timing notes from the main thread and prints them as one log line. getTracer hands out
 * a tracer made on first use: a recording TraceLogger when debug logging is on at that moment,
 * otherwise one that does nothing. Callers pair begin with end, may add mark points, and call
 * flush to write and clear what was gathered.
 */
package com.evrovan.f;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LazyValue;

import java.util.Stack;

/**
 * 用于打印log
 *
 */
public class PerformanceLog {

  private static class TraceEntry {
    public TraceEntry(String name) {
      this.name = name;
      // The start comes from elapsedRealtime, which keeps counting in deep sleep and ignores
      // wall-clock changes.
      startTime = SystemClock.elapsedRealtime();
    }
    String name;
    long startTime;
  }

  /** 调试模式下记录耗时，否则使用空实现 */
  private static LazyValue<PerfTracer> tracerHolder = new LazyValue<PerfTracer>() {

    @Override
    protected PerfTracer createValue() {
      return createTracer();
    }

    protected PerfTracer createTracer() {
      // The choice is made once, so changing debugEnabled later does not swap the tracer.
      return DebugLog.debugEnabled ? new TraceLogger() : new NoOpTracer();
    }
  };

  public static PerfTracer getTracer() {
    return tracerHolder.getValue();
  }

  private static class NoOpTracer implements PerfTracer {
    @Override
    public void mark(String name) {
    }


    @Override
    public void begin(String name) {
    }

    @Override
    public void end() {
    }

    @Override
    public void flush() {
    }

  }

  private static class TraceLogger implements PerfTracer {

    /**
     * A stack, so nested begin calls are closed innermost first; it is used only on the main
     * thread and so takes no lock.
     */
    Stack<TraceEntry> entries = new Stack<TraceEntry>();
    final StringBuilder buffer = new StringBuilder();

    @Override
    public void begin(String name) {
      if (!isMainThread()) {//非UI线程不会打log进行,避免其它线程扰乱
        return;
      }

      entries.push(new TraceEntry(name));
    }
    
    @Override
    public void mark(String name) {
      if (!isMainThread()) {
        return;
      }
      synchronized (buffer) {
        buffer.append(name).append("@").append(SystemClock.elapsedRealtime()).append(",");
      }
    }

    @Override
    public void end() {
      try {
        if (!isMainThread()) {//非UI线程不会打log进行,避免其它线程扰乱
          return;
        }

        // An end with no matching begin throws EmptyStackException, which is caught and printed.
        // Example: begin("load") at 1000 and end at 1250 append "load:250,".
        TraceEntry entry = entries.pop();
        synchronized (buffer) {
          buffer.append(entry.name).append(":")
                .append(SystemClock.elapsedRealtime() - entry.startTime).append(",");
        }
      }catch (Exception e){
        e.printStackTrace();
      }
    }

    private boolean isMainThread() {
      return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void flush() {
      if (!isMainThread()) {//非UI线程不会打log进行,避免其它线程扰乱
        return;
      }

      String log;
      synchronized (buffer) {
        log = buffer.toString();
        // Clearing under the same lock as the copy means no entry appended between the two is
        // lost.
        buffer.delete(0, buffer.length());
      }
      Log.d("perlog", log);
    }
  }

  /**
   * 接口
   */
  public interface PerfTracer {
    void begin(String name);
    /** Records a named moment (its time since boot), without a matching end. */
    void mark(String name);
    void end();
    void flush();
  }


}

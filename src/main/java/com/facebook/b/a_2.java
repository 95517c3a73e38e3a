/*
 * Base for an asynchronous result source whose result, failure throwable, progress, closed flag
 * and IN_PROGRESS/SUCCESS/FAILURE state are all guarded by this object's monitor. Subclasses
 * report through a(T, boolean), a(Throwable) and a(float); each returns whether the update was
 * accepted and, if so, notifies every queued subscriber on that subscriber's own executor. h()
 * closes the source, hands the held result to the overridable a(T) for release and drops all
 * subscribers. Results that are replaced or that arrive after the source has finished are also
 * passed to a(T).
 */
package com.facebook.b;

import android.util.Pair;

import com.facebook.common.internal.Preconditions;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public abstract class a_2<T> implements c<T> {

  private static enum a_3 {
    IN_PROGRESS, SUCCESS, FAILURE
  }

  @Nullable
  @GuardedBy("this")
  private T c = null;

  @GuardedBy("this")
  private Throwable d = null;

  @GuardedBy("this")
  private float e = 0;

  @GuardedBy("this")
  private boolean b = false;

  @GuardedBy("this")
  private a_3 a = a_3.IN_PROGRESS;

  /**
   * A concurrent queue lets j() and i() iterate without holding the monitor while other threads
   * add subscribers.
   */
  private final ConcurrentLinkedQueue<Pair<e<T>, Executor>> f_3;

  protected a_2() {
    f_3 = new ConcurrentLinkedQueue<Pair<e<T>, Executor>>();
  }

  public synchronized boolean a() {
    return b;
  }

  @Override
  public synchronized boolean b() {
    return a != a_3.IN_PROGRESS;
  }

  @Override
  public synchronized boolean c() {
    return c != null;
  }

  @Override
  @Nullable
  public synchronized T d() {
    return c;
  }

  public synchronized  boolean e() {
    return a == a_3.FAILURE;
  }

  @Override
  @Nullable
  public synchronized Throwable f() {
    return d;
  }

  @Override
  public synchronized float g() {
    return e;
  }

  @Override
  public boolean h() {
    T resultToClose;
    synchronized (this) {
      // A second close returns false, so the held result is released only once.
      if (b) {
        return false;
      }
      b = true;
      resultToClose = c;
      c = null;
    }
    // The result is released outside the lock, so subclass cleanup does not run while holding the
    // monitor.
    if (resultToClose != null) {
      a(resultToClose);
    }
    // When the source is closed while still IN_PROGRESS, k() becomes true and e() stays false, so
    // j() delivers onCancellation to every subscriber.
    if (!b()) {
      j();
    }
    synchronized (this) {
      f_3.clear();
    }
    return true;
  }

  /**
   * Called when a result needs to be released.
   *
   * Override in subclasses to do any result-specific cleanup.
   */
  protected void a(@Nullable T result) {
  }

  @Override
  public void a(e<T> subscriber, Executor executor) {
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(executor);
    boolean shouldNotifyListener = false;
    synchronized (this) {
      if (b) {
        return;
      }
      // Only sources still in progress keep the subscriber; a finished source notifies it once
      // below and then forgets it.
      if (a == a_3.IN_PROGRESS) {
        f_3.add(Pair.create(subscriber, executor));
      }
      shouldNotifyListener = c() || b() || k();
    }
    if (shouldNotifyListener) {
      a(subscriber, executor, e(), k());
    }
  }

  private void j() {
    boolean isFailed = e();
    boolean isCancelled = k();
    for (Pair<e<T>, Executor> dataSourceWithExecutor : f_3) {
      a(dataSourceWithExecutor.first, dataSourceWithExecutor.second, isFailed,
          isCancelled);
    }
  }

  private void a(final e<T> subscriber,
                 Executor executor,
                 final boolean isFailed,
                 final boolean isCancelled) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        if (isFailed) {
          subscriber.onFailure(a_2.this);
        } else if (isCancelled) {
          subscriber.onCancellation(a_2.this);
        } else {
          subscriber.onNewResult(a_2.this);
        }
      }
    });
  }

  /**
   * A source closed while still IN_PROGRESS counts as cancelled; one that finished before closing
   * does not.
   */
  private synchronized boolean k() {
    return a() && !b();
  }

  /**
   * Stores this result if the data source is not closed.
   *
   * @param result result to store
   * @param isLast whether the result is known to be the final result produced
   *               by the data source
   * @return true if result was set successfully
   */
  protected boolean a(@Nullable T result, boolean isLast) {
    boolean shouldNotify = b(result, isLast);
    if (shouldNotify) {
      j();
    }
    return shouldNotify;
  }

  /**
   * Signal that the data source has failed.
   */
  protected boolean a(Throwable throwable) {
    boolean shouldNotify = b(throwable);
    if (shouldNotify) {
      j();
    }
    return shouldNotify;
  }

  /**
   * Sets the progress.
   * @return true if progress was set successfully
   */
  protected boolean a(float progress) {
    boolean shouldNotify = b(progress);
    if (shouldNotify) {
      i();
    }
    return shouldNotify;
  }

  private boolean b(@Nullable T result, boolean isLast) {
    boolean set = false;
    boolean shouldFreeNewResult = false;
    T oldResult = null;
    synchronized (this) {
      // A result is accepted only while the source is open and IN_PROGRESS; isLast moves the state
      // to SUCCESS and the progress to 1.
      if (!b && a == a_3.IN_PROGRESS) {
        set = true;
        if (isLast) {
          a = a_3.SUCCESS;
          e = 1;
        }
        // Passing the same instance again leaves it held without releasing it; a different
        // instance causes the old one to be released after the lock.
        if (c != result) {
          oldResult = c;
          c = result;
        }
      } else {
        // Looks like we were closed or finished before we received the result.
        shouldFreeNewResult = true;
      }
    }
    if (shouldFreeNewResult && result != null) {
      a(result);
    }
    if (oldResult != null) {
      a(oldResult);
    }
    return set;
  }

  private synchronized boolean b(Throwable throwable) {
    if (!b && a == a_3.IN_PROGRESS) {
      a = a_3.FAILURE;
      d = throwable;
      return true;
    }
    return false;
  }

  /**
   * Sets the progress if it does not go backwards.
   */
  private synchronized boolean b(float progress) {
    // Progress never moves backwards. If it stands at 0.5, a(0.3) is rejected, while a(0.5) is
    // accepted and notifies again.
    if (b || a != a_3.IN_PROGRESS || progress < e) {
      return false;
    } else {
      e = progress;
      return true;
    }
  }

  /**
   * Notify listeners of progress change.
   */
  protected void i() {
    // Runs without the lock, so only subscribers present in the queue at iteration time are
    // notified.
    for (Pair<e<T>, Executor> dataSourceWithExecutor : f_3) {
      final e<T> subscriber = dataSourceWithExecutor.first;
      Executor executor = dataSourceWithExecutor.second;
      executor.execute(new Runnable() {
        @Override
        public void run() {
          subscriber.onProgressUpdate(a_2.this);
        }
      });
    }
  }

}

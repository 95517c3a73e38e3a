/*
 * Subscriber base that passes new results and failures to abstract hooks and then closes the
 * source with h() once it has finished or failed. Cancellation and progress updates are ignored.
 */
package com.facebook.b;

public abstract class b_2<T> implements e<T> {

  @Override
  public void onNewResult(c<T> dataSource) {
    // Read before the hook runs, so whether the source is closed does not depend on what the hook
    // does.
    boolean isFinished = dataSource.b();
    try {
      onNewResultImpl(dataSource);
    } finally {
      if (isFinished) {
        dataSource.h();
      }
    }
  }

  @Override
  public void onFailure(c<T> dataSource) {
    try {
      onFailureImpl(dataSource);
    } finally {
      dataSource.h();
    }
  }

  @Override
  public void onCancellation(c<T> dataSource) {
  }

  @Override
  public void onProgressUpdate(c<T> dataSource) {
  }

  protected abstract void onNewResultImpl(c<T> dataSource);

  protected abstract void onFailureImpl(c<T> dataSource);
}

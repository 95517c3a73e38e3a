/*
 * ScrollView that reports its scrolling to one ScrollListener. Each onScrollChanged is forwarded
 * unchanged after the superclass runs. Each onOverScrolled is forwarded with the position and two
 * derived flags: at the top (vertically clamped with scrollY 0) and at the bottom (clamped with a
 * positive scrollY).
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CusScrollView extends ScrollView {
  public CusScrollView(Context context) {
    super(context);
  }

  public CusScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CusScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CusScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  private ScrollListener mScrollListener;

  @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (mScrollListener != null) {
      mScrollListener.onScrollChanged(l, t, oldl, oldt);
    }
  }

  @Override protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
      boolean clampedY) {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    if (mScrollListener != null) {
      // Example: a fling pulled past the top arrives clamped with scrollY 0, so the first flag is
      // true; the same fling at the end, clamped at its maximum scrollY, sets the second flag.
      mScrollListener.onScrollPositionChanged(scrollX, scrollY, clampedY && scrollY == 0, clampedY && scrollY > 0);
    }
  }

  public void setScrollListener(ScrollListener l) {
    mScrollListener = l;
  }
}

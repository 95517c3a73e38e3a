package com.evrovan.search.paa;

/**
 * Hears CusScrollView scroll: every change, and the position when the scroll hits an edge.
 */
public interface ScrollListener {

    void onScrollChanged(int x, int y, int oldX, int oldY);

    /** The scroll reached an edge: isTop at the top, isEnd at the bottom. */
    void onScrollPositionChanged(int l, int t, boolean isTop, boolean isEnd);
}

package com.evrovan.search.entry.view;

public class CustomSwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
}

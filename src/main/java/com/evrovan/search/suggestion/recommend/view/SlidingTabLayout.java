package com.evrovan.search.suggestion.recommend.view;

public class SlidingTabLayout extends android.widget.HorizontalScrollView {
}

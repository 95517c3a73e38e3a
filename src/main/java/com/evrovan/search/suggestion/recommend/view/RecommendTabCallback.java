/*
 * Declares three tab-strip notifications: tabs refreshed, a tab selected by index, and a tab
 * removed.
 */
package com.evrovan.search.suggestion.recommend.view;

/**
 * 推荐Tab的回调
 */
public interface RecommendTabCallback {

    void onTabsRefreshed();

    void onTabSelected(int i);

    void onTabRemoved(int currentTab);
}

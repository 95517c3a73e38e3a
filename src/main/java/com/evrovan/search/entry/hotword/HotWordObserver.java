/*
 * Callback that the repository calls after it has saved a new hot word list.
 */
package com.evrovan.search.entry.hotword;

public interface HotWordObserver {
    public void onDataChanged();
}

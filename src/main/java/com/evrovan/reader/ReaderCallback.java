/*
 * Callbacks a reader view uses for page turns, popups and state queries.
 */
package com.evrovan.reader;

public interface ReaderCallback {

    boolean prePage();

    boolean nextPage();

    boolean hidePop();

    void dealPop();

    void scrollCompleted();

    boolean isChapterDownloading();

    boolean isVoiceMode();
}

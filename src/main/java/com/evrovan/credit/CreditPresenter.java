package com.evrovan.credit;

/**
 * This interface handles logic of a Page
 */
public interface CreditPresenter {
    /**
     * The host passed here receives the progress, start, stop and refresh events.
     */
    void setListener(CreditPageHost creditPageHost);

    void show();

    void hide();

    void reset();

    void release();

    String getTitle();
}

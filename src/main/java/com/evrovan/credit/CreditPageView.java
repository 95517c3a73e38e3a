package com.evrovan.credit;

import android.view.View;

/**
 * This interface handles the view of a Page
 */
public interface CreditPageView {

    /**
     * onShow, onHide and onDestroy are lifecycle callbacks for the view returned here.
     */
    View getView();

    void onShow();

    void onHide();

    void onDestroy();
}

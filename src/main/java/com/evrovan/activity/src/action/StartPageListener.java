/*
 * Receives start page results: onReady gets an item to show, and onComplete signals that nothing
 * is shown.
 */
package com.evrovan.activity.src.action;

import com.evrovan.activity.src.startpage.StartPageItem;

public interface StartPageListener {

    public void onReady(final StartPageItem item);

    public void onComplete();
}

/*
 * Progress views keyed by an int position: each is added into a FrameLayout, updated or reset,
 * then removed.
 */
package com.evrovan.weixintopic.read.funny.overlay;

import android.widget.FrameLayout;

public interface ProgressController {

    void addProgressView(int position, FrameLayout frameLayout);

    void setProgress(int position, int progress);

    void resetProgress(int position);

    void removeProgressView(int position);

}

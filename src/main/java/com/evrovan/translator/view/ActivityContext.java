package com.evrovan.translator.view;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * The state of the screen that hosts the transcoded reader.
 */
public interface ActivityContext {
    boolean isActiveInFront();

    boolean isDestroyed2();

    boolean isFinishOrDestroy();

    @NonNull
    Activity getActivity();
}

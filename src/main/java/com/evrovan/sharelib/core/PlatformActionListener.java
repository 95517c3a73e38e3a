package com.evrovan.sharelib.core;

import java.util.HashMap;

/**
 * Outcome of one share or login on a Platform; the platform's trigger methods call these.
 */
public interface PlatformActionListener {
    void onSelected(Platform platform, int action);

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onCancel(Platform platform, int action);

    void onError(Platform platform, int action, int errorCode, String errorMsg);

    void onException(Platform platform, int action, Throwable t);
}

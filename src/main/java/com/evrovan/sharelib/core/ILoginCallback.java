package com.evrovan.sharelib.core;

import org.json.JSONObject;

/**
 * Result of Platform.login: the passport's user json, or an error code and message.
 */
public interface ILoginCallback {
    void onSuccess(JSONObject result);

    void onFail(int errorCode, String errorMsg);
}

// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import org.json.JSONObject;

/**
 * Result of one passport request, delivered on the main thread.
 */
public interface IResponseUIListener {
    void onSuccess(JSONObject result);

    void onFail(int errorCode, String errorMsg);
}

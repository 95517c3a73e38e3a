/*
 * Reports an add-card request's progress: start, then either success with result code and
 * response, or failure with a reason.
 */
package com.evrovan.reader.network;

import org.json.JSONObject;

public interface AddCardCallback {
    void onConnStart(AddCardItemCommand addCardCommand);

    void onResponseSuccess(int resultCode, JSONObject response, AddCardItemCommand addCardCommand);

    void onResponseFail(int reason, AddCardItemCommand addCardCommand);
}

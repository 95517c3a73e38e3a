/*
 * Turns a server JSON reply into a CreditResponse carrying quota info and an invite code. A status
 * of 0 means success and 1 means failure. parse reads the data object directly, or decrypts it
 * first when CreditApi reports encryption.
 */
package com.evrovan.credit.task;

import android.text.TextUtils;

import com.evrovan.credit.CreditApi;
import com.evrovan.utils.AesCipher;

import org.json.JSONObject;

public class CreditResponse {

    QuotaInfo data;
    String inviteCode;
    protected String userId;

    /**
     * Starts at 1, so any path that does not reach the "ok" branch reads as a failure through
     * isOk.
     */
    private int status = 1;

    /**
     * Returns null only for null or empty json. Any JSON or decrypt error is caught and leaves a
     * non-null response with status 1, possibly with data already set.
     */
    public static CreditResponse parse(String json, String userId) {
        CreditResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            response = new CreditResponse();
            response.userId = userId;
            try {
                JSONObject root = new JSONObject(json);
                String code = root.getString("code");
                if ("ok".equals(code)) {
                    response.status = 0;
                    JSONObject jsonInfo = null;
                    if (CreditApi.isEncrypted()) {
                        String dataCipher = root.getString("data");
                        String dataJson = AesCipher.getInstance().decryptWithKey(dataCipher, "CREDITS_AES_KEY_PLACEHOLDER");
                        jsonInfo = new JSONObject(dataJson);
                    } else {
                        jsonInfo = root.getJSONObject("data");
                    }
                    // A null QuotaInfo marks failure, but invite_code is still read. A missing
                    // invite_code key throws and also ends in status 1, even when data was parsed.
                    response.data = QuotaInfo.fromJson(userId, jsonInfo);
                    if (response.data == null) {
                        response.status = 1;
                    }
                    response.inviteCode = jsonInfo.getString("invite_code");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                response.status = 1;
            }
        }
        return response;
    }

    boolean isOk() {
        return status == 0;
    }
}

/*
 * Parses a check-in server reply into a result object. parse returns null only for an empty
 * string. Otherwise the object starts as a failure (resultCode 1, status -1, default message) and
 * is filled in only when code is "ok". The payload is either a plain JSON object or a string that
 * AesCipher decrypts, chosen by CreditApi.isEncrypted(). Any exception sets resultCode back to 1
 * but keeps the fields already parsed.
 */
package com.evrovan.credit.task;

import android.text.TextUtils;

import com.evrovan.credit.CreditApi;
import com.evrovan.utils.AesCipher;

import org.json.JSONObject;

public class CheckInResult {

    public String taskName;
    public String taskType;

    private int resultCode = 1;

    public int status = -1;
    public String message = "补签失败";

    long serverTime;
    int incrCredits;
    int currentCredits;
    boolean isDiscontinued;
    int continuousDays;

    public static CheckInResult parse(String jsonString, String taskName, String taskType) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        CheckInResult result = new CheckInResult();
        result.taskName = taskName;
        result.taskType = taskType;

        try {
            JSONObject jo = new JSONObject(jsonString);
            String code = jo.getString("code");
            if ("ok".equals(code)) {
                result.resultCode = 0;
                result.serverTime = Long.parseLong(jo.getString("servertime"));
                JSONObject data = null;
                if (CreditApi.isEncrypted()) {
                    String s = jo.getString("data");
                    String decrypted = AesCipher.getInstance().decryptWithKey(s, "CREDITS_KEY_PLACEHOLDER");
                    data = new JSONObject(decrypted);
                } else {
                    data = jo.getJSONObject("data");
                }
                // optInt returns 0 when status is missing, so such a reply makes isSigned() true.
                result.status = data.optInt("status");
                result.message = data.getString("msg");
                if (TextUtils.isEmpty(result.message)) {

                    result.message = "补签失败";
                }
                result.incrCredits = data.getInt("incr_credits");
                result.currentCredits = data.getInt("current_credits");

                JSONObject statusObj = data.getJSONObject("checkin_status");
                result.isDiscontinued = statusObj.getBoolean("is_discontinue");
                result.continuousDays = statusObj.getInt("continuous_days");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result.resultCode = 1;
        }
        return result;
    }

    /**
     * Tells only whether the reply was read. isSigned reads the server's own status.
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }

    public boolean isSigned() {
        return status == 0;
    }

}

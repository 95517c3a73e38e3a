/*
 * Parses one credit history entry from JSON into a CreditRecord for the user id given by the
 * caller, and adds two display strings.
 */
package com.evrovan.credit;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltevel.common.util.DateUtils;

public class CreditChange extends CreditRecord {
    int kind = 0;
    String userName;
    String remainingText;

    /**
     * "reason": "签到+10",
     * "time": 1426492830,
     * "remaining": 100,
     * "changes": 10
     */
    public static CreditChange fromJson(JSONObject obj, String userId) {
        CreditChange change = new CreditChange();
        try {
            change.userId = userId;
            // time arrives in seconds and is stored in milliseconds, so 1426492830 becomes
            // 1426492830000. A non-numeric time throws NumberFormatException, which the
            // JSONException catch does not handle.
            change.timeStamp =
                    Long.valueOf(obj.getString("time")) * 1000L;
            change.remaining = obj.getInt("remaining");
            change.changes = obj.getInt("changes");
            change.reason = obj.getString("reason");
            change.userName = DateUtils.formatRelativeDay(change.timeStamp);
            change.remainingText = "" + change.remaining;
        } catch (JSONException e) {
            e.printStackTrace();
            change = null;
        }
        return change;
    }

}

/*
 * Serializable model of one credit activity, built from server JSON by fromJson and stored and
 * loaded by ActivityInfoDao.
 */
package com.evrovan.credit;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditActivity implements Serializable {

    private static final long serialVersionUID = -2470920598005632305L;

    public String activityType;
    public String name = "积分商城";
    public String icon;
    public String words;
    public String imgUrl;
    public String startTime;
    public String endTime;
    /**
     * Holds 0 or 1; fromJson sets it to 1 only when is_duiba is true.
     */
    public int duibaFlag = 0;
    public boolean newStyle = false;

    public CreditActivity() {
    }

    public CreditActivity(int duibaFlag) {
        this.duibaFlag = duibaFlag;
    }

    /**
     * activity_type, name and icon are required: if any is missing, getString throws and the
     * method returns null, so callers must check for null. The other strings come from optString,
     * which yields an empty string for an absent key, and absent booleans read as false.
     */
    public static CreditActivity fromJson(JSONObject obj) {
        CreditActivity activity = new CreditActivity();
        try {
            activity.activityType = obj.getString("activity_type");
            activity.name = obj.getString("name");
            activity.icon = obj.getString("icon");
            activity.words = obj.optString("words");
            activity.imgUrl = obj.optString("img_url");
            activity.startTime = obj.optString("start_time");
            activity.endTime = obj.optString("end_time");
            boolean isDuiba = obj.optBoolean("is_duiba");
            if (isDuiba) {
                activity.duibaFlag = 1;
            }
            // 是否获取新的UI样式
            activity.newStyle = obj.optBoolean("new_style");
        } catch (JSONException e) {
            e.printStackTrace();
            activity = null;
        }
        return activity;
    }

    public boolean isExpired() {
        return false;
    }
}

/*
 * Base for stored beans that carry start and end times as strings of epoch seconds.
 */
package com.evrovan.speech.ad;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TimeBean {
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;

    TimeBean() {}

    public boolean isValid() {
        return !TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTime);
    }

    public boolean isTimeValid() {
        try {
            long now = System.currentTimeMillis();
            // The bounds are inclusive and in milliseconds: start 100 and end 200 accept now from
            // 100000 to 200000. A missing or non-numeric field throws, and the method returns
            // false.
            return now <= 1000 * Long.valueOf(endTime) && now >= 1000 * Long.valueOf(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

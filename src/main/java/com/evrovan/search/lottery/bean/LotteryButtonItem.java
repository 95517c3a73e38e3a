/*
 * Gson-mapped configuration of the lottery button: a version, start and end times as strings of
 * epoch seconds, an entry image URL, a close image URL and a link target. The presenter validates,
 * caches and passes this object on, and the holder draws it and opens its link. isOutOfDate
 * decides whether the current time falls inside the start–end window.
 */
package com.evrovan.search.lottery.bean;

import android.annotation.SuppressLint;

import com.evrovan.base.GsonBean;
import com.evrovan.utils.DebugLog;

import java.util.Date;

public class LotteryButtonItem implements GsonBean {
    /**
     * Every field is kept as a string; the presenter checks the digit-only fields, and isOutOfDate
     * parses the two times.
     */
    private String versionCode;
    private String startTime;
    private String endTime;
    private String imageUrl;
    private String closeImageUrl;
    private String sourceLink;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCloseImageUrl() {
        return closeImageUrl;
    }

    public void setCloseImageUrl(String closeImageUrl) {
        this.closeImageUrl = closeImageUrl;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    @Override
    public String toString() {
        return "LotteryButtonItem [versionCode=" + versionCode + ", startTime=" + startTime
                + ", endTime=" + endTime + ", imageUrl=" + imageUrl + ", closeImageUrl="
                + closeImageUrl + ", sourceLink=" + sourceLink + "]";
    }

    public LotteryButtonItem() {
    }

    public LotteryButtonItem(String versionCode, String startTime, String endTime, String imageUrl,
                         String closeImageUrl, String sourceLink) {
        this.versionCode = versionCode;
        this.startTime = startTime;
        this.endTime = endTime;
        this.imageUrl = imageUrl;
        this.closeImageUrl = closeImageUrl;
        this.sourceLink = sourceLink;
    }
    
    /**
     * Times are multiplied by 1000 to compare epoch seconds with System time in milliseconds. Both
     * bounds are inclusive: now equal to endLong still counts as current. Example: start "1000"
     * and end "2000" give a window of 1,000,000 to 2,000,000 ms, which lies long past, so the
     * result is true.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean isOutOfDate() {
        // Starts as expired, so a null, empty or non-numeric time throws inside the try block and
        // the item is never shown.
        boolean outOfDate = true;
        try {
            long now = new Date().getTime();
            long startLong = Long.parseLong(startTime) * 1000;
            long endLong = Long.parseLong(endTime) * 1000;
            if (now > endLong || now < startLong) {
                outOfDate = true;
            } else {
                outOfDate = false;
            }
        } catch (Exception e) {
            DebugLog.d("dev_user", "过期判断异常");
        }

        return outOfDate;
    }
}

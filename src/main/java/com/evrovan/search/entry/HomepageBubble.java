package com.evrovan.search.entry;

import com.google.gson.annotations.SerializedName;

/**
 * The operations bubble over the home page, as configured remotely under "homepage_bubble".
 * Start and end are Unix seconds kept as strings; startPageId says what a click opens.
 */
public class HomepageBubble {

    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("start_page_id")
    private String startPageId;
    @SerializedName("url")
    private String url;
    @SerializedName("is_gif")
    private boolean isGif;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartPageId() {
        return startPageId;
    }

    public String getUrl() {
        return url;
    }

    /** True when the icon is an animation to play on its own. */
    public boolean IsGif() {
        return isGif;
    }
}

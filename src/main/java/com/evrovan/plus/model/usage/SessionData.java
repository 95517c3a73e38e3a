/*
 * Groups a session's start, duration and interval with the list of activities in it, all as public
 * fields that the caller fills in.
 */
package com.evrovan.plus.model.usage;

import java.util.List;

public class SessionData {
    public long start;
    public long duration;
    public long interval;
    public List<ActivityInfoData> activities;

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("SessionData$").append(hashCode());
        buf.append("[start=").append(start).append("]");
        buf.append("[duration=").append(duration).append("]");
        buf.append("[interval=").append(interval).append("]");
        // Only the number of activities is printed, and a null list prints as 0 instead of
        // failing.
        buf.append("[activities=").append(activities == null ? 0 : activities.size()).append("]");
        return buf.toString();
    }
}

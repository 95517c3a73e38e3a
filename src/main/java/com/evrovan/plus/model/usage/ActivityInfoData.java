/*
 * Carries one activity's name and duration as public mutable fields; toString prints both plus the
 * inherited hash code, so two equal-looking instances still print differently.
 */
package com.evrovan.plus.model.usage;

public class ActivityInfoData {

    public String name;
    public long duration;

    public ActivityInfoData(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("ActivityInfoData$").append(hashCode());
        buf.append("[name=").append(name).append("]");
        buf.append("[duration=").append(duration).append("]");
        return buf.toString();
    }
}

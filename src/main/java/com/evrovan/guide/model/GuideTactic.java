package com.evrovan.guide.model;

import java.util.ArrayList;

/**
 * One guide tactic from the config platform. GuideJsonParser maps the JSON onto these fields,
 * whose names differ from the keys: weight is "scene", group "cycle" (0 total, 1 daily, 2 weekly
 * show limit), level "appear_time" and sortOrder "disappear_time" (ms delays), title
 * "subassembly" (the module type), url/iconUrl "start_time"/"end_time" (seconds, as text) and
 * style "times" (how often it may show per cycle). showedTimes and showedTimestamp count the
 * shows so far; userType and realTime mark tactics pushed for immediate display.
 */
public class GuideTactic {
    private int id;
    private String name;
    private boolean enabled;
    private int weight;
    private ArrayList<String> tags;
    private int priority;
    private int group;
    private int level;
    private int sortOrder;
    private String title;
    private String url;
    private String iconUrl;
    private int style;
    private GuideItem action;
    private String content;
    private int userType;
    private int realTime;
    private int showedTimes;
    private long showedTimestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public GuideItem getAction() {
        return action;
    }

    public void setAction(GuideItem action) {
        this.action = action;
    }

    /** The tactic's JSON as received, kept to store it. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isRealTime() {
        return realTime == 1;
    }

    public void setRealTime(int realTime) {
        this.realTime = realTime;
    }

    public int getShowedTimes() {
        return showedTimes;
    }

    public void setShowedTimes(int showedTimes) {
        this.showedTimes = showedTimes;
    }

    public long getShowedTimestamp() {
        return showedTimestamp;
    }

    public void setShowedTimestamp(long showedTimestamp) {
        this.showedTimestamp = showedTimestamp;
    }

    /**
     * Counts one more show now. A show in a new day (cycle 1) or week (cycle 2) starts the count
     * again, so the limit applies per cycle.
     */
    public void recordShown() {
        long now = System.currentTimeMillis();
        if (showedTimes > 0 && showedTimestamp > 0 && !sameCycle(showedTimestamp, now)) {
            showedTimes = 0;
        }
        showedTimes++;
        showedTimestamp = now;
    }

    private boolean sameCycle(long last, long now) {
        java.util.Calendar a = java.util.Calendar.getInstance();
        a.setTimeInMillis(last);
        java.util.Calendar b = java.util.Calendar.getInstance();
        b.setTimeInMillis(now);
        switch (group) {
            case 1:
                return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
                        && a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
            case 2:
                return com.taltevel.common.util.DateUtils.isSameWeek(last, now);
            default:
                return true;
        }
    }
}

package com.evrovan.iplugin.common;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

/** Gives plugins the app's list of open activities. */
public class ActivityListProvider {

    private static volatile ActivityList sActivityList;

    public static void setActivityList(ActivityList list) {
        sActivityList = list;
    }

    /** The open activities; empty before the app has set its list. */
    public static List<Activity> getActivityList() {
        ActivityList list = sActivityList;
        List<Activity> activities = list == null ? null : list.getActivityList();
        return activities == null ? Collections.<Activity>emptyList() : activities;
    }
}

package com.evrovan.iplugin.common;

import android.app.Activity;

import java.util.List;

/** The activities the app has open, oldest first. */
public interface ActivityList {
    List<Activity> getActivityList();

    void addActivityToList(Activity activity);

    void removeActivityFromList(Activity activity);
}

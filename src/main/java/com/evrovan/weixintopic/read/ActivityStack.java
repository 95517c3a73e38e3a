/*
 * Keeps a static list of activities in the order they are pushed, and finishes the oldest one
 * whenever a push leaves more than three in the list. Entries leave the list only through remove,
 * so a finished activity still counts until remove is called for it.
 */
package com.evrovan.weixintopic.read;

import com.evrovan.base.BaseActivity;

import java.util.LinkedList;

public class ActivityStack {

    private static LinkedList<BaseActivity> activities = new LinkedList<>();

    public static void push(BaseActivity activity) {
        activities.offerLast(activity);
        // finish the oldest activity once more than three are tracked
        if (activities.size() > 3) {
            BaseActivity baseActivity = activities.peekFirst();
            if (baseActivity != null) {
                baseActivity.finish();
            }
        }
    }

    public static void remove(BaseActivity activity) {
        activities.remove(activity);
    }
}

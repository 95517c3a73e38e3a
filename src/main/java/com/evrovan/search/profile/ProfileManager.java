/*
 * Turns the push service on or off for the context it was built with, and sends a stat log pair
 * before each change.
 */
package com.evrovan.search.profile;

import android.content.Context;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;

public class ProfileManager {

    private Context context;
    private SogouPrefs prefs;

    public ProfileManager(Context context) {
        this.context = context;
        prefs = SogouPrefs.getInstance();
    }

    /**
     * Nothing is checked first: every call logs and calls the push manager, even when push is
     * already in the requested state.
     */
    public void setPushEnabled(boolean enabled) {
        if (enabled) {
            DataSend.sendLogPair("8", "31");
            PushManager2.openPushService(context);
        } else {
            DataSend.sendLogPair("8", "32");
            PushManager2.closePushService(context);
        }
    }

}

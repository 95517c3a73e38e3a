// Stand-in for the JPush SDK, which no registry serves: only the members this app calls.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when JPush woke the app; the broadcast's "1" extra is the wake type.
 */
public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(intent == null ? 0 : intent.getIntExtra("1", 0));
    }

    public void onWake(int wakeType) {
    }
}

/*
 * Starts the push service for plugin code by passing the same context on to
 * PushManager2.initPushService.
 */
package com.evrovan.app.plugin;

import android.content.Context;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.iplugin.common.IPushController;

public class PluginPushController implements IPushController  {
    @Override
    public void initPushService(Context context) {
        PushManager2.initPushService(context);
    }
}

package com.evrovan.iplugin.common;

import android.content.Context;

/** Lets plugins start the app's push service. */
public interface IPushController {
    void initPushService(Context context);
}

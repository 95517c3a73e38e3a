package com.evrovan.sharelib.core;

import android.content.Context;

import com.evrovan.passportsdk.share.entity.BaseShareObject;

/**
 * A platform that shares through the passport SDK: it turns the app's ShareParams into the
 * SDK's share object.
 */
public abstract class PassportPlatform extends Platform {

    public PassportPlatform(Context context) {
        super(context);
    }

    public abstract BaseShareObject convertToShareObj(Context context, ShareParams params);
}

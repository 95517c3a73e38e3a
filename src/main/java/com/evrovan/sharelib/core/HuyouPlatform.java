package com.evrovan.sharelib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 狐友 target: has no SDK here, so it hands the text and link to the system send screen.
 */
public class HuyouPlatform extends Platform {

    public HuyouPlatform(Context context) {
        super(context);
    }

    @Override
    protected void doShare(Activity activity, ShareParams params) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String text = TextUtils.isEmpty(params.getText()) ? params.getTitle() : params.getText();
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + params.getUrl());
            activity.startActivity(Intent.createChooser(intent, getName()));
            triggerOnComplete(1, null);
        } catch (Exception e) {
            triggerOnException(1, e);
        }
    }

    @Override
    public String getName() {
        return PlatformType.PLATFORM_HUYOU;
    }

    @Override
    public boolean supportShare() {
        return true;
    }

    @Override
    public boolean supportLogin() {
        return false;
    }

    @Override
    public boolean isClientValid(Activity activity) {
        return true;
    }
}

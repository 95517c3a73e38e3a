/*
 * Configures the shared AbsWeixinPlatform flow for timeline posting: scene 1, an explicit target
 * activity in the com.tencent.mm package, and a combined description text.
 */
package com.evrovan.sharelib.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrovan.sharelib.bean.ShareSpecificParams;

public class WeixinFriendPlatformPassport extends AbsWeixinPlatform {

    public WeixinFriendPlatformPassport(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "朋友圈";
    }

    @Override
    protected int getScene() {
        // 朋友圈场景
        return 1;
    }

    @Override
    protected ComponentName getComponent() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    @Override
    protected void setTextParam(Intent intent, ShareSpecificParams shareSpecificParams) {
        // Content and link are joined with one space, so "Hi" and "u" give "Hi u". A null part
        // appears as the text "null".
        intent.putExtra("Kdescription", shareSpecificParams.getContent() + " " + shareSpecificParams.getUrl());
    }

    @Override
    public boolean supportShare() {
        return true;
    }

    @Override
    public boolean supportLogin() {
        return true;
    }
}

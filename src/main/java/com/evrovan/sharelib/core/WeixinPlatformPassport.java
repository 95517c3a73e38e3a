package com.evrovan.sharelib.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrovan.sharelib.bean.ShareSpecificParams;

/**
 * WeChat chat target (scene 0).
 */
public class WeixinPlatformPassport extends AbsWeixinPlatform {

    public WeixinPlatformPassport(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return PlatformType.PLATFORM_WEIXIN;
    }

    @Override
    protected int getScene() {
        return 0;
    }

    @Override
    protected ComponentName getComponent() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    @Override
    protected void setTextParam(Intent intent, ShareSpecificParams params) {
        intent.putExtra(Intent.EXTRA_TEXT, params.getContent() + " " + params.getUrl());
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

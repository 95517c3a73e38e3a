package com.evrovan.sharelib;

import android.content.Context;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.sharelib.core.DefautShareImgChecker;
import com.evrovan.sharelib.core.HuyouPlatform;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.PlatformSettings;
import com.evrovan.sharelib.core.PlatformType;
import com.evrovan.sharelib.core.QQPlatformPassport;
import com.evrovan.sharelib.core.QzonePlatformPassport;
import com.evrovan.sharelib.core.ShareSettingFactory;
import com.evrovan.sharelib.core.SinaPlatformPassport;
import com.evrovan.sharelib.core.SystemPlatform;
import com.evrovan.sharelib.core.WeixinFriendPlatformPassport;
import com.evrovan.sharelib.core.WeixinPlatformPassport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of the share library: init reads the platform settings once; getPlatform gives one
 * platform object per name. The static listeners hold the callback of the last share or login
 * that went through the passport SDK (an activity result is handed to them).
 */
public class ShareSDK {
    public static IResponseUIListener iShareResponseUIListener;
    public static IResponseUIListener iLoginResponseUIListener;
    public static Map<String, PlatformSettings> sPlatformSettings = new HashMap<String, PlatformSettings>();
    public static boolean sIsPrepare;

    private static Context sContext;
    private static DefautShareImgChecker sImgChecker;
    private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    public static void init(Context context, ShareSettingFactory factory, DefautShareImgChecker imgChecker) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sImgChecker = imgChecker;
        sPlatformSettings = factory.createSettings(sContext);
        sIsPrepare = true;
    }

    public static boolean isDefaultImageUrl(String url) {
        return sImgChecker != null && sImgChecker.isDefaultImageUrl(url);
    }

    /**
     * The platform for a PlatformType name, created on first use; null for an unknown name.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            platform = createPlatform(name);
            if (platform != null) {
                sPlatforms.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform createPlatform(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case PlatformType.PLATFORM_WEIXIN:
                return new WeixinPlatformPassport(sContext);
            case PlatformType.PLATFORM_WEIXIN_FRIEND:
                return new WeixinFriendPlatformPassport(sContext);
            case PlatformType.PLATFORM_QQ:
                return new QQPlatformPassport(sContext);
            case PlatformType.PLATFORM_QZONE:
                return new QzonePlatformPassport(sContext);
            case PlatformType.PLATFORM_SINAWEIBO:
                return new SinaPlatformPassport(sContext);
            case PlatformType.PLATFORM_SYSTEM:
                return new SystemPlatform(sContext);
            case PlatformType.PLATFORM_HUYOU:
                return new HuyouPlatform(sContext);
            default:
                return null;
        }
    }

    /**
     * The platforms that have settings, ordered by their sort id.
     */
    public static Platform[] getShareSortedPlatforms() {
        List<Platform> list = new ArrayList<Platform>();
        for (String name : sPlatformSettings.keySet()) {
            Platform platform = getPlatform(name);
            if (platform != null && platform.supportShare()) {
                list.add(platform);
            }
        }
        Collections.sort(list);
        return list.toArray(new Platform[list.size()]);
    }
}

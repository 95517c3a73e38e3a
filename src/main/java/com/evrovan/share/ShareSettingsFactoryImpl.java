/*
 * Builds the share-target table: six PlatformSettings, each with an int id, the app name and an
 * attached ShareOption carrying display title, description and icon, keyed by the same Chinese
 * title. createShareUiObject resolves the description and icon resource ids through the given
 * Context, so createSettings needs a Context that can reach those resources.
 */
package com.evrovan.share;

import android.content.Context;

import com.evrovan.sharelib.core.PlatformSettings;
import com.evrovan.sharelib.core.ShareSettingFactory;
import com.video.R;

import java.util.HashMap;
import java.util.Map;

public class ShareSettingsFactoryImpl implements ShareSettingFactory {
    /**
     * desc and iconId are resource ids, not text; an id with no matching resource makes getString
     * or getDrawable throw Resources.NotFoundException.
     */
    private static ShareOption createShareUiObject(Context context, String title, int desc, int iconId) {
        ShareOption uiObject = new ShareOption();
        uiObject.setTitle(title);
        uiObject.setDescription(context.getResources().getString(desc));
        uiObject.setIcon(context.getResources().getDrawable(iconId));
        return uiObject;
    }

    @Override
    public Map<String, PlatformSettings> createSettings(Context context) {
        // Being a HashMap, the result has an unspecified iteration order that has nothing to do
        // with the put order below.
        Map<String, PlatformSettings> result = new HashMap<String, PlatformSettings>();

        // Ids used are 0, 1, 2, 3, 5 and 6; each platform's title literal appears both in its
        // ShareOption and as its map key below.
        PlatformSettings wechat = new PlatformSettings(0, context.getString(R.string.app_name));
        wechat.setAttachUIObject(createShareUiObject(context, "微信",
                com.evrovan.webview.R.string.details_share_tab_weixin, com.evrovan.webview.R.drawable.ic_share_wechat_2));

        PlatformSettings friendspace = new PlatformSettings(1,
                context.getString(R.string.app_name));
        friendspace.setAttachUIObject(createShareUiObject(context, "朋友圈",
                com.evrovan.webview.R.string.details_share_tab_qq_friends, com.evrovan.webview.R.drawable.ic_share_friend_circle_2));

        PlatformSettings qq = new PlatformSettings(2, context.getString(R.string.app_name));
        qq.setAttachUIObject(createShareUiObject(context, "QQ", com.evrovan.webview.R.string.details_share_tab_qq, com.evrovan.webview.R.drawable.ic_share_qq_2));

        PlatformSettings qqspace = new PlatformSettings(3, context.getString(R.string.app_name));
        qqspace.setAttachUIObject(createShareUiObject(context, "QQ空间", com.evrovan.webview.R.string.details_share_tab_qqspace, com.evrovan.webview.R.drawable.ic_share_qzone_2));

        PlatformSettings sysShare = new PlatformSettings(5, context.getString(R.string.app_name));
        sysShare.setAttachUIObject(createShareUiObject(context, "更多分享", com.evrovan.webview.R.string.details_share_tab_system, com.evrovan.webview.R.drawable.ic_share_more_2));

        PlatformSettings huyou = new PlatformSettings(6, context.getString(R.string.app_name));
        huyou.setAttachUIObject(createShareUiObject(context, "狐友", com.evrovan.webview.R.string.details_share_tab_huyou, com.evrovan.webview.R.drawable.ic_share_huyou_2));

        // Keys repeat the titles given above, e.g. looking up "QQ" returns the settings built with
        // id 2; a repeated key would overwrite the earlier entry.
        result.put("微信", wechat);
        result.put("朋友圈", friendspace);
        result.put("QQ", qq);
        result.put("QQ空间", qqspace);
        result.put("更多分享", sysShare);
        result.put("狐友", huyou);

        return result;
    }
}

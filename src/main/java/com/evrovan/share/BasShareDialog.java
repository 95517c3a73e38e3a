/*
 * Base for bottom-sheet share dialogs that turns the platforms reported by ShareSDK into a list of
 * ShareOption icons. createShareIcon fills platformNames with a fixed order, maps each platform
 * name that is not hidden to the ShareOption attached to its settings, optionally adds a copy-link
 * option, and then walks the fixed order. As a result mIconItems follows that order rather than
 * the SDK's.
 */
package com.evrovan.share;

import android.app.Activity;
import android.view.View;

import com.evrovan.base.view.dlg.BaseAniBottomToTop;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享弹窗基类：按固定顺序收集各平台的分享图标
 */
public abstract class BasShareDialog extends BaseAniBottomToTop implements View.OnClickListener {
    public static final String TYPE_COPYLINK = "copy_link";
    /**
     * Display order of the icons; a name missing from this list is never shown, even if the SDK
     * reports it.
     */
    ArrayList<String> platformNames = new ArrayList<String>();
    public List<ShareOption> mIconItems;
    public String[] mHidePlatforms;
    HashMap<String, ShareOption> mapShareIconItems = new HashMap<>();
    public Activity mActivity;
    public boolean mShowCopyLink;

    public BasShareDialog(Activity activity) {
        super(activity);
    }

    /**
     * A null or empty mHidePlatforms hides nothing; platform must be non-null because equals is
     * called on it.
     */
    public boolean hidenPlatforms(String platform) {
        if (mHidePlatforms != null && mHidePlatforms.length > 0) {
            for (String string : mHidePlatforms) {
                if (platform.equals(string)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Call once per instance, with mActivity set whenever mShowCopyLink is true: each call appends
     * the eight names again, so a second call lists every option twice.
     */
    public void createShareIcon() {
        createOrderShareIcon();
        Platform[] mPlatforms = ShareSDK.getShareSortedPlatforms();
        mIconItems = new ArrayList<ShareOption>();
        for (Platform platform : mPlatforms) {
            if (hidenPlatforms(platform.getName())) {
                continue;
            }
            mapShareIconItems.put(platform.getName(), (ShareOption) platform.getSettings().getAttachUIObject());
        }
        if (mShowCopyLink) {
            ShareOption copy = new ShareOption();
            // Keyed by ItemType.COPY for ordering but titled TYPE_COPYLINK, and the title is what
            // the item click reports.
            copy.setTitle(TYPE_COPYLINK);
            copy.setDescription(mActivity.getResources().getString(R.string.details_share_tab_copy));
            copy.setIcon(mActivity.getResources().getDrawable(R.drawable.ic_share_link_copy_2));
            mapShareIconItems.put(ItemType.COPY, copy);
        }
        // Example: if the SDK reports QQ and 微信 and QQ is hidden, mIconItems becomes [微信], then
        // the copy option when it is enabled.
        for (String name : platformNames) {
            ShareOption shareOption = mapShareIconItems.get(name);
            if (shareOption != null) {
                mIconItems.add(shareOption);
            }
        }
    }

    public void createOrderShareIcon() {
        platformNames.add(ItemType.PLATFORM_WEIXIN);
        platformNames.add(ItemType.PLATFORM_WEIXIN_FRIEND);
        platformNames.add(ItemType.PLATFORM_QQ);
        platformNames.add(ItemType.PLATFORM_QZONE);
        platformNames.add(ItemType.PLATFORM_HUYOU);
        platformNames.add(ItemType.PLATFORM_SINAWEIBO);
        platformNames.add(ItemType.COPY);
        platformNames.add(ItemType.PLATFORM_SYSTEM);
    }

}

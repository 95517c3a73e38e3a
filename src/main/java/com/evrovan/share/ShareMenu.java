/*
 * Builds the items of a share menu. getMenuLabels chooses an ordered list of item keys for a menu
 * group, and createShareItem turns one key into a ShareOption carrying display text, an icon
 * resource and the key itself as its title. The two methods are linked only through those keys, so
 * any label getMenuLabels can return must also have a case in createShareItem, or that item comes
 * back as null.
 */
package com.evrovan.share;

import android.support.annotation.Nullable;

import com.evrovan.app.SogouApplication;
import com.evrovan.webview.R;

public class ShareMenu {

    /**
     * Returns null for any group other than the two handled ones, and a null defGroup throws
     * NullPointerException from the string switch. On the main app version the list gains one
     * entry: for "result_normal_url" that is 8 keys instead of 7, with "新浪微博" placed just before
     * "复制链接".
     */
    @Nullable
    @ItemGroupType
    static String[] getMenuLabels(@ItemGroupType String defGroup) {
        String[] availableItems = null;
        switch (defGroup) {
            case "result_normal_url":
                if (SogouApplication.getInstance().isMainAppVersion()) {
                    availableItems = new String[]{"微信", "朋友圈", "QQ", "QQ空间", "狐友", "新浪微博", "复制链接", "更多分享"};
                } else {
                    availableItems = new String[]{"微信", "朋友圈", "QQ", "QQ空间", "狐友", "复制链接", "更多分享"};
                }
                break;
            // Same as the normal group plus "hb" in first position, so the poster item leads: 9
            // keys on the main app version and 8 otherwise.
            case "result_page_url":
                if (SogouApplication.getInstance().isMainAppVersion()) {
                    availableItems = new String[]{"hb", "微信", "朋友圈", "QQ", "QQ空间", "狐友", "新浪微博", "复制链接", "更多分享"};
                } else {
                    availableItems = new String[]{"hb", "微信", "朋友圈", "QQ", "QQ空间", "狐友", "复制链接", "更多分享"};
                }
                break;
        }
        return availableItems;
    }

    /**
     * Any key without a case below returns null, and a null key throws NullPointerException from
     * the string switch.
     */
    @Nullable
    static ShareOption createShareItem(@ItemType String item) {
        ShareOption shareOption;
        String description;
        int res ;
        // Only "hb" sets this, and the value ends up in ShareOption.selected; "hb2" has the same
        // description but leaves it false.
        boolean isRed = false;
        switch (item) {
            case "refresh":
                description = "刷新";
                res = R.drawable.bottom_dialog_refresh_2;
                break;
            case "add_book_rack":
                description = "添加收藏";
                res = R.drawable.selector_pop_webpage_collection_ic;
                break;
            case "delete_book_rack":
                description = "取消收藏";
                res = R.drawable.delete_bookmark_ic;
                break;
            case "微信":
                description = "微信";
                res = R.drawable.ic_share_wechat_2;
                break;
            case "朋友圈":
                description = "朋友圈";
                res = R.drawable.ic_share_friend_circle_2;
                break;
            case "QQ":
                description = "QQ";
                res = R.drawable.ic_share_qq_2;
                break;
            case "QQ空间":
                description = "QQ空间";
                res = R.drawable.ic_share_qzone_2;
                break;
            // Here the displayed text is shorter than the key: "新浪微博" is shown as "微博".
            case "新浪微博":
                description = "微博";
                res = R.drawable.ic_share_weibo_2;
                break;
            case "狐友":
                description = "狐友";
                res = R.drawable.ic_share_huyou_2;
                break;
            case "复制链接":
                description = "复制链接";
                res = R.drawable.ic_share_link_copy_2;
                break;
            case "更多分享":
                description = "更多分享";
                res = R.drawable.ic_share_more_2;
                break;
            case "capture_share":
                description = "网页截图";
                res = R.drawable.bottom_dialog_jietu_2;
                break;
            case "hb":
                description = "生成海报";
                res = R.drawable.ic_share_hb;
                isRed = true;
                break;
            case "hb2":
                description = "生成海报";
                res = R.drawable.ic_share_hb_2;
                break;
            case "share":
                description = "分享";
                res = R.drawable.selector_pop_webpage_share_ic;
                break;
            default:
                return null;
        }
        shareOption = new ShareOption();
        shareOption.setDescription(description);
        shareOption.setIconRes(res);
        // The title keeps the original key, so code holding a ShareOption can recover which key
        // produced it even where the description differs, as with "新浪微博".
        shareOption.setTitle(item);
        shareOption.selected = isRed;
        return shareOption;
    }
}

/*
 * String constants held in an annotation type: the platform entries are display names that are
 * compared with ShareSDK platform names and ShareOption titles, and the rest name other menu
 * actions.
 */
package com.evrovan.share;

/**
 * Each PLATFORM_ value must match exactly the name ShareSDK reports for that platform, because
 * BasShareDialog shows no icon for a name that does not match.
 */
public @interface ItemType {
    /**
     * 微信
     */
    String PLATFORM_WEIXIN = "微信";
    /**
     * 朋友圈
     */
    String PLATFORM_WEIXIN_FRIEND = "朋友圈";
    /**
     * QQ空间
     */
    String PLATFORM_QZONE = "QQ空间";
    /**
     * QQ
     */
    String PLATFORM_QQ = "QQ";
    /**
     * 狐友
     */
    String PLATFORM_HUYOU = "狐友";
    /**
     * 新浪微博
     */
    String PLATFORM_SINAWEIBO = "新浪微博";
    /**
     * 系统分享
     */
    String PLATFORM_SYSTEM = "更多分享";
    /**
     * 复制
     */
    String COPY = "复制链接";

    String HB = "hb";

    String HB2 = "hb2";


    /**
     * 刷新
     */
    String REFRESH = "refresh";
    /**
     * 添加到书架
     */
    String ADD_BOOK_RACK = "add_book_rack";
    /**
     * 从书架删除
     */
    String DELETE_BOOK_RACK = "delete_book_rack";

    String SHARE = "share";
    /**
     * 截屏分享
     */
    String CAPTURE_SHARE = "capture_share";
}

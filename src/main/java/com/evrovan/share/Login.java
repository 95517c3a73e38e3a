/*
 * Integer source codes and two string keys collected as constants in an annotation type; the codes
 * are not contiguous and some values repeat.
 */
package com.evrovan.share;

/**
 * The annotation only groups these values; nothing in it restricts an int to the listed codes.
 */
public @interface Login {
    // 未知来源
    int FROM_UNKNOWN = -1;
    //定位入口
    int FROM_LBS_ENTRY = 0;
    //除定位外的其他页面
    int FROM_OTHER_ENTRY = 1;
    //积分中心
    int FROM_CREDIT_CENTER = 4;
    //书架
    int FROM_BOOKRACK = 7;
    //小说中心
    int FROM_NOVEL_CENTER = 9;
    //小说阅读页
    int FROM_NOVEL_READER = 10;
    //小说目录列表
    int FROM_NOVEL_CHAPTER_LIST = 11;
    //小说章节下载
    int FROM_NOVEL_DOWNLOAD_BOOK = 12;
    //兑吧登陆
    int FROM_DUIBA = 15;
    //兑吧首页
    int FROM_CREDIT_SHOP_MANAGER = 14;
    //扫码入口
    int FROM_ENTRY_FOR_NOVEL_BARCODE = 18;
    //书架云端按钮
    int FROM_BOOKRACK_CLOUD_BTN = 19;
    //小说中心扫码
    int FROM_NOVEL_CENTER_FOR_NOVEL_BARCODE = 21;
    /*
    签到页面
     */
    int FROM_SIGN_PAGE = 22;

    /***
     * 从小说换读时长发起登录
     */
    int FROM_NOVEL_EXCHANGE_READ_LENGTH = 23;

    int FROM_BOOKRACK_GIFT = 24;

    /**
     * 游戏中心
     */
    int FROM_GAME_CENTER = 25;

    /**
     * 百科个人中心
     */
    int FROM_PROFILE_BAIKE = 26;

    /**
     * 问问个人中心
     */
    int FROM_PROFILE_WENWEN = 27;

    /**
     * JS调用
     */
    int FROM_JS_INVOKER = 28;

    /***
     * 积分兑换中心的签到按钮
     */
    int FROM_CREDIT_CENTER_SIGN_BTN = 32;

    /***
     * 积分兑换中心的签到入口
     */
    int FROM_CREIDT_MANAGER_SIGN_ENTRY = 33;

    /**
     * JS调用修改昵称
     */
    int ALTER_NICK_NAME_FROM_JS_INVOKER = 34;

    /**
     * 从个人中心修改昵称
     */
    int ALTER_NICK_NAME_FROM_PROFILE_CENTER = 35;

    /**
     * 积分任务详情
     */
    int FROM_CREDIT_TASK_DETAIL = 31;
    /**
     * Same value as FROM_UNKNOWN, so code that receives -1 cannot tell the two apart.
     */
    int ALTER_NICK_NAME_FROM_UNKNOWN=-1;

    /**
     * Shares 36 with FROM_PROFILE_CENTER, so a switch over these codes cannot have separate cases
     * for both.
     */
    int REQUEST_NETINFO_FROM_PROFILE_CENTER = 36;

    /**
     * 个人中心
     */
    int FROM_PROFILE_CENTER = 36;

    int REQUEST_NETINFO_FROM_LOGIN = 37;

    /**
     * Values are not in declaration order, so check the whole set for clashes before adding a
     * code.
     */
    int FROM_PAYRECORD_OF_NOVEL_EXCHANGE_READ_LENGTH = 30;

    /**
     * The two string keys are independent of the int codes above.
     */
    public static final String KEY_LOGIN_FROM = "from_type";

    public static final String KEY_NAME_OLD = "key_name_old";
}

/*
 * Holds the SDK's process-wide constants plus a few mutable static switches. Non-final fields,
 * such as the release and special-version flags, the gate ids, the RETURN_* codes and signConst,
 * can be reassigned at runtime, and every reader sees the new value.
 * PaySdkManager.setSpecialVersion writes IS_SPECIAL_VERSION.
 */
package com.evrovan.novel.paysdk;

public class Config {


    // 是否上线
    public static boolean IS_RELEASE_TO_ONLINE = true;

    //  是否特殊渠道
    public static boolean IS_SPECIAL_VERSION = false;

    public static String ALI_GATE = "376";
    public static String ALI_GATE_WAP = "377";
    public static String MESSAGE_GATE = "9001";

    /**
     * This forward reference to hardcode_Version_String is legal and already holds its value,
     * because that field is a compile-time constant string; the result is
     * "sogou_search_sdk_android/3.6.01".
     */
    public final static String USER_AGENT = "sogou_search_sdk_android/" + Config.hardcode_Version_String;

    public static final int FLAG_TYPE_IMPORT_BOOK = 0;
    public static final int FLAG_TYPE_NORMAL = 1;

    public static final String CHANNEL = "10000";   //渠道号

    public static final int DATASENDUTIL_DOUPLOAD_NOCHECK = 0;

    // 200:请求成功; 601:用户未购买; 602:用户未登录; 603:token错误; 604:书籍下载失败; 605:其他错误
    public static int RETURN_SUC = 200;

    /**
     * Status codes 601 to 605 follow the meanings in the comment above. They are non-final, so
     * callers read them at runtime instead of having them inlined, and a reassignment takes effect
     * everywhere.
     */
    public static int RETURN_NOTBUY = 601;
    public static int RETURN_NOTLOGIN = 602;
    public static int RETURN_WRONGTOKEN = 603;
    public static int RETURN_NOBOOK = 604;
    public static int RETURN_ERR = 605;

    /**
     * Request method ids are distinct small ints from 0 to 3, and code that switches on them
     * depends on those values staying unique.
     */
    public static final int REQUEST_METHOD_GET = 0;
    public static final int REQUEST_METHOD_POST = 1;
    public static final int REQUEST_METHOD_GET_FILE = 2;
    public static final int REQUEST_METHOD_GET_BOOK_FILE = 3;

    public static final int DEBUG_MONEY = 3;
    public static final String SOGOU_PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    //http connect time out num
    public static int TIME_OUT_NUM = 7000;
    /**
     * Final int constant, so any use elsewhere is inlined at build time, and a change here needs
     * the users recompiled.
     */
    public static final int PORT = 8000;



    public static final String UTF_8 = "UTF-8";

    //1 common feedback
    public static final int COMMON_FEEDBACK = 1;
    //2 recharge feedback
    public static final int RECHARGE_FEEDBACK = 2;
    //3 read feedback
    public static final int READ_FEEDBACK = 3;
    //4 bad feedback
    public static final int CHAPTER_ERROR_FEEDBACK = 4;

    public static final String weixinAppId = "YOUR_WEIXIN_APP_ID";
    //书签类型  	0: 自动保存书签   1: 手动保存书签  2: 划线书签
    public static final int FLAG_BOOKMARK_AUTO_SAVED = 0;
    /**
     * Bookmark flags match the numbering in the comment above: 0 auto, 1 manual, 2 highlight.
     */
    public static final int FLAG_BOOKMARK_MAN_SAVED = 1;
    public static final int FLAG_BOOKMARK_HIGHLINGHT = 2;

    /**
     * Intent action strings for application background and foreground broadcasts; senders and
     * receivers must use exactly these values.
     */
    public static final String APPLICATION_ENTER_BACKROUND_ACTION = "com.evrovan.novel.enter.background";
    public static final String APPLICATION_ENTER_FORGROUND_ACTION = "com.evrovan.novel.enter.forground";

    public static final String ACTION_PERMISSION = "com.evrovan.novel.permisson.ACTION";

    public static final String FLAG_IMPORT_BOOK = "_IMPORT_BOOK_";
    public final static int MIN_USER_BRIGHTNESS = 20;


    public static final String EXCHANGE = "com.evrovan.reader.authbook.CreditExchangeActivity";
    public static final String EXCHANGE_READ_LENGTH = "com.evrovan.reader.ExchangeReadLengthActivity";

    /**
     * Keep the version string and the code in step: "3.6.01" with its dots removed gives 3601.
     */
    public static final String hardcode_Version_String = "3.6.01";
    public static final int hardcode_Version_code = 3601;

    /**
     * Unlike most string settings here, this one is not final, so it can be replaced at runtime.
     */
    public static String signConst = "YOUR_SIGN_KEY";

    public static final int SPLASH_TIME = 3000;
    public static final String search_suggestion_key = "query";
    public static final String search_hot_words = "resou";
    public static final String search_hot_words_number = "50";

    public static final String SOGOUNOVEL_PACKAGE_NAME = "com.evrovan.novel";

    public static final String RECHARGE_FROM_APIPAY = "isFromalipay";
    public static final String RECHARGE_FROM_WEIXINPAY = "isFromWeixinPay";
    public static final String SP_LOGIN_URL = "loginurl";
    /**
     * Final int constant with the value 2.
     */
    public static final int AUTO_BUY_DEFAULT_COUNT = 2;
    public static final String REFRESH_SEARCH_RESULT_LIST = "refresh_adapter_from_BaseNovelPage_fuck_static";


    public static final String TAB_STORE = "bookstore";
    public static final String TAB_DISCOVERY = "bookdiscovery";
    public static final String TAB_BOOKSHELF = "bookshelf";
    public static final String TAB_USER = "bookuser";

}

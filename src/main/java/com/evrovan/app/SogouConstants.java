package com.evrovan.app;

/**
 * App-wide flags, URLs and user-agent strings. Most fields are mutable statics.
 */
public class SogouConstants {

    //if true: 1.打开Debug日志 2.记录App启动时间  3.开启Log.v
    public static boolean debugMode = false;
    /**
     * Copied once at class initialization; later changes to debugMode do not update verboseLog.
     */
    public static boolean verboseLog = debugMode;

    /** The same switch as debugMode, under the name the debug screen reads. */
    public static boolean DEBUG = debugMode;

    /** A grey (pre-release) build: crashes go to their own report. */
    public static boolean isGrey = false;

    /** Whether automatic updates default to on. */
    public static boolean featureFlag = false;

    // What the start of this build shows (the standard build).
    /** A reduced build that goes straight to the home page. */
    public static boolean isSimpleVersion = false;
    /** The first-release build with its own first screen. */
    public static boolean isFirstReleaseVersion = false;
    public static boolean introductionEnabled = true;
    public static boolean startPageEnabled = true;
    /** The home page opens on the main tab. */
    public static boolean isMainTabFirst = false;
    /** The distribution channel's start screen style (0 standard). */
    public static int channelId = 0;
    /** The background service starts the delayed notification checks. */
    public static boolean delayedCheckEnabled = true;

    // Switches of this build read by the pages (the standard build's values).
    public static boolean speechAnimEnabled = true;
    /** The same switch as speechAnimEnabled, under the speech page's name. */
    public static boolean isSpeechAnimEnabled = speechAnimEnabled;
    public static boolean hideThirdPartyLogin = false;
    public static boolean showAutoUpdateSetting = true;
    public static boolean autoUpdateSupported = true;
    public static boolean showWifiCleanTool = true;
    public static boolean searchHintDisabled = false;
    public static boolean disableHintUpdate = false;
    /** The first-sign-in hint on the home page, with its text. */
    public static boolean creditHintToastEnabled = true;
    public static String creditTipText = "签到领积分";
    /** Whether the read-mode banner of the result and novel pages stays after it was closed. */
    public static boolean readerBannerKept = false;
    public static boolean keepReadModeBanner = false;
    public static boolean keepVrMode = false;
    /** Whether the novel download failures are reported. */
    public static boolean reportEnabled = true;
    /** Channel builds that open a particular page first; none in the standard build. */
    public static boolean skinChannelEnabled = false;
    public static boolean signInChannelEnabled = false;
    public static boolean qrCodeHomeChannelEnabled = false;
    public static boolean qrCodeBrowserChannelEnabled = false;
    public static boolean qrCodeWeixinChannelEnabled = false;
    public static boolean speechChannelEnabled = false;
    public static boolean settingTabChannelEnabled = false;
    public static boolean bookrackChannelEnabled = false;
    public static boolean cartoonChannelEnabled = false;
    public static boolean defaultCartoonEnabled = false;
    public static boolean tracelessChannelEnabled = false;
    public static boolean weixinArticleChannelEnabled = false;

    public static boolean featureFlagF = false;
    public static boolean featureFlagG = false;
    public static boolean featureFlagH = true;
    public static boolean featureFlagI = true;
    public static boolean featureFlagJ = true;

    public static boolean featureFlagK = false;

    public static int sessionMode = 1;

    public static boolean featureFlagM = true;

    public static boolean featureFlagN = true;
    public static boolean featureFlagO = false;

    public static boolean featureFlagP = true;

    public static boolean featureFlagQ = true;

    public static boolean featureFlagR = true;

    public static boolean featureFlagS = true;

    static public boolean featureFlagT = false;

    static public boolean featureFlagU = false;

    static public boolean featureFlagV = false;

    static public boolean featureFlagW = true;

    static public boolean featureFlagX = false;

    static public boolean featureFlagY = true;

    static public boolean featureFlagZ = true;

    static public boolean featureFlagAA = false;

    static public boolean featureFlagBB = false;

    static public boolean featureFlagCC = false;

    static public boolean featureFlagDD = false;

    static public boolean featureFlagEE = false;

    static public boolean featureFlagFF = false;

    public static String signInLabelPrefix = "";

    static public boolean featureFlagHH = false;
    static public boolean featureFlagII = false;
    static public boolean featureFlagJJ = false;
    static public boolean featureFlagKK = false;

    public static boolean featureFlagLL = false;

    public static boolean featureFlagMM = true;

    public static boolean featureFlagNN = false;

    public static boolean featureFlagOO = false;

    public static boolean featureFlagPP = false;

    public static boolean featureFlagQQ = false;

    public static String signInMemberLabel = "签到抽会员";

    static public boolean featureFlagSS = false;

    public static String bookrackUrl = "http://k.evrovan.com/appnovel/bookrack.html";
    public static String bookshelfUrl = "http://k.evrovan.com/touch/bookshelf";

    /**
     * Reads the non-final VERSION_CODE once at class initialization, giving "AppVersion/7452".
     * Later changes to VERSION_CODE are not reflected here.
     */
    public static final String userAgentBase = "SogouSearch Android1.0 version3.0 " + "AppVersion/" + SogouApplication.VERSION_CODE;
    /**
     * The leading space separates this text when it is appended to another agent string.
     * userAgentNoHead then adds " NoHead".
     */
    public static final String userAgentSuffix = " " + userAgentBase;
    public static final String userAgentNoHead = userAgentSuffix + " NoHead";

    /**
     * The URL constants below are built from this value once, when the class initializes. Changing
     * it afterwards leaves them unchanged.
     */
    static String serviceHost = "fuwu";

    public static final String userCenterUrl = "http://" + serviceHost + ".wap.evrovan.com/web/fuwu/usercenter.jsp";
    public static final String phoneUrl = "http://" + serviceHost + ".wap.evrovan.com/f/mytel.jsp";
    public static final String subscriptionUrl = "http://" + serviceHost + ".wap.evrovan.com/f/mysubscription.jsp";
    public static final String subscribeListUrl = "http://" + serviceHost + ".wap.evrovan.com/f/subscribeList.jsp";
    public static final String orderUrl = "http://" + serviceHost + ".wap.evrovan.com/f/myorder.jsp";

    public static String hotWordBoardUrl = "http://wap.evrovan.com/web/hotwordBoard/HotWordBoardWeixin.jsp";

    public static String emptyString = "";
    /**
     * %s takes the search query.
     */
    public static String googleSearchUrlTemplate = "http://www.google.com/search?ie=UTF-8&sourceid=navclient&gfns=1&q=%s";
    public static String defaultCode = "000000";
    public static String blankPageUrl = "about:blank";
    public static int versionTier = 2;
    public static String newbieGiftLabel = "新人大礼包";

    public static String wkeyParam = "wkey";

    public static boolean featureFlagAM = false;

    public static String broadcastReloadAction = "broadcast_action_reload_data";

    /**
     * The keyword is appended at the end. The two list URLs differ only in the pid suffix.
     */
    public static String searchListUrl = "https://wap.evrovan.com/web/searchList.jsp?noires=true&pid=sogou-clse-PARTNER_ID-0011&w=1580&keyword=";

    public static String searchListUrlAlt = "https://wap.evrovan.com/web/searchList.jsp?noires=true&pid=sogou-clse-PARTNER_ID-0010&w=1580&keyword=";
}

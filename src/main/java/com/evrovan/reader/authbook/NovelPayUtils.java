/*
 * Wraps the payment SDK for the reader: each purchase entry point (chapter buy, recharge,
 * auto-buy, whole-book buy, account warm-up) first runs initPaySdk and does its real SDK call only
 * from the resulting onReady. initPaySdk configures the PaySdkManager singleton on every call.
 * When PaySdkManager.sUserId is already set it reports ready at once; otherwise it builds a login
 * parameter map and lets the SDK verify the user. SDK failures are sorted by status through
 * checkRecoverableError and checkVerifyError, and a verification failure clears sUserId so the
 * next call verifies again. Each caller decides what its PayInitCallback does on login, network
 * and generic failures.
 */
package com.evrovan.reader.authbook;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitchConfig;
import com.evrovan.data.MarkerL;
import com.evrovan.novel.paysdk.PayCallback;
import com.evrovan.novel.paysdk.PaySdkManager;
import com.evrovan.novel.paysdk.User;
import com.evrovan.novel.paysdk.VerifyCallback;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.NotchUtils;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class NovelPayUtils {
    //失败提示码
    public static String passportError = "passport_error";


    /**
     * Returns false whenever charge mode is 0 or the current book counts as added by
     * NovelUtils.isNovelAdded; otherwise it reads the is_auto_buy preference. With z true a
     * missing key reads as true. With z false a missing key is first stored as false, so a later
     * call with z true reads that stored false too.
     */
    public static boolean isAutoBuyEnabled(boolean z) {
        if (NovelChapterState.getInstance().getChargeMode() == 0 || NovelUtils.isNovelAdded(NovelChapterState.getInstance().getBook())) {
            return false;
        }
        if (z) {
            return ReaderPrefs.getInstance().getBoolean("is_auto_buy", true);
        }
        if (!ReaderPrefs.getInstance().contains("is_auto_buy")) {
            ReaderPrefs.getInstance().putBoolean("is_auto_buy", false);
        }
        return ReaderPrefs.getInstance().getBoolean("is_auto_buy", false);
    }

    /**
     * Reads the novelAutoPay switch level from SwitchConfig, passing 1 as the default.
     */
    public static int getAutoPayLevel() {
        return SwitchConfig.getInstance().getSwitchLevel("novelAutoPay", 1);
    }




    /**
     * Checks connectivity before any SDK work. On ready it opens a recharge with amount 0 and a
     * PayResultCallback bound to this activity. Both the login-needed case and the not-logged-in
     * case show the reader login dialog.
     */
    public static void rechargeWithCheck(final BaseActivity baseActivity) {
        if (!NetworkUtils.isNetworkAvailable(baseActivity)) {
            ToastUtils.showToast(baseActivity, R.string.network_error_please_retry);
        } else {
            initPaySdk(new PayInitCallback() {
                @Override
                public void onReady() {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("NovelPayUtils", "reCharge init onSuccess: ");
                    }
                    NovelPayUtils.recharge2(baseActivity, 0, new PayResultCallback(baseActivity));
                }

                @Override
                public void onNeedLogin() {
                    LoginManager.getInstance().showReaderDialog(baseActivity);
                }

                @Override
                public void onFailed() {
                    LoginManager.getInstance().showReaderDialog(baseActivity);
                }

                @Override
                public void onNetworkError() {
                    // initPaySdk has already shown its own retry toast before calling
                    // onNetworkError, so the user can see two messages.
                    ToastUtils.showToast(baseActivity, R.string.network_error_please_retry);
                }
            });
        }
    }


    /**
     * The SDK settings are applied on every call, before the user check. onReady runs
     * synchronously when sUserId is set, and onFailed runs synchronously when nobody is logged in;
     * otherwise the VerifyCallback decides later. An SDK failure never leads to onFailed: it
     * yields onNetworkError, onNeedLogin, or only a toast with no callback.
     */
    public static void initPaySdk(@NonNull final PayInitCallback payInitCallback)  {
        PaySdkManager.getInstance().setOnLine(true);
        PaySdkManager.getInstance().setNightColor(SogouApplication.getInstance().getResources().getColor(R.color.novel_pay_webview));
        PaySdkManager.getInstance().setSpecialVersion(true);
        // A non-null sUserId skips SDK init entirely; resetUserId is what sends the next call back
        // through init.
        if (null == PaySdkManager.sUserId) {
            if (LoginManager.getInstance().isLoggedIn()) {
                HashMap<String, String> m = new HashMap<>();
                m.put("ppid", LoginManager.getInstance().getUserId());
                m.put("sgid", LoginManager.getInstance().getSgid());
                // orgeid comes from the source channel and eid from the current channel, both
                // normalised to a four-digit code by getEid.
                m.put("orgeid", getEid(true));
                m.put("eid", getEid(false));
                m.put("cuuid", MidUtils.getXid());
                m.put("bean_limit", SwitchConfig.getInstance().isSwitchOn("yuewenNotification") ? "true" : "false");
                m.put("is_notch", NotchUtils.hasNotch(SogouApplication.getInstance()) ? "true" : "false");
                m.put("version", String.valueOf(SogouApplication.VERSION_CODE));
                m.put("imei", MidUtils.getDeviceId());
                m.put("credit_exchange", NovelInfoDataManager.isExchangeCreditsEnabled() ? "true" : "false");
                m.put("readlength_exchange", NovelInfoDataManager.isReadingLengthEnabled() ? "true" : "false");
                // Only logs a stat for an empty device id; the empty id is still sent in the map.
                if (TextUtils.isEmpty(MidUtils.getDeviceId())) {
                    DataSend.sendLogPair("47", "252");
                }
                PaySdkManager.getInstance().init(SogouApplication.getInstance(), m, new VerifyCallback() {
                    @Override
                    public void onToast(String s) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("NovelPayUtils", "onToast : " + s);
                        }
                        ToastUtils.showToast(SogouApplication.getInstance(), s);
                    }

                    @Override
                    public void onSuccess(final User user) {
                        // The init time is stored before onReady fires, so code running inside
                        // onReady already sees the new ReaderPrefs value.
                        ReaderPrefs.getInstance().putLong(ReaderPrefs.userInitTime, user.initTime);
                        payInitCallback.onReady();
                    }

                    @Override
                    public void onFail(final User user) {
                        try {
                            StringBuilder sb = new StringBuilder()
                                    .append("status = ").append(user.status)
                                    .append(",msg = ").append(user.msg)
                                    .append(",userid = ").append(user.userid)
                                    .append(",initTime = ").append(user.initTime);
                            // Each init failure is logged with its status, message, user id and
                            // init time before it is classified.
                            DataSend.sendLogWithValue("2000", "8", sb.toString());

                            final int status = user.status;
                            // Retryable statuses are tested first. A status that matches neither
                            // group gets only a toast and leaves payInitCallback uncalled, so the
                            // caller never hears back.
                            if (checkRecoverableError(false,status)) {
                                ToastUtils.showToast(
                                        SogouApplication.getInstance(),R.string.network_error_retry_msg);

                                payInitCallback.onNetworkError();
                            } else if (checkVerifyError(false,status)) {
                                // Clearing the user id makes the next initPaySdk call run SDK
                                // verification again after the user logs back in.
                                resetUserId();
                                payInitCallback.onNeedLogin();

                                LoginManager.getInstance().reportSessionValidity(
                                        "init_verifysgid", SogouApplication.getInstance());
                            } else {
                                ToastUtils.showToast(
                                        SogouApplication.getInstance(),R.string.network_error_retry_msg);
                            }
                        } catch (Exception e) {
                            // Any exception raised while reading user fields or classifying the
                            // status is printed and swallowed, again with no callback.
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                payInitCallback.onFailed();
            }
        } else {
            DebugLog.log("NovelPayUtils", "initPaySDK: onSuccess with exists ");
            payInitCallback.onReady();
        }
    }


    /**
     * Only 900 and 903 count here; they are reported under separate stat keys from the other
     * retryable codes.
     */
    private static boolean isRetryCode(int status) {
        return 900 == status || 903 == status;
    }

    /**
     * Returns true for 900 or 903, and for 200002001, 200002002, -101 or -102. It logs a stat
     * whose key depends on isPayment and on which group matched: 41 or 38 for the first group, 42
     * or 39 for the second. The int status widens to long for each comparison, so status 200002002
     * matches its literal.
     */
    public static boolean checkRecoverableError(boolean isPayment,int status) {
        boolean retry = false;

        if(isRetryCode(status)){
            if (isPayment) {
                DataSend.sendStatWithValue("62","41",String.valueOf(status));
            } else {
                DataSend.sendStatWithValue("62","38",String.valueOf(status));
            }
            retry = true;
        } else if (200002002L == status ||
                -101L == status || 200002001L == status ||
                -102L == status) {
            if (isPayment) {
                DataSend.sendStatWithValue("62","42",String.valueOf(status));
            } else {
                DataSend.sendStatWithValue("62","39",String.valueOf(status));
            }
            retry = true;
        }

        return retry;
    }

    /**
     * Returns true for 200003001 to 200003004 or -100, logging stat key 43 for payments and 40 for
     * init. These codes don't overlap the recoverable set, so the order of the two checks in
     * initPaySdk never changes the outcome.
     */
    public static boolean checkVerifyError(boolean isPayment,int status) {
        boolean verifyFail = false;
        if(200003004L == status || 200003003L == status ||
                200003002L == status || 200003001L == status
                || -100L == status){
            if (isPayment) {
                DataSend.sendStatWithValue("62","43",String.valueOf(status));
            } else {
                DataSend.sendStatWithValue("62","40",String.valueOf(status));
            }
            verifyFail = true;
        }

        return verifyFail;
    }

    /**
     * Any channel value that isn't a number from 1000 to 9999 is replaced through fallbackEid; for
     * example "update" becomes "9997".
     */
    private static String getEid(boolean orgEid) {
        String eid = orgEid ? MidUtils.getSourceChannel(SogouApplication.getInstance()) : MidUtils.getChannel(SogouApplication.getInstance());
        if (!isValidEid(eid)) {
            return fallbackEid(eid);
        }

        return eid;
    }

    /**
     * The digits check runs before parsing. A digit string too long for an int still throws
     * NumberFormatException, which is caught here so the method returns false. Leading zeros
     * parse, so "01234" passes as 1234, and getEid then returns "01234" unchanged.
     */
    private static boolean isValidEid(String eid) {
        try {
            if (!TextUtils.isEmpty(eid) && StringUtils.isDigits(eid)) {
                int intEid = Integer.valueOf(eid);
                return 1000 <= intEid && intEid <= 9999;
            }
        }  catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Maps three known channel values to fixed codes. Everything else gets 9995, including null,
     * empty and out-of-range numbers.
     */
    private static String fallbackEid(String eid) {
        if ("0".equals(eid)) {
            return "9996";
        } else if ("update".equals(eid)) {
            return "9997";
        } else if ("update1".equals(eid)) {
            return "9998";
        }

        return "9995";
    }

    /**
     * Buys one chapter once the SDK is ready. The chapter event stat is sent as soon as initPaySdk
     * returns, so it is reported even if init fails and no buy happens. Network and generic
     * failures are silent here, and payCallback is not told about them.
     */
    public static void payForChapter(final Activity activity, final NovelItem item, final int price, final String chapterId, final int chapterIndex, final String chapterName, final PayCallback payCallback) {
        initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NovelPayUtils", "payForChapter init onSuccess: ");
                }
                PaySdkManager.getInstance().buy(SogouApplication.getInstance(), item.getId(), chapterId, chapterIndex, price, chapterName, payCallback);
            }

            @Override
            public void onNeedLogin() {
                LoginManager.getInstance().showReaderDialog(activity);
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNetworkError() {

            }
        });
        NovelStatsReporter.reportChapterEvent(item.getBkey(), chapterId, "3");
    }

    /**
     * Uses the same init pattern as payForChapter; amount goes straight to the SDK recharge, and
     * rechargeWithCheck passes 0. Only the login case gives the user any feedback.
     */
    public static void recharge2(final Activity activity, final int amount, final PayCallback payCallback) {
        initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NovelPayUtils", "reCharge init onSuccess: ");
                }
                PaySdkManager.getInstance().recharge(SogouApplication.getInstance(), amount, payCallback);
            }

            @Override
            public void onNeedLogin() {
                LoginManager.getInstance().showReaderDialog(activity);
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Unlike the other buy paths, it reports init failures back to payCallback. After showing the
     * login dialog it sends passportError, and on a network error it sends null. The generic
     * onFailed still leaves the callback untouched.
     */
    public static void autoBuy2(final Activity activity, final String bookId, final String chapterId, final int chapterIndex, final PayCallback payCallback) {
        initPaySdk(new PayInitCallback() {

            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NovelPayUtils", "autoBuy init onSuccess: ");
                }
                PaySdkManager.getInstance().autoBuy(bookId, chapterId, chapterIndex, payCallback);
            }

            @Override
            public void onNeedLogin() {
                LoginManager.getInstance().showReaderDialog(activity);
                if (null != payCallback) {
                    payCallback.onFail(passportError);
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNetworkError() {
                if (null != payCallback) {
                    payCallback.onFail(null);
                }
            }
        });
        NovelStatsReporter.reportChapterEvent(bookId, chapterId, "3");
    }

    /**
     * Takes no activity, so the login-needed case shows no dialog. Every failure branch is empty,
     * and payCallback hears only from the SDK buy itself.
     */
    public static void buyBook2(final String bookId, final String chapterId, final PayCallback payCallback) {
        initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NovelPayUtils", "autoBuy init onSuccess: ");
                }
                PaySdkManager.getInstance().buyBook(bookId, chapterId, payCallback);
            }

            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Warms up the pay account and posts a MarkerL event on the default EventBus once ready.
     * Because SDK verification may finish later, the debug timing covers only the synchronous
     * part, up to the init call.
     */
    public static void initNovelAccount() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            initPaySdk(new PayInitCallback() {
                @Override
                public void onReady() {
                    DebugLog.log("NovelPayUtils", "onSuccess: ");
                    // Subscribers to MarkerL learn from this event that the pay user is ready.
                    EventBus.getDefault().post(new MarkerL());
                }

                @Override
                public void onNeedLogin() {
                }

                @Override
                public void onNetworkError() {
                }

                @Override
                public void onFailed() {
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (SogouConstants.debugMode) {
            AppStartTimer.logStat("initNovelAccount : " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    public static void resetUserId() {
        PaySdkManager.sUserId = null;
    }

    /**
     * Sets the pay_triggerd flag; it is read first so a key that is already true isn't written
     * again.
     */
    public static void markPayTriggered() {
        if (!ReaderPrefs.getInstance().getBoolean("pay_triggerd", false)) {
            ReaderPrefs.getInstance().putBoolean("pay_triggerd", true);
        }
    }
}

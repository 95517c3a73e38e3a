/*
 * Coordinates sign-in for the app. It routes a login request either to an entry activity or to
 * ShareLoginManager, chosen by login type. After success, failure, cancel or logout it updates the
 * stored session, the WebView sgid cookies, reader preferences and analytics, then tells
 * registered LoginObservers. Results for activities that are LoginBaseActivity instances go to
 * LoginManager2 instead of this class's observers. A separate queue, enqueueLogin, fetches a
 * network/operator pair and possibly a phone token into loginInfo. loginFromActivity and
 * loginPreferred later read loginInfo to choose between "phone_union" and "sogou". Shared state
 * lives in the singleton: session, observers, loginInfo, the pending-request list and a lazily
 * started sgid-verification thread.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.interest.InterestManager;
import com.evrovan.credit.sign.SignInTask;
import com.evrovan.data.BooleanHolder;
import com.evrovan.image.ImageResultListener;
import com.evrovan.plus.SogouPlus;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.duiba.DuibaReadManager;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.search.gamecenter.GameDownloadManager;
import com.evrovan.sharelib.core.UserEntitySingleton;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LocationUtils;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Written once under the class lock in getInstance; volatile makes a fully built manager
     * visible to threads that read it without the lock.
     */
    private static volatile LoginManager instance;
    /**
     * Backing store for the signed-in user and the last login error; isLoggedIn, getCurrentAccount
     * and the error getters all read through it, and the callbacks below write to it.
     */
    LoginStore session;
    private LoginObservable observers;
    /**
     * Handler and thread are created together by the first verifySgidAsync call and reused for
     * every later sgid verification.
     */
    private Handler verifyHandler;
    private HandlerThread verifyThread;
    /**
     * Set by enqueueLogin with the network/operator pair; token is filled only when the pre-phone
     * request succeeded, which is what hasLoginInfoCookie tests.
     */
    @Nullable
    private LoginInfo loginInfo;
    /**
     * True from the enqueueLogin call that starts a request until finishPendingLogins runs; later
     * calls in that window only queue their from code.
     */
    private boolean loginInProgress;
    /**
     * from codes of every enqueueLogin call made while a request runs, duplicates included; each
     * entry gets exactly one success or fail notification, then the list is emptied.
     */
    private List<Integer> pendingRequests;

    /**
     * Private so getInstance is the only way to obtain the shared manager; all fields start empty
     * and loginInfo stays null until enqueueLogin or setLoginInfo runs.
     */
    private LoginManager() {
        observers = new LoginObservable();
        loginInfo = null;
        loginInProgress = false;
        pendingRequests = new ArrayList<>();
        session = new CompositeLoginStore();
    }

    /**
     * Lazily creates the single instance; the method is synchronized and also re-checks the field
     * under the class lock, so only the first caller constructs it.
     */
    public static synchronized LoginManager getInstance() {
        LoginManager instance = LoginManager.instance;
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (LoginManager.instance == null) {
                    LoginManager.instance = new LoginManager();
                }
                instance = LoginManager.instance;
            }
        }
        return instance;
    }

    /**
     * Null observers are ignored rather than registered.
     */
    public void addObserver(LoginObserver loginObserver) {
        if (loginObserver != null) {
            observers.registerObserver(loginObserver);
        }
    }

    /**
     * Returns false for null without touching the observable.
     */
    public boolean hasObserver(LoginObserver loginObserver) {
        return loginObserver != null && observers.containsObserver(loginObserver);
    }

    /**
     * Unregisters only an observer that is currently registered, so removing an unknown or null
     * observer is a no-op.
     */
    public void removeObserver(final LoginObserver loginObserver) {
        if (loginObserver != null && hasObserver(loginObserver)) {
            observers.unregisterObserver(loginObserver);
        }
    }

    /**
     * Package-private; logoutAll uses it to drop every observer at once.
     */
    void removeAllObservers() {
        observers.unregisterAll();
    }

    /**
     * Uses from = -1 as the default source code for a login started without a specific entry
     * point.
     */
    public void login(final BaseActivity baseActivity) {
        loginFromActivity(baseActivity, -1);
    }

    /**
     * Phone-number login is tried only when needsPhoneAuth accepts the operator pair; otherwise
     * the SMS entry ("sogou") opens. Example: pair (1,3) with no token starts SignInTask; the same
     * pair with a token opens "phone_union"; pair (2,1) opens "sogou".
     */
    public void loginFromActivity(final BaseActivity baseActivity, @Login final int from) {
        if (this.needsPhoneAuth(baseActivity)) {
            if (!this.hasLoginInfoCookie()) {
                // With a suitable operator but no pre-fetched phone token, SignInTask runs instead
                // of any entry activity, and this method returns without calling loginWithType.
                new SignInTask(from).start(baseActivity);
                return;
            }
            this.loginWithType(baseActivity, "phone_union", from);
        } else {
            this.loginWithType(baseActivity, "sogou", from);
        }
    }

    /**
     * Skips the operator check and decides only on whether loginInfo holds a token: with a token
     * it opens "phone_union", without one "sogou".
     */
    public void loginPreferred(final BaseActivity baseActivity, @Login final int from) {
        if (!this.hasLoginInfoCookie()) {
            this.loginWithType(baseActivity, "sogou", from);
            return;
        }
        this.loginWithType(baseActivity, "phone_union", from);
    }

    /**
     * Maps the type string to a small code, then the code to an action. Examples: "sogou" gives 0
     * and opens the old SMS entry; "wechat" gives 4 and goes to doLogin. An unknown string keeps
     * -1, also reaches doLogin, and fails there in its default branch.
     */
    public void loginWithType(final BaseActivity baseActivity, @LoginType final String loginType, @Login final int from) {
        try {
            int n2 = -1;
            switch (loginType) {
                case "wechat":
                    n2 = 4;
                    break;
                case "phone_union":
                    n2 = 1;
                    break;
                case "qq":
                    n2 = 3;
                    break;
                case "sogou":
                    n2 = 0;
                    break;
                case "password":
                    n2 = 2;
                    break;
                default:
                    break;
            }
            // Codes 0, 1 and 2 open an entry screen that later calls back into this manager; codes
            // 3, 4 and -1 start authentication at once through doLogin with no account, code or
            // password.
            switch (n2) {
                case 0:
                    SmsLoginEntryOldActivity.openActivity(baseActivity, from);
                    break;
                case 2:
                    PswLoginActivity.openActivity(baseActivity, from);
                    break;
                case 1:
                    SmsLoginEntryActivity.openActivity(baseActivity, from);
                    break;
                default:
                    doLogin(baseActivity, loginType, null, null, null, null, null, from);
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            final String loginErrorMessage = ErrorMessages.getLoginErrorMessage(loginType, 0);
            // LoginBaseActivity screens receive results through LoginManager2; every other
            // BaseActivity goes through this class's own observers and cleanup.
            if (isLoginBaseActivity(baseActivity)) {
                LoginManager2.getInstance().dispatchLoginFail(0, loginErrorMessage, from);
            } else {
                this.onLoginFailed(0, loginErrorMessage, from);
            }
            ToastUtils.showToast(baseActivity, loginErrorMessage);
        }
    }

    /**
     * Builds one callback that handles success, failure and cancel for this attempt, logs the
     * start event, then dispatches by type. account, smsCode, password and the check-code pair are
     * null when called from loginWithType; the entry activities supply them.
     */
    void doLogin(final BaseActivity baseActivity, @LoginType final String loginType, final String account, final String smsCode, final String password, final String checkCode, final String checkCodeToken, @Login final int from) {
        final AuthLoggingCallback authLoggingCallback = new AuthLoggingCallback() {
            @Override
            public void onLoginSuccess(final UserInfo2 userInfo2, @Login final int from) {
                // The same routing as in loginWithType. Here onLoginSuccess in this class saves
                // the user and syncs cookies only on the non-LoginBaseActivity path.
                if (LoginManager.this.isLoginBaseActivity(baseActivity)) {
                    LoginManager2.getInstance().dispatchLoginSuccess(userInfo2, from);
                } else {
                    LoginManager.this.onLoginSuccess(baseActivity, userInfo2, from);
                }
                // Success analytics run on both routing paths, after observers have been told.
                LoginManager.this.reportLoginSuccessEvent(loginType, from);
                ToastUtils.showToast(baseActivity, "");
            }

            @Override
            public void onLoginFail(final int errorCode, final String errorMsg, @Login final int from) {
                // The mapped message is stored in session before the 20257 branch, so
                // getLastErrorMsg reflects this failure even while the check-code dialog is open.
                super.onLoginFail(errorCode, errorMsg, from);
                final String loginErrorMessage = ErrorMessages.getLoginErrorMessage(loginType, errorCode);
                LoginManager.this.session.saveError(errorCode, loginErrorMessage);
                // For error code 20257 the failure is not reported yet. A LoginCheckCodeDialog is
                // shown, and on confirm doLogin reruns with the same credentials plus the returned
                // checkCode and checkCodeToken. Each retry builds a new callback and logs a new
                // start event.
                if (errorCode == 20257) {
                    final String nonce = ShareLoginManager.getInstance().createNonce();
                    final LoginCheckCodeDialog loginCheckCodeDialog = new LoginCheckCodeDialog(baseActivity, UserEntitySingleton.getUserEntity().getClientId(), UserEntitySingleton.getUserEntity().getClientSecret(), nonce);
                    loginCheckCodeDialog.setCallBack(new LoginCheckCodeDialog.CheckCodeCallback() {
                        @Override
                        public void onConfirm(final String checkCode, final String checkCodeToken) {
                            LoginManager.this.doLogin(baseActivity, loginType, account, smsCode, password, checkCode, checkCodeToken, from);
                        }

                        @Override
                        public void onCancel() {
                            // Dismissing the dialog turns the attempt into a cancel through this
                            // same callback's onLoginCancel, then logs the original 20257 error
                            // step.
                            onLoginCancel(from);
                            LoginManager.this.reportLoginStep(loginType, from, errorCode, errorMsg);
                        }
                    });
                    loginCheckCodeDialog.show();
                } else {
                    // Observers receive the server's raw errorMsg, while the toast below shows the
                    // message mapped from loginType and errorCode.
                    if (LoginManager.this.isLoginBaseActivity(baseActivity)) {
                        LoginManager2.getInstance().dispatchLoginFail(errorCode, errorMsg, from);
                    } else {
                        LoginManager.this.onLoginFailed(errorCode, errorMsg, from);
                    }
                    LoginManager.this.reportLoginStep(loginType, from, errorCode, errorMsg);
                    ToastUtils.showToast(baseActivity, loginErrorMessage);
                }
            }

            @Override
            public void onLoginCancel(@Login final int from) {
                // Only cancel notification happens here; unlike onLoginFailed, no session or
                // cookie state is cleared.
                super.onLoginCancel(from);
                if (LoginManager.this.isLoginBaseActivity(baseActivity)) {
                    LoginManager2.getInstance().dispatchLoginCancel(from);
                } else {
                    LoginManager.this.onLoginCancelled(from);
                }
            }
        };
        // Logged before dispatching, so the start event is recorded even when the QQ or WeChat
        // check below fails immediately.
        this.reportLoginEvent(loginType, from);
        switch (loginType) {
            case "qq":
                // QQ and WeChat first ask ShareLoginManager whether that login is supported on
                // this device; if not, the callback fails with code 0 and an empty message, and
                // onLoginFail supplies the mapped text for the toast.
                if (this.isQqAuthorized(baseActivity)) {
                    ShareLoginManager.getInstance().login(baseActivity, loginType, from, authLoggingCallback);
                    break;
                }
                authLoggingCallback.onLoginFail(0, "", from);
                break;
            case "wechat":
                if (this.isWechatAuthorized(baseActivity)) {
                    ShareLoginManager.getInstance().login(baseActivity, loginType, from, authLoggingCallback);
                    break;
                }
                authLoggingCallback.onLoginFail(0, "", from);
                break;
            case "sogou":
                // SMS login passes the account and code from the entry screen; the check-code pair
                // is null on a first attempt and set on a 20257 retry.
                ShareLoginManager.getInstance().loginBySmsCode(baseActivity, account, smsCode, checkCode, checkCodeToken, from, authLoggingCallback);
                break;
            case "password":
                ShareLoginManager.getInstance().loginByPassword(baseActivity, account, password, checkCode, checkCodeToken, from, authLoggingCallback);
                break;
            case "phone_union":
                // phone_union has no support check and uses the same generic login call as QQ and
                // WeChat.
                ShareLoginManager.getInstance().login(baseActivity, loginType, from, authLoggingCallback);
                break;
            default:
                // Unknown types, including the -1 path from loginWithType, fail with code 0 and
                // the message mapped for an empty type.
                authLoggingCallback.onLoginFail(0, ErrorMessages.getLoginErrorMessage("", 0), from);
                break;
        }
    }

    private boolean isLoginBaseActivity(final BaseActivity baseActivity) {
        return baseActivity instanceof LoginBaseActivity;
    }

    /**
     * Logs out without a follow-up toast, because logoutWithMessage skips empty messages.
     */
    public void logout(final Context context) {
        this.logoutWithMessage(context, "");
    }

    /**
     * All local cleanup happens only after ShareLoginManager reports success; a failed logout
     * leaves session, cookies and preferences as they were.
     */
    void logoutWithMessage(final Context context, final String message) {
        ShareLoginManager.getInstance().logout(new AuthLoggingCallback() {
            @Override
            public void onLogout(final boolean success, final String msg, final int from) {
                super.onLogout(success, msg, from);
                if (success) {
                    LoginManager.this.session.saveError(0, "");
                    DataSend.sendLogPair("33", "18");
                    UmengStat.onEvent("personal_exit");
                    // getLoginTypeName is read here, before session.logout; once the session is
                    // cleared isLoggedIn is false and the type would be empty, so no per-type
                    // analytics pair would be sent.
                    LoginManager.this.clearHistoryOnLogin(LoginManager.this.getLoginTypeName());
                    LoginManager.this.clearLoginState();
                    LoginManager.this.session.logout();
                    // Observers are notified last, so they already see the logged-out session; the
                    // credit summary fetched inside notifyLogout gets an empty user id.
                    LoginManager.this.notifyLogout(true, msg, -1);
                    // Null or empty messages show nothing; checkAccount passes null.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(context, message);
                    }
                }
            }
        }, -1);
    }

    /**
     * The user is saved first so that getSgid and getUserId in the steps below return the new
     * account's values.
     */
    void onLoginSuccess(final BaseActivity baseActivity, final UserInfo2 userInfo2, @Login final int from) {
        this.session.saveLoginUser(userInfo2);
        // Starts an asynchronous sgid check and logs whether the server considers it valid; login
        // success does not wait for it.
        this.reportSessionValidity("login_verifysgid", baseActivity);
        NovelPayUtils.initNovelAccount();
        DuibaReadManager.getInstance().checkUserChanged(baseActivity);
        // from == 28 skips writing the sgid into WebView cookies; every other source copies it to
        // both cookie domains.
        if (from != 28) {
            this.syncLoginCookie(true);
        }
        CreditApi.fetchCreditSummary(null, this.getUserId());
        this.observers.notifyLoginSuccess(userInfo2, from);
        // The posted flag is true when getUserName, which returns the account's secure mobile
        // value, is empty.
        EventBus.getDefault().post(new BooleanHolder(TextUtils.isEmpty(this.getUserName())));
        // For from == 0 the cookie store is checked after the sync above, and a toast is shown if
        // no usable sgid cookie is found.
        if (from == 0) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("SogouLoginManager", "loginWithType sucess from lbs entry");
            }
            if (!this.hasValidSgidCookie(baseActivity)) {
                ToastUtils.showToast(baseActivity, "");
            }
        }
        DataSend.sendLogPair("33", "139");
    }

    /**
     * Posts an empty LoginEvent, tells observers and refreshes credit data for whatever user is
     * current, which is empty if no one is signed in.
     */
    void onLoginCancelled(@Login final int from) {
        EventBus.getDefault().post(new LoginEvent());
        this.observers.notifyLoginCancel(from);
        CreditApi.fetchCreditSummary(null, this.getUserId());
    }

    /**
     * Observers are told first. Cookie and preference cleanup is wrapped so that an exception
     * there still lets session.logout run.
     */
    void onLoginFailed(final int errorCode, final String errorMsg, @Login final int from) {
        this.observers.notifyLoginFail(errorCode, errorMsg, from);
        try {
            this.clearLoginState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.session.logout();
    }

    /**
     * Public counterpart of onLoginCancelled with the same three steps, for callers outside this
     * package.
     */
    public void notifyLoginCancelled(@Login final int from) {
        EventBus.getDefault().post(new LoginEvent());
        this.observers.notifyLoginCancel(from);
        CreditApi.fetchCreditSummary(null, this.getUserId());
    }

    /**
     * After a logout the credit summary is refetched for the now-empty user id and the interest
     * cache is dropped.
     */
    private void notifyLogout(final boolean success, final String msg, @Login final int from) {
        this.observers.notifyLogout(success, msg, from);
        CreditApi.fetchCreditSummary(null, this.getUserId());
        InterestManager.getInstance().clearCache();
    }

    /**
     * source is "JSInvoker" only for from == 28. Only qq, sogou and wechat send a start event;
     * "password" and "phone_union" send none here.
     */
    private void reportLoginEvent(final String loginType, final int from) {
        final String source = (from == 28) ? "JSInvoker" : "SogouLoginManager";
        if (loginType.equalsIgnoreCase("qq")) {
            DataSend.sendLogWithValue("54", "2", source);
        } else if (loginType.equalsIgnoreCase("sogou")) {
            DataSend.sendLogWithValue("54", "8", source);
        } else if (loginType.equalsIgnoreCase("wechat")) {
            DataSend.sendLogWithValue("54", "5", source);
        }
    }

    private void reportLoginSuccessEvent(final String loginType, final int from) {
        // Sets the settings flag to true on any successful login; reportLoginStep and
        // clearHistoryOnLogin set it back to false.
        PrefManager.getSettingPref().setFlag(true);
        final String source = (from == 28) ? "JSInvoker" : "SogouLoginManager";
        if (loginType.equalsIgnoreCase("qq")) {
            DataSend.sendLogWithValue("54", "3", source);
        } else if (loginType.equalsIgnoreCase("sogou")) {
            DataSend.sendLogWithValue("54", "9", source);
        } else if (loginType.equalsIgnoreCase("wechat")) {
            DataSend.sendLogWithValue("54", "6", source);
        }
        // phone_union is matched case-sensitively, unlike the three checks above, and sends a pair
        // without a value.
        if ("phone_union".equals(loginType)) {
            DataSend.sendLogPair("54", "29");
        }
    }

    private void reportLoginStep(final String loginType, final int from, final int errorCode, final String errorMsg) {
        PrefManager.getSettingPref().setFlag(false);
        // Example: from 28, error 20257, message "x" gives "JSInvoker#" + VERSION_CODE +
        // "#20257#x"; any other from uses "SogouLoginManager" as the first field.
        final String value = ((from == 28) ? "JSInvoker" : "SogouLoginManager") + "#" + SogouApplication.VERSION_CODE + "#" + errorCode + "#" + errorMsg;
        if (loginType.equalsIgnoreCase("qq")) {
            DataSend.sendLogWithValue("54", "18", value);
        } else if (loginType.equalsIgnoreCase("sogou")) {
            DataSend.sendLogWithValue("54", "20", value);
        } else if (loginType.equalsIgnoreCase("wechat")) {
            DataSend.sendLogWithValue("54", "19", value);
        }
        if ("phone_union".equals(loginType)) {
            DataSend.sendLogWithValue("54", "30", value);
        }
    }

    /**
     * Called on successful logout: it clears the stored online-history record and its timestamp.
     * It sends a per-type analytics pair only if a type was passed, which logoutWithMessage
     * ensures by reading it before the session is cleared.
     */
    private void clearHistoryOnLogin(final String loginType) {
        PrefManager.getSettingPref().setFlag(false);
        SogouPrefs.getInstance().commitString("online_history_record", null);
        SogouPrefs.getInstance().commitLong("online_history_add_time", 0L);
        if (!TextUtils.isEmpty(loginType)) {
            if (loginType.equalsIgnoreCase("qq")) {
                DataSend.sendLogPair("54", "4");
            } else if (loginType.equalsIgnoreCase("sogou")) {
                DataSend.sendLogPair("54", "10");
            } else if (loginType.equalsIgnoreCase("wechat")) {
                DataSend.sendLogPair("54", "7");
            }
        }
    }

    /**
     * Sends userId and sgid joined by "&" only when someone is signed in; otherwise nothing is
     * logged.
     */
    public static void reportSgidState() {
        if (getInstance().isLoggedIn()) {
            DataSend.sendLogWithValue("-500", "5", getInstance().getUserId() + "&" + getInstance().getSgid());
        }
    }

    public void openAlterNickName(final Context context, final String oldName, @Login final int from) {
        AlterNickNameActivity.openActivity(context, oldName, from);
    }

    /**
     * Each callback offers the event to LoginManager2 first and uses this class's observers only
     * when that dispatch returns false. The two toasts are shown in either case.
     */
    void updateNickname(final BaseActivity baseActivity, final String nickName, @Login final int loginFrom) {
        ShareLoginManager.getInstance().updateNickname(baseActivity, nickName, loginFrom, new AuthLoggingCallback() {
            @Override
            public void onAlterNameSuccess(final String userId, final String userName, @Login final int from) {
                super.onAlterNameSuccess(userId, userName, from);
                if (!LoginManager2.getInstance().dispatchAlterNameSuccess(userId, userName, from)) {
                    LoginManager.this.updateUserInfo(userId, userName, from);
                }
                ToastUtils.showToast(baseActivity, "");
                // from == 35 adds an extra analytics pair after a successful rename.
                if (from == 35) {
                    DataSend.sendLogPair("33", "143");
                }
            }

            @Override
            public void onAlterNameLoading(@Login final int from) {
                super.onAlterNameLoading(from);
                if (!LoginManager2.getInstance().dispatchAlterNameLoading(from)) {
                    LoginManager.this.notifyAlterNameLoading(from);
                }
            }

            @Override
            public void onAlterNameFail(final int errorCode, final String errorMsg, @Login final int from) {
                super.onAlterNameFail(errorCode, errorMsg, from);
                if (!LoginManager2.getInstance().dispatchAlterNameFail(errorCode, errorMsg, from)) {
                    LoginManager.this.notifyAlterNameFail(errorCode, errorMsg, from);
                }
                ToastUtils.showToast(baseActivity, errorMsg);
            }

            @Override
            public void onVerifySgidFail(final int errorCode, final String errorMsg) {
                super.onVerifySgidFail(errorCode, errorMsg);
                if (LoginManager2.getInstance().dispatchLoginFail(0, "", loginFrom)) {
                    LoginManager.this.logoutWithMessage(baseActivity, LoginManager.this.defaultValue());
                } else {
                    LoginManager.this.notifyAlterNameFail(errorCode, LoginManager.this.defaultValue(), loginFrom);
                    ToastUtils.showToast(baseActivity, LoginManager.this.defaultValue());
                }
            }

            @Override
            public void onAlterNameCancel(@Login final int from) {
                super.onAlterNameCancel(from);
                if (!LoginManager2.getInstance().dispatchAlterNameCancel(from)) {
                    LoginManager.this.notifyAlterNameCancel(from);
                }
            }
        });
    }

    /**
     * The stored user's name changes only when the current account's id matches userId; observers
     * are notified of the new name either way.
     */
    void updateUserInfo(final String userId, final String userName, @Login final int from) {
        final UserInfo2 currentAccount = this.getCurrentAccount();
        if (currentAccount != null && currentAccount.getUserId().equals(userId)) {
            currentAccount.userName = userName;
            this.session.updateUser(currentAccount);
        }
        this.observers.notifyAlterNameSuccess(userId, userName, from);
    }

    void notifyAlterNameLoading(@Login final int from) {
        this.observers.notifyAlterNameLoading(from);
    }

    void notifyAlterNameFail(final int errorCode, final String errorMsg, @Login final int from) {
        this.observers.notifyAlterNameFail(errorCode, errorMsg, from);
    }

    void notifyAlterNameCancel(@Login final int from) {
        this.observers.notifyAlterNameCancel(from);
    }

    public void openResetPassword(final Context context, @Login final int from, @ResetPswFrom final int resetPswFrom) {
        ResetPswEntryActivity.openActivity(context, from, resetPswFrom);
    }

    /**
     * Package-private; the reset-password screens call it after collecting the SMS code. As in
     * updateNickname, LoginManager2 gets each event first and this class's observers are the
     * fallback.
     */
    void resetPassword(final String account, final String smsCode, final String newPassword, @Login final int from) {
        final AuthLoggingCallback authLoggingCallback = new AuthLoggingCallback() {
            @Override
            public void onResetPswSuccess(final JSONObject jsonObject, @Login final int from) {
                super.onResetPswSuccess(jsonObject, from);
                if (!LoginManager2.getInstance().dispatchResetPswSuccess(jsonObject, from)) {
                    LoginManager.this.notifyResetSuccess(jsonObject, from);
                }
                // Toasts here use the application context because resetPassword receives no
                // activity.
                ToastUtils.showToast(SogouApplication.getInstance(), "\u91cd\u7f6e\u5bc6\u7801\u6210\u529f");
                DataSend.sendLogPair("33", "138");
            }

            @Override
            public void onResetPswFail(final int errorCode, final String errorMsg, @Login final int from) {
                super.onResetPswFail(errorCode, errorMsg, from);
                if (!LoginManager2.getInstance().dispatchResetPswFail(errorCode, errorMsg, from)) {
                    LoginManager.this.notifyResetError(errorCode, errorMsg, from);
                }
                ToastUtils.showToast(SogouApplication.getInstance(), errorMsg);
            }

            @Override
            public void onResetPswLoading(@Login final int from) {
                super.onResetPswLoading(from);
                if (!LoginManager2.getInstance().dispatchResetPswLoading(from)) {
                    LoginManager.this.notifyResetPswLoading(from);
                }
            }

            @Override
            public void onResetPswCancel(@Login final int from) {
                super.onResetPswCancel(from);
                if (!LoginManager2.getInstance().dispatchResetPswCancel(from)) {
                    LoginManager.this.notifyResetPswCancel(from);
                }
            }
        };
        ShareLoginManager.getInstance().resetPassword(account, smsCode, newPassword, from, authLoggingCallback);
    }

    void notifyResetSuccess(final JSONObject jsonObject, @Login final int from) {
        this.observers.notifyResetPswSuccess(jsonObject, from);
    }

    void notifyResetError(final int errorCode, final String errorMsg, @Login final int from) {
        this.observers.notifyResetPswFail(errorCode, errorMsg, from);
    }

    void notifyResetPswLoading(@Login final int from) {
        this.observers.notifyResetPswLoading(from);
    }

    void notifyResetPswCancel(@Login final int from) {
        this.observers.notifyResetPswCancel(from);
    }

    /**
     * Requires a stored user whose own isLoggedIn is true and whose loginType is non-empty; a
     * stored user failing either check counts as logged out and is what getLocalAccount returns.
     */
    public boolean isLoggedIn() {
        final UserInfo2 user = this.session.getUser();
        return user != null && user.isLoggedIn() && !TextUtils.isEmpty(user.loginType);
    }

    /**
     * Null when logged out, so the getters below check isLoggedIn before dereferencing it.
     */
    @Nullable
    public UserInfo2 getCurrentAccount() {
        return this.isLoggedIn() ? this.session.getUser() : null;
    }

    public int getLastErrorCode() {
        return this.session.getErrorCode();
    }

    public String getLastErrorMsg() {
        return this.session.getErrorMsg();
    }

    /**
     * Like getUserName, getUserId and getLoginTypeName, returns an empty string when logged out
     * rather than null.
     */
    public String getSgid() {
        return this.isLoggedIn() ? this.getCurrentAccount().getSgid() : "";
    }

    /**
     * Returns the account's secure mobile value, not its userName field.
     */
    public String getUserName() {
        return this.isLoggedIn() ? this.getCurrentAccount().getSecMobile() : "";
    }

    public String getUserId() {
        return this.isLoggedIn() ? this.getCurrentAccount().getUserId() : "";
    }

    @LoginType
    public String getLoginTypeName() {
        return this.isLoggedIn() ? this.getCurrentAccount().getLoginType() : "";
    }

    /**
     * Rejects both empty ids and the "user_id_not_login" sentinel that getUserIdOrDefault and
     * userIdOrDefault return.
     */
    public boolean isValidUserId(final String userId) {
        return !TextUtils.isEmpty(userId) && !"user_id_not_login".equals(userId);
    }

    @NonNull
    public String getUserIdOrDefault() {
        return this.isLoggedIn() ? this.getCurrentAccount().getUserId() : "user_id_not_login";
    }

    public String userIdOrDefault(final String userId) {
        return TextUtils.isEmpty(userId) ? "user_id_not_login" : userId;
    }

    /**
     * Prepends the first four characters of Md5Utils.md5String(userId + "sogou_stiderc") to
     * userId. Example: userId "123" gives those four characters followed by "123". Logged out,
     * userId is "", so only the four-character prefix remains.
     */
    public String getEncryptedUserId() {
        final String userId = this.getUserId();
        return Md5Utils.md5String(userId + "sogou_stiderc").substring(0, 4) + userId;
    }

    /**
     * The inverse of getCurrentAccount: the stored user is returned only when it does not count as
     * logged in, for example after a logout that left a record in the store; a logged-in user
     * yields null.
     */
    public UserInfo2 getLocalAccount() {
        return this.isLoggedIn() ? null : this.session.getUser();
    }

    @LoginType
    public String getLocalLoginType() {
        final UserInfo2 localAccount = this.getLocalAccount();
        return (localAccount != null) ? localAccount.getLoginType() : "";
    }

    /**
     * Returns the leftover account's getAccount value, or null when there is no leftover account.
     */
    public String getLocalToken() {
        final UserInfo2 localAccount = this.getLocalAccount();
        return (localAccount != null) ? localAccount.getAccount() : null;
    }

    /**
     * Wraps the caller's callback, which may be null, so that toasts and the 20257 check-code
     * retry are handled here before results are forwarded.
     */
    void sendSmsCode(final String smsType, final BaseActivity baseActivity, final String phone, final String checkCode, final String checkCodeToken, final int from, final AuthLoggingCallback authLoggingCallback) {
        final AuthLoggingCallback authLoggingCallback2 = new AuthLoggingCallback() {
            @Override
            public void onSendSmsSuc(final JSONObject jsonObject, final int from) {
                super.onSendSmsSuc(jsonObject, from);
                if (authLoggingCallback != null) {
                    authLoggingCallback.onSendSmsSuc(jsonObject, from);
                }
                ToastUtils.showToast(baseActivity, "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001");
            }

            @Override
            public void onSendSmsFail(final int errorCode, final String errorMsg, final int from) {
                super.onSendSmsFail(errorCode, errorMsg, from);
                // On 20257 the caller is not told of a failure. On confirm, sendSmsCode reruns
                // with the returned check code and token; on cancel, this wrapper's
                // onSendSmsCancel forwards a cancel and shows its toast.
                if (errorCode == 20257) {
                    final String nonce = ShareLoginManager.getInstance().createNonce();
                    final LoginCheckCodeDialog loginCheckCodeDialog = new LoginCheckCodeDialog(baseActivity, UserEntitySingleton.getUserEntity().getClientId(), UserEntitySingleton.getUserEntity().getClientSecret(), nonce);
                    loginCheckCodeDialog.setCallBack(new LoginCheckCodeDialog.CheckCodeCallback() {
                        @Override
                        public void onConfirm(final String checkCode, final String checkCodeToken) {
                            LoginManager.this.sendSmsCode(smsType, baseActivity, phone, checkCode, checkCodeToken, from, authLoggingCallback);
                        }

                        @Override
                        public void onCancel() {
                            onSendSmsCancel(from);
                        }
                    });
                    loginCheckCodeDialog.show();
                } else {
                    if (authLoggingCallback != null) {
                        authLoggingCallback.onSendSmsFail(errorCode, errorMsg, from);
                    }
                    ToastUtils.showToast(baseActivity, errorMsg);
                }
            }

            @Override
            public void onSendSmsCancel(final int from) {
                super.onSendSmsCancel(from);
                if (authLoggingCallback != null) {
                    authLoggingCallback.onSendSmsCancel(from);
                }
                ToastUtils.showToast(baseActivity, "");
            }
        };
        // Only the login and reset-password SMS types reach the server; any other string fails at
        // once with code 0 and the message mapped for that type.
        switch (smsType) {
            case "send_sms_type_login":
                ShareLoginManager.getInstance().sendSmsCode(baseActivity, phone, checkCode, checkCodeToken, from, authLoggingCallback2);
                break;
            case "send_sms_type_reset_psw":
                ShareLoginManager.getInstance().sendResetSmsCode(baseActivity, phone, checkCode, checkCodeToken, from, authLoggingCallback2);
                break;
            default:
                if (authLoggingCallback != null) {
                    authLoggingCallback.onSendSmsFail(0, ErrorMessages.getSendSmsErrorMessage(smsType, 0), from);
                }
                ToastUtils.showToast(baseActivity, ErrorMessages.getSendSmsErrorMessage(smsType, 0));
                break;
        }
    }

    /**
     * Only "verify_sms_type_reset_psw" is sent to the server; other types fail at once with code
     * 0. Toasts use the application context because no activity is passed.
     */
    void verifySmsCode(final String verifyType, final String phone, final String smsCode, final int from, final AuthLoggingCallback authLoggingCallback) {
        switch (verifyType) {
            case "verify_sms_type_reset_psw":
                ShareLoginManager.getInstance().verifySmsCode(phone, smsCode, from, new AuthLoggingCallback() {
                    @Override
                    public void onVerifySmsSuc(final JSONObject jsonObject, final int from) {
                        super.onVerifySmsSuc(jsonObject, from);
                        if (authLoggingCallback != null) {
                            authLoggingCallback.onVerifySmsSuc(jsonObject, from);
                        }
                        ToastUtils.showToast(SogouApplication.getInstance(), "");
                    }

                    @Override
                    public void onVerifySmsFail(final int errorCode, final String errorMsg, final int from) {
                        super.onVerifySmsFail(errorCode, errorMsg, from);
                        if (authLoggingCallback != null) {
                            authLoggingCallback.onVerifySmsFail(errorCode, errorMsg, from);
                        }
                        ToastUtils.showToast(SogouApplication.getInstance(), errorMsg);
                    }
                });
                break;
            default:
                if (authLoggingCallback != null) {
                    authLoggingCallback.onVerifySmsFail(0, ErrorMessages.getVerifySmsErrorMessage(verifyType, 0), from);
                }
                ToastUtils.showToast(SogouApplication.getInstance(), ErrorMessages.getVerifySmsErrorMessage(verifyType, 0));
                break;
        }
    }

    /**
     * On the first call it starts a HandlerThread and binds a Handler to its looper; every
     * verification is then posted to that thread, so the verifySgid call runs off the caller's
     * thread.
     */
    private void verifySgidAsync(final String sgid, final AuthLoggingCallback authLoggingCallback) {
        if (this.verifyThread == null) {
            (this.verifyThread = new HandlerThread("verifySgid")).start();
            this.verifyHandler = new Handler(this.verifyThread.getLooper());
        }
        if (this.verifyHandler != null) {
            this.verifyHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareLoginManager.getInstance().verifySgid(sgid, authLoggingCallback);
                }
            });
        }
    }

    /**
     * Only runs when logged in. Error 20229 from the user-info request triggers a logout with no
     * toast; other failures and any success change nothing here.
     */
    public void checkAccount(final Context context, @CheckAccountFrom final int from) {
        if (this.isLoggedIn()) {
            ShareLoginManager.getInstance().requestUserInfo(new String[0], new AuthLoggingCallback() {
                @Override
                public void onRequestUserInfoSuc(final JSONObject jsonObject) {
                    super.onRequestUserInfoSuc(jsonObject);
                }

                @Override
                public void onRequestUserInfoFail(final int errorCode, final String errorMsg) {
                    super.onRequestUserInfoFail(errorCode, errorMsg);
                    if (errorCode == 20229) {
                        // The logout is posted to the main looper, so it and its observer
                        // notifications run on the main thread whatever thread delivered the
                        // failure.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // from values 1 and 2 each log their own analytics pair before the
                                // logout; other values log nothing.
                                switch (from) {
                                    case 1: {
                                        DataSend.sendLogPair("8", "81");
                                        break;
                                    }
                                    case 2: {
                                        DataSend.sendLogPair("8", "82");
                                        break;
                                    }
                                }
                                LoginManager.this.logoutWithMessage(context, null);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns false when the domain's cookie string is missing or lacks "sgid=", or when any ";"
     * segment contains both "sgid" and "null". Example: "a=1; sgid=null" gives false. A null
     * CookieManager or any exception falls through to true.
     */
    public boolean hasValidSgidCookie(final Context context) {
        try {
            // The CookieSyncManager instance is created for this context before CookieManager is
            // queried.
            CookieSyncManager.createInstance(context);
            final CookieManager instance = CookieManager.getInstance();
            if (instance != null) {
                final String cookie = instance.getCookie(".evrovan.com");
                if (cookie == null || !cookie.contains("sgid=")) {
                    return false;
                }
                final String[] split = cookie.split(";");
                for (int length = split.length, i = 0; i < length; ++i) {
                    final String s = split[i];
                    if (s.contains("sgid") && s.contains("null")) {
                        return false;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    /**
     * Writes the current sgid into the cookies when logged in, or clears the login cookies when
     * not.
     */
    public static void refreshLoginCookie() {
        getInstance().syncLoginCookie(getInstance().isLoggedIn());
    }

    /**
     * Does nothing when logged out. Asks for accessToken and openid, then reports the game event
     * with login-type-specific extras. If the request fails, it still reports, with null extras.
     */
    public void gameCenterReport(final int type, final String code, final int from, final String extra) {
        if (!this.isLoggedIn()) {
            return;
        }
        try {
            ShareLoginManager.getInstance().requestUserInfo(new String[]{"accessToken", "openid"}, new AuthLoggingCallback() {
                @Override
                public void onRequestUserInfoSuc(final JSONObject jsonObject) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("Robin", "jsonObject : " + jsonObject.toString());
                    }
                    final String loginType = LoginManager.this.getLoginTypeName();
                    // An empty login type or one other than wechat, qq or sogou (for example
                    // "phone_union") sends no report from the success path.
                    if (!TextUtils.isEmpty(loginType)) {
                        switch (loginType) {
                            case "wechat":
                                GameDownloadManager.reportGameEvent(type, code, from, extra, jsonObject.optString("openid"), "");
                                break;
                            case "qq":
                                GameDownloadManager.reportGameEvent(type, code, from, extra, null, "");
                                break;
                            case "sogou":
                                GameDownloadManager.reportGameEvent(type, code, from, extra, null, null);
                                break;
                            default:
                                return;
                        }
                    }
                }

                @Override
                public void onRequestUserInfoFail(final int errorCode, final String errorMsg) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("Robin", errorCode + "");
                        DebugLog.log("Robin", errorMsg + "");
                    }
                    GameDownloadManager.reportGameEvent(type, code, from, extra, null, null);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The preference flag is set before syncing, so later calls skip this block even if the sync
     * or location cookie throws.
     */
    public static void initLoginCookieOnce() {
        if (!SogouPrefs.getBoolean("set.cookie.for.sogo.domain", false)) {
            SogouPrefs.putBoolean("set.cookie.for.sogo.domain", true);
            getInstance().syncLoginCookie(getInstance().isLoggedIn());
            WebViewUtils.setVrposCookie(LocationUtils.readSavedLocation());
        }
    }

    /**
     * Returns true only when logged in with a non-empty sgid, written to both the ".evrovan.com"
     * domain and the empty-domain form. Logged in with an empty sgid, it leaves cookies untouched
     * and returns false. Logged out, it clears all login cookies and returns false.
     */
    public boolean syncLoginCookie(final boolean loggedIn) {
        if (loggedIn) {
            final String sgid = this.getSgid();
            if (!TextUtils.isEmpty(sgid)) {
                WebViewUtils.setCookieSimple(".evrovan.com", "/", "sgid", sgid);
                WebViewUtils.setCookieSimple("", "/", "sgid", sgid);
                return true;
            }
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.log("SogouLoginManager", "setLoginCookie: logout, clearLoginManager cookie");
            }
            this.clearLoginCookies();
        }
        return false;
    }

    /**
     * Resets sgid and the listed account cookies. The first four names are reset on both the
     * ".evrovan.com" and empty domains; the rest only on the empty domain.
     */
    private void clearLoginCookies() {
        WebViewUtils.setCookieDefault(".evrovan.com", "/", "sgid");
        WebViewUtils.setCookieDefault("", "/", "sgid");
        WebViewUtils.setCookieDefault(".evrovan.com", "/", "wapsogou_qq_nickname");
        WebViewUtils.setCookieDefault("", "/", "wapsogou_qq_nickname");
        WebViewUtils.setCookieDefault(".evrovan.com", "/", "wapsogou_qq_headimg");
        WebViewUtils.setCookieDefault("", "/", "wapsogou_qq_headimg");
        WebViewUtils.setCookieDefault(".evrovan.com", "/", "w_userid");
        WebViewUtils.setCookieDefault("", "/", "w_userid");
        WebViewUtils.setCookieDefault("", "/", "wdata3");
        WebViewUtils.setCookieDefault("", "/", "openid");
        WebViewUtils.setCookieDefault("", "/", "acctype");
        WebViewUtils.setCookieDefault("", "/", "appid");
        WebViewUtils.setCookieDefault("", "/", "access_token");
    }

    /**
     * Both checks defer to ShareLoginManager.isLoginSupported for the given type; doLogin fails
     * with code 0 when they return false.
     */
    public boolean isQqAuthorized(final BaseActivity baseActivity) {
        return ShareLoginManager.getInstance().isLoginSupported(baseActivity, "qq");
    }

    public boolean isWechatAuthorized(final BaseActivity baseActivity) {
        return ShareLoginManager.getInstance().isLoginSupported(baseActivity, "wechat");
    }

    public void showReaderDialog(final Activity activity) {
        this.showReaderDialogWithCallback(activity, null);
    }

    /**
     * Shows nothing when logged out. When logged in, it runs on the UI thread and sends the
     * analytics pair even if the activity is not a BaseActivity and no dialog is shown.
     */
    public void showReaderDialogWithCallback(final Activity activity, final DialogActionListener dialogActionListener) {
        if (this.isLoggedIn()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DataSend.sendLogPair("54", "21");
                    if (activity instanceof BaseActivity) {
                        NovelDialogHelper.getInstance().showLoginErrDialog((BaseActivity) activity, dialogActionListener);
                    }
                }
            });
        }
    }

    /**
     * Builds "tag = T;sgid = S;userid = U;timestamp = MS" and verifies sgid on the background
     * thread. The shared builder is then extended with ";valid=true" or ";valid=false" and logged
     * through SogouPlus and DataSend under a code chosen by the outcome.
     */
    public void reportSessionValidity(final String tag, final Context context) {
        final long currentTimeMillis = System.currentTimeMillis();
        final StringBuilder sb = new StringBuilder();
        sb.append("tag = " + tag);
        sb.append(";sgid = " + this.getSgid());
        sb.append(";userid = " + this.getUserId());
        sb.append(";timestamp = " + currentTimeMillis);
        this.verifySgidAsync(this.getSgid(), new AuthLoggingCallback() {
            @Override
            public void onVerifySgidSuc(final JSONObject jsonObject) {
                // An empty passport_id in a successful response counts as invalid. The "54"/"11"
                // log is sent before ";valid=false" is appended, so it carries the base string
                // only.
                if (TextUtils.isEmpty(jsonObject.optString("passport_id"))) {
                    DataSend.sendLogWithValue("54", "11", sb.toString());
                    sb.append(";valid=false");
                    SogouPlus.e(context, tag, sb.toString());
                    DataSend.sendLogWithValue("-115", tag, sb.toString());
                } else {
                    sb.append(";valid=true");
                    SogouPlus.e(context, tag, sb.toString());
                    DataSend.sendLogWithValue("-116", tag, sb.toString());
                }
            }

            @Override
            public void onVerifySgidFail(final int i, final String errMsg) {
                // Failures add the error code and message to the string, for example
                // ";valid=false;errCode = 5;errMsg = m".
                sb.append(";valid=false;errCode = " + i + ";errMsg = " + errMsg);
                SogouPlus.e(context, tag, sb.toString());
                DataSend.sendLogWithValue("-117", tag, sb.toString());
            }
        });
    }

    /**
     * Always returns an empty string; onVerifySgidFail uses it as the message for the logout,
     * notification and toast.
     */
    private String defaultValue() {
        return "";
    }

    /**
     * Clears the login cookies, reader auto-buy flags, the novel-pay user id and the stored
     * comment token. It does not touch session; onLoginFailed and logoutWithMessage call
     * session.logout separately.
     */
    private void clearLoginState() {
        this.syncLoginCookie(false);
        this.clearAutoBuyFlags();
        NovelPayUtils.resetUserId();
        SogouPrefs.putString("comment_access_token", "");
    }

    /**
     * Errors removing reader preferences are printed and ignored, so clearLoginState continues to
     * the next step.
     */
    private void clearAutoBuyFlags() {
        try {
            ReaderPrefs.getInstance().remove("auto_buy_dialog_shown");
            ReaderPrefs.getInstance().remove("is_auto_buy");
            ReaderPrefs.getInstance().remove("is_auto_exchange_sodou");
            ReaderPrefs.getInstance().remove("last_auto_exchange_sodou_dialog_time");
            ReaderPrefs.getInstance().remove("pay_triggerd");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops observers, LoginManager2 handlers and ShareLoginManager state, but leaves the stored
     * session, cookies and loginInfo as they are.
     */
    public void logoutAll() {
        this.removeAllObservers();
        LoginManager2.getInstance().clearHandlers();
        ShareLoginManager.getInstance().reset();
    }

    /**
     * Same as fetchUserInfo(-1), with any exception printed instead of propagated.
     */
    public void refreshAccountInfo() {
        try {
            this.fetchUserInfo(-1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Applies the server's name and avatars only when the response's user id matches the signed-in
     * account. Request failures are ignored.
     */
    public void fetchUserInfo(@Login final int from) {
        ShareLoginManager.getInstance().requestUserInfo(new String[0], new AuthLoggingCallback() {
            @Override
            public void onRequestUserInfoSuc(final JSONObject jsonObject) {
                final UserInfo2 fromJson = UserInfo2.fromJson(jsonObject);
                final UserInfo2 currentAccount = LoginManager.this.getCurrentAccount();
                if (fromJson != null && currentAccount != null && fromJson.getUserId().equals(currentAccount.getUserId())) {
                    currentAccount.userName = fromJson.getUserName();
                    currentAccount.tinyAvatar = fromJson.getTinyAvatar();
                    currentAccount.midAvatar = fromJson.getTinyAvatar();
                    currentAccount.largeAvatar = fromJson.getLargeAvatar();
                    // Cache work and the observer notification happen only when updateUser returns
                    // true.
                    if (LoginManager.this.session.updateUser(currentAccount)) {
                        // The account already holds the new URLs, so these evict any cached images
                        // at them. Only the mid and large avatars are then requested again, with
                        // empty listeners, to refill the cache.
                        ImageCache.evict(currentAccount.getTinyAvatar());
                        ImageCache.evict(currentAccount.getMidAvatar());
                        ImageCache.evict(currentAccount.getLargeAvatar());
                        ImageCache.create(currentAccount.getMidAvatar()).setListener(new ImageResultListener() {
                            @Override
                            public void onSuccess(final com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result) {
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                        ImageCache.create(currentAccount.getLargeAvatar()).setListener(new ImageResultListener() {
                            @Override
                            public void onSuccess(final com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result) {
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                        LoginManager.this.observers.notifyUserInfoUpdate(from);
                    }
                }
            }

            @Override
            public void onRequestUserInfoFail(final int errorCode, final String errorMsg) {
            }
        });
    }

    @Nullable
    public LoginInfo getLoginInfo() {
        return this.loginInfo;
    }

    /**
     * No validation: null clears it, and hasLoginInfoCookie treats an object without a token the
     * same as null.
     */
    public void setLoginInfo(@Nullable final LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void clearLoginInfo() {
        this.loginInfo = null;
    }

    /**
     * Valid means non-null with a non-empty token; the network/operator values are not checked.
     */
    static boolean hasValidLoginInfo(@Nullable final LoginInfo loginInfo) {
        return loginInfo != null && !TextUtils.isEmpty(loginInfo.token);
    }

    // Phone-number login is offered only when both values of the pair are 1 or 3.
    public boolean needsPhoneAuth(final BaseActivity baseActivity) {
        // A null pair from ShareLoginManager means no phone authentication.
        final Pair<Integer, Integer> netAndOperator = ShareLoginManager.getInstance().getNetAndOperator(baseActivity);
        return netAndOperator != null && ((int) netAndOperator.second == 1 || (int) netAndOperator.second == 3) && ((int) netAndOperator.first == 1 || (int) netAndOperator.first == 3);
    }

    /**
     * Reads no cookie; true only when the in-memory loginInfo from enqueueLogin or setLoginInfo
     * has a non-empty token.
     */
    public boolean hasLoginInfoCookie() {
        return hasValidLoginInfo(this.getLoginInfo());
    }

    /**
     * Queues a network-info request with from = -1.
     */
    public void startLogin(final BaseActivity baseActivity) {
        this.enqueueLogin(baseActivity, -1);
    }

    /**
     * Calls made while a request is in flight are coalesced. Example: from 5 starts the request;
     * from 7 arrives before it ends and only joins the list. When it finishes, observers get one
     * notification for 5 and one for 7.
     */
    public void enqueueLogin(final BaseActivity baseActivity, @Login final int from) {
        try {
            this.pendingRequests.add(from);
            if (this.loginInProgress) {
                return;
            }
            this.loginInProgress = true;
            final Pair<Integer, Integer> netAndOperator = ShareLoginManager.getInstance().getNetAndOperator(baseActivity);
            // With no operator pair the request fails at once, after logging code 0 with an empty
            // message.
            if (netAndOperator == null) {
                this.reportPrePhoneScrip(0, "");
                this.finishPendingLogins(false);
                return;
            }
            final LoginInfo info = new LoginInfo();
            info.first = (int) netAndOperator.first;
            info.second = (int) netAndOperator.second;
            // If either value is outside {1, 3}, the pair is stored without a token and reported
            // as success; no phone token is requested.
            if (((int) netAndOperator.second != 1 && (int) netAndOperator.second != 3) || ((int) netAndOperator.first != 1 && (int) netAndOperator.first != 3)) {
                this.setLoginInfo(info);
                this.finishPendingLogins(true);
                return;
            }
            // Completion is asynchronous; loginInProgress stays true until one of these callbacks
            // calls finishPendingLogins.
            ShareLoginManager.getInstance().getPrePhoneScrip(baseActivity, new AuthLoggingCallback() {
                @Override
                public void onRequestPhoneNumSuc(@NonNull final String token) {
                    DataSend.sendLogPair("54", "26");
                    super.onRequestPhoneNumSuc(token);
                    info.token = token;
                    LoginManager.this.setLoginInfo(info);
                    // Only the success path tells observers about the new phone info, with info
                    // already holding the token.
                    LoginManager.this.observers.notifyPhoneNumUpdate(info);
                    LoginManager.this.finishPendingLogins(true);
                }

                // A token failure still stores info without a token and reports success, so
                // waiting requests proceed and later routing falls back to "sogou" or SignInTask.
                @Override
                public void onRequestPhoneNumFail(final int errorCode, final String errorMsg) {
                    LoginManager.this.reportPrePhoneScrip(errorCode, errorMsg);
                    super.onRequestPhoneNumFail(errorCode, errorMsg);
                    LoginManager.this.setLoginInfo(info);
                    LoginManager.this.finishPendingLogins(true);
                }
            });
        } catch (Throwable t) {
            this.reportPrePhoneScrip(0, "");
            t.printStackTrace();
            this.finishPendingLogins(false);
        }
    }

    /**
     * Sends each queued from code its notification in order, then empties the list and clears the
     * in-progress flag so the next enqueueLogin starts a new request.
     */
    private void finishPendingLogins(final boolean success) {
        if (success) {
            for (int i = 0; i < this.pendingRequests.size(); ++i) {
                this.observers.notifyRequestNetInfoSuccess((int) this.pendingRequests.get(i));
            }
        } else {
            for (int j = 0; j < this.pendingRequests.size(); ++j) {
                this.observers.notifyRequestNetInfoFail((int) this.pendingRequests.get(j));
            }
        }
        this.pendingRequests.clear();
        this.loginInProgress = false;
    }

    /**
     * Logs "getPrePhoneScrip#" + VERSION_CODE + "#code#message", for example code 0 with an empty
     * message after a null operator pair.
     */
    void reportPrePhoneScrip(final int errorCode, final String errorMsg) {
        DataSend.sendLogWithValue("54", "27", "getPrePhoneScrip#" + SogouApplication.VERSION_CODE + "#" + errorCode + "#" + errorMsg);
    }

    /**
     * Fieldless marker posted on EventBus when a login is cancelled.
     */
    public static class LoginEvent {
    }
}

/*
 * Singleton that runs third-party, one-tap phone, SMS and password logins and the account
 * operations around them, reporting outcomes to an AuthLoggingCallback. Login managers come from
 * loginManagerCache, built on demand through LoginManagerFactory by getLoginManager. Each login
 * wraps its callback in a LoginResponseListener stored in listenerHolder as the current request;
 * results reach the caller only while that listener is still current, and cancel or a newer login
 * drops it. Logout, nickname, user-info and sgid operations first check LoginManager.isLoggedIn
 * and pick the SDK manager from the stored login type name, mapping error codes to text through
 * ErrorMessages.
 */
package com.evrovan.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.BaseActivity;
import com.evrovan.passportsdk.FindPasswordManager;
import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.IOtherSettingManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.PassportLoginManager;
import com.evrovan.passportsdk.SogouAccountManager;
import com.evrovan.passportsdk.UnionPhoneLoginManager;
import com.evrovan.passportsdk.entity.UnionPhoneEntity;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.sharelib.core.UserEntitySingleton;
import com.evrovan.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理三方登录，请求接口方法
 */
public class ShareLoginManager {
    /**
     * Created lazily by the synchronized getInstance, so one shared instance serves every caller.
     */
    private static ShareLoginManager instance;

    /**
     * Lookups go here before the factory; getLoginManager registers each manager it builds.
     */
    private LoginStore loginManagerCache = new CompositeLoginStore();

    /**
     * Built once in the constructor from the package name and attached to the shared UserEntity
     * before one-tap phone calls.
     */
    private final UnionPhoneEntity unionPhoneEntity;

    /**
     * Holds the single in-flight login listener; buildResponseListener sets it and success,
     * failure and cancel clear it.
     */
    private ListenerHolder<LoginResponseListener> listenerHolder;

    private ShareLoginManager() {
        // The constructor reads the application's package name, so the application instance must
        // exist before the first getInstance call.
        unionPhoneEntity = createUnionPhoneEntity();
        listenerHolder = new ListenerHolder<>();
    }

    public static synchronized ShareLoginManager getInstance() {
        if (instance == null) {
            instance = new ShareLoginManager();
        }
        return instance;
    }

    /**
     * Starts a login for loginType. The listener is created and registered before any network
     * step, so a cancel during the phone-number fetch makes the later login's results be ignored.
     */
    void login(final BaseActivity activity, @LoginType String loginType, @Login int loginStyle,
               final AuthLoggingCallback callback) {
        // May build and cache the manager on first use for this type.
        final ILoginManager loginManager = getLoginManager(loginType);
        // When no manager could be obtained the login fails at once with code 0 and an empty
        // message, without registering a listener.
        if (loginManager == null) {
            if (callback != null) {
                callback.onLoginFail(0, "", loginStyle);
            }
        } else {
            final IResponseUIListener listener = createListener(loginType, loginStyle, callback, loginManager);
            // One-tap phone login first fetches the masked number; only after that succeeds does
            // the SDK login run.
            if ("phone_union".equals(loginType)) {
                getPrePhoneScrip(activity, new AuthLoggingCallback() {
                    @Override
                    public void onRequestPhoneNumSuc(@NonNull String text) {
                        super.onRequestPhoneNumSuc(text);
                        loginManager.login(activity, null, listener, false);
                    }

                    @Override
                    public void onRequestPhoneNumFail(int errorCode, String msg) {
                        super.onRequestPhoneNumFail(errorCode, msg);
                        // Routing the fetch failure through the listener applies the same
                        // current-request check, holder clearing and manager logout as an SDK
                        // failure.
                        listener.onFail(errorCode, "requestPhoneBeforeLogin-msg");
                    }
                });

            } else {
                loginManager.login(activity, null, listener, false);
            }
        }
    }


    /**
     * Reports onLoginCancel for the pending request, if it has a callback, then clears the holder
     * so any late SDK answer is ignored.
     */
    public void cancel() {
        LoginResponseListener requestListener = getCurrentRequest();
        if (requestListener != null && requestListener.callback != null) {
            requestListener.callback.onLoginCancel(requestListener.loginStyle);
        }
        listenerHolder.clear();
    }

    public LoginResponseListener getCurrentRequest() {
        return listenerHolder.getListener();
    }


    /**
     * Same as buildResponseListener with an empty account, used by logins that have no typed
     * account.
     */
    @NonNull
    private final IResponseUIListener createListener(final @LoginType String loginType, final
    @Login int loginStyle, final AuthLoggingCallback callback, final Object loginManager) {
        return buildResponseListener(loginType, loginStyle, "", callback, loginManager);
    }

    /**
     * Wraps callback in a LoginResponseListener and registers it as the current request, replacing
     * any earlier one, whose later answers are then dropped without a callback. loginManager is
     * typed Object so both ILoginManager and PassportLoginManager instances can be given for
     * logout on failure.
     */
    private final IResponseUIListener buildResponseListener(final @LoginType String loginType, final
    @Login int loginStyle, final String account, final AuthLoggingCallback callback, final Object loginManager) {
        LoginResponseListener responseListener = new LoginResponseListener(loginType, loginStyle, callback) {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // An answer for a request that was cancelled or replaced is ignored.
                if (getCurrentRequest() == null || getCurrentRequest() != this) {
                    return;
                }
                // An answer that does not parse fails through onFail, which needs this request
                // still registered.
                UserInfo2 userInfo = UserInfo2.fromJson(jsonObject);
                if (userInfo == null) {
                    onFail(0, "数据解析失败");
                } else {
                    // The holder is cleared before the callback so a new login started inside
                    // onLoginSuccess is not wiped.
                    listenerHolder.clear();
                    userInfo.loginType = loginType;
                    // account is the phone number for password logins and empty otherwise.
                    userInfo.account = account;
                    if (callback != null) {
                        callback.onLoginSuccess(userInfo, loginStyle);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (getCurrentRequest() == null || getCurrentRequest() != this) {
                    return;
                }

                // Cleared before logout and the callback, so a login started from onLoginFail
                // stays registered.
                listenerHolder.clear();

                // 仅在未登录状态下清理登录并回调失败
                if (!LoginManager.getInstance().isLoggedIn()) {
                    try {
                        // Logout errors are printed and do not stop the failure callback below.
                        if (loginManager instanceof ILoginManager) {
                            ((ILoginManager) loginManager).logout();
                        } else if (loginManager instanceof PassportLoginManager) {
                            ((PassportLoginManager) loginManager).logout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onLoginFail(errCode, errMsg, loginStyle);
                    }
                }
            }
        };
        listenerHolder.setListener(responseListener);
        return responseListener;
    }


    /**
     * Not logged in reports onLogout(false, "", loginStyle) and stops. Otherwise the SDK manager
     * matching the stored login type logs out and onLogout(true, ...) follows, even for unknown
     * type names, which log out nothing.
     */
    void logout(AuthLoggingCallback callback, int loginStyle) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onLogout(false, "", loginStyle);
            }
            return;
        }

        String type = LoginManager.getInstance().getLoginTypeName();
        switch (type) {
            case "wechat":
            case "qq":
            case "phone_union":
                // Errors from building or calling the manager are printed and still end in a
                // success report.
                try {
                    ILoginManager iLoginManager = getLoginManager(type);
                    if (iLoginManager != null) {
                        iLoginManager.logout();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;

            case "sogou":
            case "password":
                // "sogou" and "password" logins share one PassportLoginManager built from the
                // stored client id and secret.
                PassportLoginManager.getInstance(SogouApplication.getInstance().getApplicationContext(),
                        UserEntitySingleton.getUserEntity().getClientId(), UserEntitySingleton.getUserEntity()
                                .getClientSecret()).logout();
                break;
            default:
                break;
        }

        if (callback != null) {
            // The user id comes from LoginManager's current account, read after the SDK logout
            // call.
            callback.onLogout(true, LoginManager.getInstance().getCurrentAccount().getUserId(), loginStyle);
        }
    }

    /**
     * Order: login check, onAlterNameLoading, sgid verification, then modifyNickName; the nickname
     * change starts only after the current sgid verifies.
     */
    void updateNickname(final Context context, final String nickName, @Login final int loginStyle, final
    AuthLoggingCallback callback) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onAlterNameFail(0, "用户未登陆", loginStyle);
            }
            return;
        }

        if (callback != null) {
            callback.onAlterNameLoading(loginStyle);
        }

        // The current account's sgid is verified with the manager for the stored login type before
        // any change is sent.
        this.verifySgid(LoginManager.getInstance().getCurrentAccount().getSgid(), new AuthLoggingCallback() {

            @Override
            public void onVerifySgidSuc(JSONObject sgidJsonObj) {
                super.onVerifySgidSuc(sgidJsonObj);
                modifyNickName(context, nickName, loginStyle, callback);
            }

            @Override
            public void onVerifySgidFail(int errorCode, String msg) {
                super.onVerifySgidFail(errorCode, msg);
                if (callback != null) {
                    // Only a no-network error is reported as a nickname failure. Other verify
                    // errors reach the caller as onVerifySgidFail carrying the nickname error
                    // text, so callers must handle both.
                    if (errorCode == PassportConstant.ERR_CODE_NO_NETWORK) {
                        callback.onAlterNameFail(errorCode, ErrorMessages.getNicknameErrorMessage(errorCode),
                                loginStyle);
                    } else {
                        callback.onVerifySgidFail(errorCode, ErrorMessages.getNicknameErrorMessage(errorCode));
                    }
                }
            }
        });
    }

    /**
     * Sends the change with a new account manager built from the stored client id and secret. A
     * reply that fromJsonStrict cannot parse is turned into onFail with code 0, so the caller sees
     * onAlterNameFail with the mapped message for that code.
     */
    private void modifyNickName(Context context, final String nickName, final int loginStyle, final
    AuthLoggingCallback callback) {
        SogouAccountManager sogouAccountManager = new SogouAccountManager(UserEntitySingleton.getUserEntity()
                .getClientId(), UserEntitySingleton.getUserEntity()
                .getClientSecret());
        sogouAccountManager.modifyNickName(context, nickName, new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                UserInfo2 userInfo = UserInfo2.fromJsonStrict(jsonObject);
                if (userInfo != null) {
                    if (callback != null) {
                        callback.onAlterNameSuccess(userInfo.getUserId(), userInfo.getUserName(), loginStyle);
                    }
                } else {
                    onFail(0, "数据解析失败");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onAlterNameFail(errCode, ErrorMessages.getNicknameErrorMessage(errCode), loginStyle);
                }
            }
        });
    }

    /**
     * Reports onResetPswLoading before the request; success passes the raw reply JSON on, failure
     * maps the code to reset-password text.
     */
    void resetPassword(String account, String newPsw, String smsCode, final int loginStyle, final
    AuthLoggingCallback callback) {
        FindPasswordManager findPasswordManager = FindPasswordManager.getInstance(UserEntitySingleton.getUserEntity()
                .getClientId(), UserEntitySingleton.getUserEntity().getClientSecret());

        if (callback != null) {
            callback.onResetPswLoading(loginStyle);
        }
        // The application context, not an activity, is passed to the SDK.
        findPasswordManager.resetPassWord(SogouApplication.getInstance().getApplicationContext(), account, newPsw,
                smsCode, new IResponseUIListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onResetPswSuccess(jsonObject, loginStyle);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onResetPswFail(errCode, ErrorMessages.getResetPasswordErrorMessage(errCode), loginStyle);
                        }
                    }
                });
    }

    /**
     * Checks a reset-password SMS code; failures are mapped with the verify_sms_type_reset_psw
     * message set and the SDK's own text is not used.
     */
    void verifySmsCode(String account, String smsCode, final int loginStyle, final AuthLoggingCallback callback) {
        FindPasswordManager.getInstance(UserEntitySingleton.getUserEntity().getClientId(), UserEntitySingleton
                .getUserEntity()
                .getClientSecret()).verifySmsCode(SogouApplication.getInstance().getApplicationContext(), account,
                smsCode, new IResponseUIListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onVerifySmsSuc(jsonObject, loginStyle);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onVerifySmsFail(errCode, ErrorMessages.getVerifySmsErrorMessage(
                                    "verify_sms_type_reset_psw", errCode), loginStyle);
                        }
                    }
                });
    }

    /**
     * Not logged in fails with code 0 and no SDK call. Otherwise the manager comes from the stored
     * login type name; when none can be built the caller gets code 0 and a generic message, plus a
     * debug log.
     */
    void verifySgid(String sgid, final AuthLoggingCallback callback) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onVerifySgidFail(0, "用户未登陆");
            }
            return;
        }
        ILoginManager iLoginManager = getLoginManager(LoginManager.getInstance().getLoginTypeName());
        if (iLoginManager != null) {
            // SDK results are forwarded unchanged, with the SDK's own message.
            iLoginManager.verifySgid(sgid, new IResponseUIListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (callback != null) {
                        callback.onVerifySgidSuc(jsonObject);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onVerifySgidFail(errorCode, msg);
                    }
                }
            });

        } else {
            if (callback != null) {
                callback.onVerifySgidFail(0, "验证失败");
            }
            if (DebugLog.debugEnabled) {
                DebugLog.e("SogouLoginManager", "verifySgid: LoginManger is null, loginPlatformType = " +
                        LoginManager.getInstance().getLoginTypeName());
            }
        }
    }

    /**
     * Fetches profile data for the logged-in user from the SDK that matches the stored login type.
     * infoKeys go only to the "qq", "wechat" and "phone_union" managers; the passport path ignores
     * them, and an unrecognised type name returns with no callback at all.
     */
    void requestUserInfo(String[] infoKeys, final AuthLoggingCallback callback) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onRequestUserInfoFail(0, "用户未登陆");
            }
            return;
        }

        IResponseUIListener responseUIListener = new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onRequestUserInfoSuc(jsonObject);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) {
                    callback.onRequestUserInfoFail(errorCode, msg);
                }
            }
        };

        String type = LoginManager.getInstance().getLoginTypeName();
        switch (type) {
            case "qq":
            case "wechat":
            case "phone_union":
                // A missing manager fails with code 0.
                ILoginManager iLoginManager = getLoginManager(type);
                if (iLoginManager != null) {
                    iLoginManager.requestUserInfo(infoKeys, responseUIListener);

                } else {
                    if (callback != null) {
                        callback.onRequestUserInfoFail(0, "请求失败");
                    }
                }
                break;

            case "sogou":
            case "password":
                // The passport manager is obtained with the stored client id and secret on each
                // call.
                PassportLoginManager passportLoginManager = PassportLoginManager.getInstance(SogouApplication
                                .getInstance().getApplicationContext(),
                        UserEntitySingleton.getUserEntity().getClientId(), UserEntitySingleton.getUserEntity()
                                .getClientSecret());
                passportLoginManager.requestUserInfo(responseUIListener);
                break;

            default:
                break;
        }
    }

    /**
     * SMS login runs on the shared PassportLoginManager and registers its listener under type
     * "sogou" with an empty account.
     */
    void loginBySmsCode(final BaseActivity activity, String phoneNum, String countryCode, String smsCode, String
            imageCode, @Login int loginStyle, final AuthLoggingCallback callback) {
        String clientId = UserEntitySingleton.getUserEntity().getClientId();
        String clientSecret = UserEntitySingleton.getUserEntity().getClientSecret();
        PassportLoginManager passportLoginManager = PassportLoginManager.getInstance(SogouApplication.getInstance()
                .getApplicationContext(), clientId, clientSecret);

        passportLoginManager.loginBySmsCode(phoneNum, countryCode, smsCode, imageCode,
                createListener("sogou", loginStyle, callback, passportLoginManager));
    }

    /**
     * Password login registers its listener under type "password" and keeps phoneNum as the
     * account on the UserInfo2 it reports.
     */
    void loginByPassword(final BaseActivity activity, String phoneNum, String passWord, String imageCode, String
            captcha, @Login int loginStyle, final AuthLoggingCallback callback) {
        final String clientId = UserEntitySingleton.getUserEntity().getClientId();
        final String clientSecret = UserEntitySingleton.getUserEntity().getClientSecret();
        final PassportLoginManager passportLoginManager = PassportLoginManager.getInstance(SogouApplication
                .getInstance().getApplicationContext(), clientId, clientSecret);

        passportLoginManager.login(phoneNum, passWord, imageCode, captcha,
                buildResponseListener("password", loginStyle,
                        phoneNum, callback, passportLoginManager));
    }

    /**
     * Chooses the one-tap credential set by the application package name, falling back to the
     * default set for any other package. The login style and the no-phone-scrip quit flag are
     * fixed for every package.
     */
    @NonNull
    private UnionPhoneEntity createUnionPhoneEntity() {
        UnionPhoneEntity phoneEntity = new UnionPhoneEntity();

        switch (SogouApplication.getInstance().getPackageName()) {
            case "com.evrovan.sgsa.novel":
                phoneEntity.setCmccAppId("YOUR_NOVEL_CMCC_APP_ID");
                phoneEntity.setCmccAppKey("YOUR_NOVEL_CMCC_APP_KEY");
                phoneEntity.setTelecomAppId("YOUR_NOVEL_TELECOM_APP_ID");
                phoneEntity.setTelecomAppSecret("YOUR_NOVEL_TELECOM_APP_SECRET");
                break;
            case "com.evrovan.sgsa.reader":
                phoneEntity.setCmccAppId("YOUR_READER_CMCC_APP_ID");
                phoneEntity.setCmccAppKey("YOUR_READER_CMCC_APP_KEY");
                phoneEntity.setTelecomAppId("YOUR_READER_TELECOM_APP_ID");
                phoneEntity.setTelecomAppSecret("YOUR_READER_TELECOM_APP_SECRET");
                break;
            default:
                phoneEntity.setCmccAppId("YOUR_CMCC_APP_ID");
                phoneEntity.setCmccAppKey("YOUR_CMCC_APP_KEY");
                phoneEntity.setTelecomAppId("YOUR_TELECOM_APP_ID");
                phoneEntity.setTelecomAppSecret("YOUR_TELECOM_APP_SECRET");
                break;
        }

        phoneEntity.setLoginStyle(1);
        phoneEntity.setNoPhoneScripQuit(false);

        return phoneEntity;
    }

    private UnionPhoneEntity getUnionPhoneEntity() {
        return unionPhoneEntity;
    }

    /**
     * 一键登录获取号码
     */
    public void getPrePhoneScrip(final BaseActivity activity, final AuthLoggingCallback callback) {
        // Stores the phone entity on the shared UserEntity before asking the SDK for the masked
        // number.
        UserEntity userEntity = UserEntitySingleton.getUserEntity();
        userEntity.setExtraEntity(getUnionPhoneEntity());
        UnionPhoneLoginManager.getPrePhoneScrip(activity, userEntity, new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Success needs status 0 and a non-empty securityphone; any other reply, or
                    // one without those keys, fails with code 0 and the full reply JSON as
                    // message.
                    int status = jsonObject.getInt("status");
                    String securityphone = jsonObject.getString("securityphone");
                    if (status == 0 && !TextUtils.isEmpty(securityphone)) {
                        if (callback != null) {
                            callback.onRequestPhoneNumSuc(securityphone);
                        }

                    } else {
                        if (callback != null) {
                            callback.onRequestPhoneNumFail(0, jsonObject.toString());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onRequestPhoneNumFail(0, jsonObject.toString());
                    }
                }

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onRequestPhoneNumFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 检测当前网络类型及运营商
     */
    public Pair<Integer, Integer> getNetAndOperator(BaseActivity activity) {
        // Returns the SDK's network and carrier pair unchanged.
        return UnionPhoneLoginManager.getNetAndOperator(activity);
    }


    /**
     * Login SMS request on the shared PassportLoginManager; failures use the send_sms_type_login
     * message set.
     */
    void sendSmsCode(BaseActivity activity, String phoneNumber, String countryCode, String imageCode, @Login
    final int loginStyle, final AuthLoggingCallback callback) {
        String clientId = UserEntitySingleton.getUserEntity().getClientId();
        String clientSecret = UserEntitySingleton.getUserEntity().getClientSecret();
        PassportLoginManager instance = PassportLoginManager.getInstance(SogouApplication.getInstance()
                .getApplicationContext(), clientId, clientSecret);
        instance.sendSmsCode(phoneNumber, countryCode, imageCode, new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSendSmsSuc(jsonObject, loginStyle);
                }
            }

            @Override
            public void onFail(int errcode, String msg) {
                if (callback != null) {
                    callback.onSendSmsFail(errcode, ErrorMessages.getSendSmsErrorMessage("send_sms_type_login",
                            errcode), loginStyle);
                }
            }
        });
    }


    /**
     * Reset-password SMS goes through FindPasswordManager; failures use the
     * send_sms_type_reset_psw message set.
     */
    void sendResetSmsCode(BaseActivity activity, String phoneNum, String countryCode, String imgCode, @Login final
    int loginStyle, final AuthLoggingCallback callback) {
        FindPasswordManager findPasswordManager = FindPasswordManager.getInstance(UserEntitySingleton.getUserEntity()
                        .getClientId(),
                UserEntitySingleton.getUserEntity().getClientSecret());
        // Reset SMS reports success through the same onSendSmsSuc as the login SMS, so the caller
        // tells them apart by context only.
        findPasswordManager.sendSmsCode(SogouApplication.getInstance().getApplicationContext(), phoneNum,
                countryCode, imgCode, new
                IResponseUIListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onSendSmsSuc(jsonObject, loginStyle);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onSendSmsFail(errCode, ErrorMessages.getSendSmsErrorMessage(
                                    "send_sms_type_reset_psw", errCode), loginStyle);
                        }
                    }
                });
    }

    /**
     * Returns the cached manager for type, or builds one through LoginManagerFactory and registers
     * it. For "phone_union" the shared UserEntity first gets the phone entity. Any Throwable
     * during the build returns null without registering, so the next call tries again.
     */
    private ILoginManager getLoginManager(@LoginType String type) {
        ILoginManager loginManager = loginManagerCache.getLoginManager(type);
        if (loginManager == null) {
            try {
                Context context = SogouApplication.getInstance().getApplicationContext();
                UserEntity userEntity = UserEntitySingleton.getUserEntity();
                if ("phone_union".equals(type)) {
                    userEntity.setExtraEntity(getUnionPhoneEntity());
                }
                loginManager = LoginManagerFactory.getInstance(context).createLoginManager(
                        context, userEntity, toProviderType(type));
            } catch (Throwable ignored) {
                return loginManager;
            }
            loginManagerCache.registerLoginManager(type, loginManager);
        }
        return loginManager;
    }

    /**
     * Maps a login type string to the factory's provider type; "sogou" and "password" share SOGOU,
     * and any other string gives null.
     */
    private LoginManagerFactory.ProviderType toProviderType(@LoginType String type) {
        LoginManagerFactory.ProviderType loginTypeEnum = null;
        switch (type) {
            case "qq":
                loginTypeEnum = LoginManagerFactory.ProviderType.QQ;
                break;
            case "wechat":
                loginTypeEnum = LoginManagerFactory.ProviderType.WECHAT;
                break;
            case "sogou":
            case "password": {
                loginTypeEnum = LoginManagerFactory.ProviderType.SOGOU;
                break;
            }
            case "phone_union":
                loginTypeEnum = LoginManagerFactory.ProviderType.UNIONPHONE;
                break;
        }
        return loginTypeEnum;
    }

    /**
     * True only when a manager exists and implements IOtherSettingManager. The "qq" branch asks
     * whether SSO login is supported; every other type asks whether the client app is installed.
     */
    boolean isLoginSupported(BaseActivity activity, @LoginType String type) {
        ILoginManager iLoginManager = getLoginManager(type);
        boolean support = iLoginManager != null && iLoginManager instanceof IOtherSettingManager;
        if (support) {
            boolean result;
            if (type == "qq") {
                result = ((IOtherSettingManager) iLoginManager).isSupportSSOLogin(activity);
            } else {
                result = ((IOtherSettingManager) iLoginManager).isInstalled(activity);
            }
            return result;
        } else {
            return false;
        }
    }

    void reset() {
        // Only the manager cache is destroyed; the current listener and the phone entity stay as
        // they are.
        loginManagerCache.destroy();
    }

    String createNonce() {
        // MD5 of the current time in milliseconds written as a decimal string; two calls in the
        // same millisecond return the same value.
        return CommonUtil.String2MD5(System.currentTimeMillis() + "");
    }

    /**
     * Carries the login type, style and callback of one request so cancel can report
     * onLoginCancel; its own onSuccess and onFail do nothing, and buildResponseListener overrides
     * both.
     */
    public static class LoginResponseListener implements IResponseUIListener {

        public @LoginType String loginType;

        public @Login int loginStyle;

        public AuthLoggingCallback callback;

        public LoginResponseListener(@LoginType String loginType, @Login int loginStyle, AuthLoggingCallback
                callback) {
            this.loginType = loginType;
            this.loginStyle = loginStyle;
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {

        }

        @Override
        public void onFail(int errCode, String errMsg) {

        }
    }
}

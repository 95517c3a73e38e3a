/*
 * Signs a user in through Alipay and exchanges the result for a passport session. login asks for
 * storage and phone-state permissions. requestAlipaySign then has the passport server sign content
 * built from the partner id, app key and client id, and appends the URL-encoded signature to the
 * order parameters. authWithAlipay runs the Alipay auth task on a new thread, and a successful
 * auth code is posted to the passport login url, whose reply is stored as user info and sgid in
 * preferences. Every outcome goes to the listener saved by the latest login call, and some
 * failures arrive on the auth thread.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.HttpRequest;
import com.evrovan.passportsdk.permission.AndPermissionUtils;
import com.evrovan.passportsdk.permission.PermissionCallback;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.alipay.AlipayAuthResult;
import com.evrovan.passportsdk.util.alipay.AlipayUtil;
import com.evrovan.plus.SogouPlus;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ALIPAYLoginManager extends BaseLoginManager implements IOtherSettingManager {
    /**
     * Used both as the Alipay app id in the auth info and as third_appid in the passport login.
     */
    private  String appKey = null;
    private  String partnerId = null;
    /**
     * Replaced by each login call; callbacks from an earlier login still in flight then report to
     * the newer listener.
     */
    private  IResponseUIListener listener;
    public static volatile ALIPAYLoginManager instance = null;

    public ALIPAYLoginManager(Context context, String clientId, @NonNull String clientSecret, @NonNull String appKey, @NonNull String partnerId) {
        super(clientId, clientSecret, context);
        this.appKey = appKey;
        this.partnerId = partnerId;
    }

    /**
     * Double-checked locking on the volatile field. Once an instance exists, later calls return it
     * and ignore their arguments.
     */
    public static ALIPAYLoginManager getInstance(Context context, String clientId, @NonNull String clientSecret, @NonNull String appKey, @NonNull String partnerId) {
        if (instance == null) {
            synchronized (ALIPAYLoginManager.class) {
                if (instance == null) {
                    instance = new ALIPAYLoginManager(context, clientId, clientSecret, appKey, partnerId);
                }
            }
        }

        return instance;
    }

    @Override
    public void destroy() {
        //do nothing
    }

    @Override
    public boolean isSupportSSOLogin(Activity context) {
        return false;
    }

    @Override
    public boolean isInstalled(Activity context) {
        return false;
    }

    @Override
    public void login(final Activity activity, String provider, IResponseUIListener listener, boolean isSSOlogin) {
        this.listener = listener;
        // The first callback goes on to the signing step; the second reports the denial with
        // ERR_CODE_LOGIN_NOT_AUTH_APP.
        String permissions[] = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
        AndPermissionUtils.requestPermission(activity, 1, null, new PermissionCallback() {
            @Override
            public void onCallback() {
                Logger.d("ALIPAYLoginManager", "start ssOAuthCode oAuthInfo,appId=" + appKey + ",pid=" + partnerId);
                requestAlipaySign(activity);
            }
        }, new PermissionCallback() {
            @Override
            public void onCallback() {
                if (ALIPAYLoginManager.this.listener != null) {
                    ALIPAYLoginManager.this.listener.onFail(PassportConstant.ERR_CODE_LOGIN_NOT_AUTH_APP, "支付宝申请登录所需账号权限被拒绝");
                }
            }
        }, permissions);
    }

    private void authWithAlipay(final Activity activity, final String authInfo) {
        Thread authThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // authV2 blocks until the user finishes in Alipay, which is why it runs on its own
                // thread rather than the caller's.
                com.alipay.sdk.app.AuthTask alipay = new com.alipay.sdk.app.AuthTask(activity);
                Map<String, String> result = alipay.authV2(authInfo, true);
                if (result == null) {
                    if (listener != null) {
                        listener.onFail(-11, "授权结果为空");
                    }
                } else {

                    AlipayAuthResult authResult = new AlipayAuthResult(result, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    Logger.d("ALIPAYLoginManager", "authResult=" + authResult);
                    // Success needs both resultStatus "9000" and result_code "200". Any other pair
                    // fails with -11, with the status appended to the message.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String alipayCode = authResult.getAuthCode();
                        String userId = authResult.getUserId();
                        // The user id is only logged in the next step; the auth code is what goes
                        // to the server. true sends isthird as "1".
                        loginSogouPassport(alipayCode, userId, true);
                    } else {
                        if (listener != null) {
                            listener.onFail(-11, "登录失败" + resultStatus);
                        }
                    }
                }
            }
        });
        authThread.start();
    }

    private void requestAlipaySign(final Activity activity) {
        // One params map yields both the content signed now and the order string sent to Alipay
        // later, so the two stay consistent.
        final Map<String, String> params = AlipayUtil.buildAuthInfoMap(partnerId, appKey, mClientId, true);
        String content = AlipayUtil.buildSignContent(params);
        Logger.d("ALIPAYLoginManager", "[getAlipaySign] code=" + content);
        final HttpRequest httpGetAlipaySign = new HttpRequest(mContext, PassportInternalConstant.PASSPORT_URL_AUTH_ALIPAY_SIGN, 11, 0, Configs.isEncrypt(), new IResponseUIListener() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Logger.d("ALIPAYLoginManager", "[getAlipaySign.onSuccess]  result=" + response.toString());
                    // getString throws when sign is missing, which the catch reports as -8; an
                    // empty sign fails with -11.
                    String sign = response.getString("sign");
                    if (TextUtils.isEmpty(sign)) {
                        if (listener != null) {
                            listener.onFail(-11, "加密失败");
                        }
                    } else {
                        // The server's sign is URL-encoded and appended as the last parameter of
                        // the auth info.
                        sign = URLEncoder.encode(sign, "UTF-8");
                        String infoStr = AlipayUtil.buildOrderParam(params) + "&sign=" + sign;
                        authWithAlipay(activity, infoStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SogouPlus.onException(e);
                    if (listener != null) {
                        listener.onFail(-8, e.toString());
                    }
                }

            }

            @Override
            public void onFail(int retcode, String errMsg) {
                Logger.e("ALIPAYLoginManager", "[getAlipaySign.onFail] errCode=" + retcode + ",errMsg=" + errMsg);
                if (listener != null) {
                    listener.onFail(retcode, errMsg);
                }
            }
        });
        MobileUtil.getInstanceId(mContext);
        //LinkedHashMap保证顺序
        LinkedHashMap<String, String> imeiStatusMap = new LinkedHashMap<String, String>();
        imeiStatusMap.put("clientId", mClientId);
        imeiStatusMap.put("appKey", appKey);
        imeiStatusMap.put("provider", "24");
        // src carries the sign content; the server returns its signature in the reply as sign.
        imeiStatusMap.put("src", content);
        httpGetAlipaySign.setParams(imeiStatusMap);

        httpGetAlipaySign.execute();

    }

    private void loginSogouPassport(String code, String userId, final boolean bNubia) {
        Logger.d("ALIPAYLoginManager", "[loginSogouPassport] userId" + userId);

        final HttpRequest httpLoginSgPassport = new HttpRequest(mContext, PassportInternalConstant.PASSPORT_URL_AUTH_ALIPAY, 11, 0, Configs.isEncrypt(), new IResponseUIListener() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Logger.d("ALIPAYLoginManager", "[loginSogouPassport.onSuccess] [login sg passport] result=" + response.toString());
                    // User info, sgid and the stored reply are all written before the listener's
                    // onSuccess runs.
                    UserInfoManager.getInstance(mContext).writeUserInfo(response, false);
                    if (response.has("sgid")) {
                        PreferenceUtil.setSgid(mContext, response.getString("sgid"));
                    }
                    String userInfo = response.toString();
                    // The raw reply is kept under the ALIPAY provider type; getUserInfo parses it
                    // back later.
                    PreferenceUtil.setUserinfo(mContext, userInfo, LoginManagerFactory.ProviderType.ALIPAY.toString());
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (JSONException e) {
                    // A JSONException from writing the user info or reading sgid is reported as
                    // -8.
                    e.printStackTrace();
                    SogouPlus.onException(e);
                    if (listener != null) {
                        listener.onFail(-8, e.toString());
                    }
                }
            }

            @Override
            public void onFail(int retcode, String errMsg) {
                Logger.e("ALIPAYLoginManager", "[loginSogouPassport.onFail] [login sg passport] errCode=" + retcode + ",errMsg=" + errMsg);
                if (listener != null) {
                    listener.onFail(retcode, errMsg);
                }
            }
        });
        String instanceId = MobileUtil.getInstanceId(mContext);
        //LinkedHashMap保证顺序
        LinkedHashMap<String, String> imeiStatusMap = new LinkedHashMap<String, String>();
        imeiStatusMap.put("type", "wap");
        imeiStatusMap.put("client_id", mClientId);
        // The code signature covers only the entries present at this point, type and client_id,
        // hashed with the client secret; entries added afterwards are not part of it.
        imeiStatusMap.put("code", CommonUtil.getParamsMD5(imeiStatusMap, mClientSecret));
        imeiStatusMap.put("tcode", code);
        // Putting client_id again replaces its value, but a LinkedHashMap keeps the key's first
        // position, so the order sent stays type, client_id, code, tcode, instance_id, isthird,
        // third_appid.
        imeiStatusMap.put("client_id", mClientId);
        imeiStatusMap.put("instance_id", instanceId);
        imeiStatusMap.put("isthird", bNubia ? "1" : "0");
        imeiStatusMap.put("third_appid", appKey);
        httpLoginSgPassport.setParams(imeiStatusMap);

        httpLoginSgPassport.execute();

    }

    @Override
    public void logout() {
        // Without a context there are no preferences to clear, so nothing is sent.
        if (mContext == null) {
            Logger.i("ALIPAYLoginManager", "##logout## [logout] [call] [fail, because context is null]");
            return;
        }

        String sgid = PreferenceUtil.getSgid(mContext);
        Logger.d("ALIPAYLoginManager", "##logout## [logout] [call] clientId=" + mClientId);

        HttpRequest httpLogout = new HttpRequest(mContext, PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, Configs.isEncrypt(), null);
        //LinkedHashMap保证顺序
        LinkedHashMap<String, String> imeiStatusMap = new LinkedHashMap<String, String>();
        String instanceId = MobileUtil.getInstanceId(mContext);
        imeiStatusMap.put("client_id", mClientId);
        imeiStatusMap.put("instance_id", instanceId);
        imeiStatusMap.put("sgid", sgid);
        // Here the signature covers client_id, instance_id and sgid, in that order.
        imeiStatusMap.put("code", CommonUtil.getParamsMD5(imeiStatusMap, mClientSecret));
        httpLogout.setParams(imeiStatusMap);
        //清除本地信息
        UserInfoManager.getInstance(mContext).clearUserInfo();
        PreferenceUtil.removeUserinfo(mContext);
        PreferenceUtil.removeSgid(mContext);
        //执行登出动作
        httpLogout.execute();
    }

    @Override
    public void getUserInfo(IResponseUIListener listener) {
        // Reads the reply saved by the passport login. A missing or empty value fails with
        // ERR_CODE_USERINFO_NO_CONTENT, and unparsable text fails with ERR_CODE_RESULT_FORMAT; the
        // listener here is the argument, not the field.
        String userInfo = PreferenceUtil.getUserinfo(mContext);
        Logger.d("ALIPAYLoginManager", "[getUserInfo] [call] userInfo=" + userInfo);
        if (userInfo != null && !TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject info = new JSONObject(userInfo);
                listener.onSuccess(info);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
            }
        } else {
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
        }
    }

    @Override
    public String getThirdPartOpenId() {
        String openId = PreferenceUtil.getThirdPartOpenId(mContext);
        Logger.d("ALIPAYLoginManager", "[getThirdPartOpenId] [call] openId=" + openId);
        return openId;
    }

}

/*
 * Runs the phone-binding flow through one shared instance: startAuthentication remembers a
 * listener and opens AuthenticationActivity, and dispatchResult later reports the outcome to that
 * listener. The SMS-code and bind requests each build a JSON payload holding the mobile number and
 * the app id for the current login type, then send it to a server path. Each reply is turned into
 * an AuthResult, where status 1 means success, and a message goes back through the caller's
 * callback. Failures to build the payload are reported before any request is sent.
 */
package com.evrovan.share;

import android.content.Intent;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.BaseActivity;
import com.evrovan.utils.AesCipher;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AuthManager {

    /**
     * Only the latest listener is kept; a second startAuthentication replaces it, and
     * dispatchResult reports to whichever listener is stored at that moment.
     */
    private AuthListener listener;

    private AuthManager() {
    }

    private static AuthManager instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }

        return instance;
    }

    public void startAuthentication(BaseActivity activity, AuthListener listener, boolean hideSoftInputWhenBack) {
        this.listener = listener;

        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.putExtra("key_hide_soft_input_when_back", hideSoftInputWhenBack);
        activity.startActivity(intent);
    }

    /**
     * Drops the result when no listener is set or the result is null; otherwise success calls
     * onAuthenticationSuc and failure passes on the result's message.
     */
    void dispatchResult(AuthResult result) {
        if (listener == null || result == null) {
            return;
        }

        if (result.success) {
            listener.onAuthenticationSuc();
        } else {
            listener.onAuthenticationFail(result.message);
        }
    }

    /**
     * Throws when the user is not logged in, when the login type name is empty, or when it is not
     * one of the three known names; both request methods catch this and report it as a failure.
     */
    private String getThirdAppId() throws Exception {
        if (!LoginManager.getInstance().isLoggedIn()) {
            throw new Exception("用户未登录");
        }

        switch (LoginManager.getInstance().getLoginTypeName()) {
            case "qq":
                return "YOUR_QQ_APP_ID";
            case "wechat":
                return "YOUR_WECHAT_APP_ID";
            case "sogou":
                return "";
            case "":
                throw new Exception("未获取到正确的login_type");
            default:
                throw new Exception("不支持的登陆类型");
        }
    }

    /**
     * Returns without sending anything when callback is null. A null info also fails inside the
     * try block and is reported as a send failure.
     */
    void sendSmsCode(PhoneInfo info, final SmsCallback callback) {
        if (callback == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();

        try {
            JSONObject json = new JSONObject();
            json.put("mobile", info.mobile);
            json.put("third_appid", getThirdAppId());

            String str = json.toString();
            AesCipher cipher = AesCipher.getInstance();
            // The whole JSON text, mobile number and app id together, is encrypted and sent as the
            // single mobile parameter.
            String result = cipher.encryptWithKey(str, "YOUR_ENCRYPTION_KEY");
            params.put("mobile", result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure("发送失败");
            return;
        }

        SogouApplication app = SogouApplication.getInstance();
        CommonApi.userConfigRequestFor(app, "user/auth/smscode", new ResponseConverter() {
            @Override
            public Object convert(ResponseBody responseBody) throws Exception {
                return parse(responseBody);
            }

            // Any problem reading the body, such as non-JSON text or a missing status or msg key,
            // yields a failed result with a fixed message instead of an exception.
            public AuthResult parse(ResponseBody responseBody) throws Exception {
                AuthResult result = new AuthResult();

                try {
                    JSONObject json = new JSONObject(responseBody.string());
                    result.success = json.getInt("status") == 1;
                    result.message = json.getString("msg");
                } catch (Throwable e) {
                    result.success = false;
                    result.message = "发送失败，请仔试试吧～";
                    e.printStackTrace();
                }

                return result;
            }
        }, params, new ResponseCallback<AuthResult>() {
            @Override
            public void onResponse(HttpResponse2<AuthResult> response) {
                // An unsuccessful HTTP response gets a generic network message; otherwise the
                // parsed status decides between success and failure, using the server's msg.
                if (response.isSuccess()) {
                    AuthResult body = response.getBody();
                    if (body.success) {
                        callback.onSuccess(body.message);
                    } else {
                        callback.onFailure(body.message);
                    }
                } else {
                    callback.onFailure("网络异常，请稍后再试");
                }
            }
        });
    }

    /**
     * Unlike sendSmsCode, the payload adds the SMS code, is not encrypted, and goes out as the
     * POST body.
     */
    void bindMobile(final PhoneInfo info, final BindCallback callback) {
        if (callback == null) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("mobile", info.mobile);
            json.put("smscode", info.smsCode);
            json.put("third_appid", getThirdAppId());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure("绑定失败");
            return;
        }

        SogouApplication app = SogouApplication.getInstance();
        CommonApi.postRequest(app, "user/auth/mobile", json.toString(), new ResponseConverter() {
            @Override
            public Object convert(ResponseBody responseBody) throws Exception {
                return parse(responseBody);
            }

            public AuthResult parse(ResponseBody responseBody) throws Exception {
                AuthResult result = new AuthResult();

                try {
                    JSONObject json = new JSONObject(responseBody.string());
                    result.success = json.getInt("status") == 1;
                    result.message = json.getString("msg");
                } catch (Throwable e) {
                    result.success = false;
                    result.message = "绑定失败，请再试试吧~";
                    e.printStackTrace();
                }

                return result;
            }
        }, new ResponseCallback<AuthResult>() {
            @Override
            public void onResponse(HttpResponse2<AuthResult> response) {
                if (response.isSuccess()) {
                    AuthResult body = response.getBody();
                    if (body.success) {
                        callback.onSuccess(body.message);
                    } else {
                        callback.onFailure(body.message);
                    }
                } else {
                    callback.onFailure("网络异常，请稍后再试");
                }
            }
        });
    }

    /**
     * success is true only when the reply's status is exactly 1.
     */
    static class AuthResult {
        boolean success;
        String message;
    }

    interface SmsCallback {
        void onSuccess(String message);
        void onFailure(String message);
    }

    interface BindCallback {
        void onSuccess(String message);
        void onFailure(String message);
    }

    /**
     * Filled in by the caller; smsCode is read only by bindMobile.
     */
    static class PhoneInfo {
        String mobile;
        String smsCode;
    }

    public interface AuthListener {
        void onAuthenticationFail(String message);
        void onAuthenticationSuc();
    }
}

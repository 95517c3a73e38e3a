/*
 * Turns error codes into Chinese user-facing messages for SMS sending, SMS verification, login,
 * nickname change and password reset, plus a helper that strips spaces from nicknames. Each getter
 * switches first on the flow type string and then on the numeric code, with a generic retry
 * message as the fallback. In most branches code -2 yields the shared no-network resource text,
 * read through the application singleton, so that singleton must exist before those getters run.
 */
package com.evrovan.share;

import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.R;

class ErrorMessages {

    static String getSendSmsErrorMessage(@SendSmsType String type, int errorCode) {
        // type must not be null, since a switch on a null String throws NullPointerException. The
        // login and reset-password types get specific texts for the daily limit, bad phone format
        // and sending too often; any other type only tells -2 apart from everything else.
        switch (type) {
            // 登录，重置密码情况
            case "send_sms_type_login":
            case "send_sms_type_reset_psw":
                switch (errorCode) {
                    case -2:
                        return SogouApplication.getInstance().getString(R.string.no_network_alert);
                    case 10002:
                        return "验证码发送失败，请重试";
                    case 20202:
                        return "手机号当天发送短信到上限，请明日再试";
                    case 20203:
                        return "请输入正确的手机格式";
                    case 20204:
                        return "手机号发送短信过于频繁，请稍后再试";
                    default:
                        return "验证码发送失败，请重试";
                }
            default:
                switch (errorCode) {
                    case -2:
                        return SogouApplication.getInstance().getString(R.string.no_network_alert);
                    default:
                        return "验证码发送失败，请重试";
                }
        }

    }

    static String getVerifySmsErrorMessage(@SendSmsType String type, int errorCode) {
        // The named case shares its body with default, so the type never changes the result; only
        // errorCode matters, e.g. 20209 gives the daily-limit text and 20216 or any unknown code
        // gives the wrong-or-expired text.
        switch (type) {
            case "verify_sms_type_reset_psw":
            default:
                switch (errorCode) {
                    case -2:
                        return SogouApplication.getInstance().getString(R.string.no_network_alert);
                    case 20209:
                        return "验证码校验错误次数超过上限，请明日再试";
                    case 20216:
                    default:
                        return "验证码错误或已过期，请重试\u00a0";
                }
        }
    }

    static String getLoginErrorMessage(@LoginType String type, int errorCode) {
        // Unknown types, including qq, fall to the generic login failure whatever the code.
        // Password login returns a literal network text for -2 instead of the shared resource.
        switch (type) {
            // 账号登录的错误信息
            case "password":
                switch (errorCode) {
                    case -2:
                        return "网络异常，请检查网络设置";
                    case 20206:
                        return "用户名或密码不正确";
                    case 20231:
                        return "账号未激活";
                    case 20232:
                        return "账号已封杀";
                    case 20230:
                        return "账号或者IP登陆异常，请重试";
                    default:
                        return "登录失败，请重试";
                }

            // 手机号登录的错误信息
            case "sogou":
                switch (errorCode) {
                    case -2:
                        return SogouApplication.getInstance().getString(R.string.no_network_alert);
                    case 20209:
                        return "验证码校验错误次数超过上限，请明日再试";
                    case 20216:
                        return "验证码错误或已过期，请重试\u00a0" ;
                    case 20203:
                        return "请输入正确的手机格式" ;
                    case 20221:
                        return "验证码校验失败，请重试";
                    // 20226 has no text of its own and shares the generic failure with any
                    // unlisted code.
                    case 20226:
                    default:
                        return "登录失败，请重试";
                }

            // 微信登录的错误信息
            case "wechat":
                switch (errorCode) {
                    // These codes read their text from com.evrovan.webview resources, not
                    // com.evrovan.base.
                    case 100019:
                        return SogouApplication.getInstance().getString(com.evrovan.webview.R.string.weixin_no_install_alert);
                    case 100024:
                        return SogouApplication.getInstance().getString(com.evrovan.webview.R.string.login_weixin_no_support);
                    case 100021:
                        return SogouApplication.getInstance().getString(com.evrovan.webview.R.string.login_fail);
                    default:
                        return "登录失败，请重试";
                }

            case "qq":
            default:
                return "登录失败，请重试" ;
        }
    }

    static String getNicknameErrorMessage(int errorCode) {
        switch (errorCode) {
            case -2:
                return SogouApplication.getInstance().getString(R.string.no_network_alert);
            case 20249:
                return "昵称包含限制词";
            case 20248:
                return "用户昵称已存在";
            default:
                return "修改昵称失败，请重试";
        }
    }

    static String getResetPasswordErrorMessage(int errorCode) {
        switch (errorCode) {
            case -2:
                return SogouApplication.getInstance().getString(R.string.no_network_alert);
            default:
                return "重置密码失败，请重试";
        }
    }

    /**
     * Null or empty input returns an empty string rather than null. replaceAll reads the pattern
     * as a regex, but a single space matches only U+0020, so tabs and full-width spaces remain;
     * e.g. "a b c" becomes "abc".
     */
    public static String removeSpaces(String nick) {
        if (TextUtils.isEmpty(nick)) {
            return "";
        }
        String pat = " ";
        return nick.replaceAll(pat, "");
    }
}

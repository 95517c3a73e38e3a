/*
 * Static checks for login-form input. Each returns false at the first rule the value breaks and,
 * when showError is set, shows a toast naming that rule.
 */
package com.evrovan.share;

import android.text.TextUtils;

import com.evrovan.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Read on every checkPhone call to build the digit-count pattern.
     */
    static int phoneLength = 11;

    public static boolean checkVerifyCode(CharSequence verifyCode, boolean showError) {
        if (isEmpty(verifyCode)) {
            if (showError) {
                ToastUtils.showToast("请输入验证码");
            }

            return false;
        }

        return true;
    }

    public static boolean checkPhone(CharSequence mobile, boolean showError) {
        String mobileString = null;
        if (isEmpty(mobile)) {
            if (showError) {
                ToastUtils.showToast("请输入手机号");
            }

            return false;
        } else {
            // Spaces are removed before matching, so "138 1234 5678" becomes eleven digits and
            // passes, while input of spaces only becomes empty and fails below.
            mobileString = mobile.toString().replaceAll(" ", "");
        }

        if (isEmpty(mobileString)) {
            if (showError) {
                ToastUtils.showToast("请输入手机号");
            }

            return false;
        }

        // matches() needs the whole string to be exactly phoneLength digits from 0 to 9, so ten or
        // twelve digits, a plus sign or a dash all fail.
        Pattern p = Pattern.compile("[0-9]{" + phoneLength + "}");
        Matcher m = p.matcher(mobileString);
        if (!m.matches()) {
            if (showError) {
                ToastUtils.showToast("手机号码不正确，请重新输入");
            }

            return false;
        }

        return true;
    }

    public static boolean checkPassword(CharSequence password, boolean showError) {
        if (isEmpty(password)) {
            if (showError) {
                ToastUtils.showToast("请输入密码");
            }

            return false;
        }

        // Only a minimum of 6 characters is enforced; there is no upper limit and no rule on which
        // characters are used.
        boolean meetLen = password.length() >= 6;
        if (!meetLen) {
            if (showError) {
                ToastUtils.showToast("密码长度少于6位");
            }

            return false;
        }

        return true;
    }

    public static boolean checkUsername(CharSequence username, boolean showError) {
        if (isEmpty(username)) {
            if (showError) {
                ToastUtils.showToast("请输入用户名");
            }

            return false;
        }

        return true;
    }

    /**
     * Checks run in order: empty password, then empty confirmation, then equal text content, so
     * only the first problem is reported.
     */
    public static boolean checkPasswordMatch(CharSequence password, CharSequence passwordAgain, boolean showError) {
        boolean passwordEmpty = isEmpty(password);
        boolean againPasswordEmpty = isEmpty(passwordAgain);

        if (passwordEmpty) {
            if (showError) {
                ToastUtils.showToast("请输入密码");
            }

            return false;
        }

        if (againPasswordEmpty) {
            if (showError) {
                ToastUtils.showToast("请输入验证密码");
            }

            return false;
        }

        boolean isSame = password.toString().equals(passwordAgain.toString());
        if (!isSame) {
            if (showError) {
                ToastUtils.showToast("两次输入密码不同");
            }

            return false;
        }

        return true;
    }

    /**
     * Null and zero length count as empty; whitespace does not.
     */
    public static boolean isEmpty(CharSequence c) {
        return TextUtils.isEmpty(c);
    }
}

/*
 * Supplies default handlers for the login observer's verification, user-info, SMS and phone-number
 * events. Each handler only writes the event name and its arguments to the debug log, tagged with
 * getObserverName(), and only when DebugLog.debugEnabled is set. Subclasses override just the
 * events they handle, and the rest stay silent unless logging is on.
 */
package com.evrovan.share;

import android.support.annotation.NonNull;

import com.evrovan.utils.DebugLog;

import org.json.JSONObject;

public abstract class AuthLoggingCallback extends LoginObserver {

    /**
     * The payload's toString() is built only inside the flag check, so a disabled log costs no
     * string work.
     */
    public void onVerifySgidSuc(JSONObject userinfo) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onVerifySgidSuc(" + userinfo.toString() + ")");
        }
    }

    public void onVerifySgidFail(int errorcode, String errormsg) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onVerifySgidFail(" + errorcode + ", " + errormsg + ")");
        }
    }

    public void onRequestUserInfoSuc(JSONObject userinfo) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onRequestUserInfoSuc(" + userinfo.toString() + ")");
        }
    }

    public void onRequestUserInfoFail(int errorcode, String errormsg) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onRequestUserInfoFail(" + errorcode + ", " + errormsg + ")");
        }
    }

    /**
     * The type argument is not part of the log line; only the result JSON is written.
     */
    public void onSendSmsSuc(JSONObject result, int type) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onSendSmsSuc(" + result.toString() + ")");
        }
    }

    public void onSendSmsFail(int ret, String msg, int type) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onSendSmsFail(" + ret + ", " + msg + ")");
        }
    }

    public void onSendSmsCancel(int type) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onSendSmsCancel(" + type + ")");
        }
    }

    public void onVerifySmsSuc(JSONObject result, int type) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onVerfySmsSuc(" + result.toString() + ")");
        }
    }

    public void onVerifySmsFail(int ret, String msg, int type) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onVerfySmsFail(" + ret + ", " + msg + ")");
        }
    }

    /**
     * Only the event name is logged; the phone number itself never reaches the log.
     */
    public void onRequestPhoneNumSuc(@NonNull String phoneNum) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onRequestPhoneNumSuc()");
        }
    }

    public void onRequestPhoneNumFail(int errorcode, String errormsg) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onRequestPhoneNumFail(" + errorcode + ", " + errormsg + ")");
        }
    }
}

/*
 * Base class for receivers of LoginObservable events. Every callback has a default body that only
 * writes a debug line, tagged with the observer's name, when DebugLog.debugEnabled is set.
 * Subclasses therefore override just the events they react to. No callback returns a value or
 * keeps state.
 */
package com.evrovan.share;

import android.support.annotation.Nullable;

import org.json.JSONObject;

import com.evrovan.utils.DebugLog;

/**
 * Abstract though every method has a body, so only subclasses can be instantiated.
 */
public abstract class LoginObserver {

    /**
     * Defaults to the runtime class's simple name, so log lines name the concrete subclass; a
     * subclass can override it to supply its own tag.
     */
    protected String getObserverName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Called when login in success.
     *
     * @param userInfo    User info.
     * @param loginFrom   Indicate where the login call is from.
     */

    public void onLoginSuccess(UserInfo2 userInfo, @Login int loginFrom) {
        // The flag is checked first so the message string is not built when debug logging is off.
        if (DebugLog.debugEnabled) {
            // Logs only the user id, or null when userInfo is null, rather than the whole
            // UserInfo2.
            DebugLog.log(getObserverName(), "onLoginSuc(" + (userInfo != null ? userInfo.getUserId() : userInfo)
                    + ", " + loginFrom + ")");
        }
    }

    public void onLoginFail(int errCode, String errMsg, @Login int loginFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onLoginFail(" + errCode + ", " + errMsg + ", " + loginFrom + ")");
        }
    }

    public void onLoginCancel(@Login int loginFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onLoginCancel(" + loginFrom + ")");
        }
    }

    /**
     * Called on logout.
     *
     * @param loginFrom Indicate where the logout call is from.
     */
    public void onLogout(boolean isSiteInit, String msg, @Login int loginFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onLogout(" + isSiteInit + ", " + msg + ", " + loginFrom + ")");
        }
    }

    public void onAlterNameSuccess(String userId, String nickName, @Login int alterFrom) {
        if (DebugLog.debugEnabled) {
            // The log line carries only the user id and the source; nickName is not included.
            DebugLog.log(getObserverName(), "onAlterNameSuc(" + userId
                    + ", " + alterFrom + ")");
        }

    }

    public void onAlterNameFail(int errCode, String errMsg, @Login int alterFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onAlterNameFail(" + errCode + ", " + errMsg + ", " + alterFrom + ")");
        }
    }

    public void onAlterNameCancel(@Login int alterFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onAlterNameCancel(" + alterFrom + ")");
        }
    }

    public void onAlterNameLoading(@Login int alterFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onAlterNameLoading(" + alterFrom + ")");
        }
    }

    public void onResetPswSuccess(JSONObject jsonObject, @Login int resetFrom) {
        if (DebugLog.debugEnabled) {
            // Only the JSON text is logged here, without resetFrom.
            DebugLog.log(getObserverName(), "onResetPswSuc(" + jsonObject.toString() + ")");
        }
    }

    public void onResetPswLoading(@Login int resetFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onResetPswLoading(" + resetFrom + ")");
        }
    }

    public void onResetPswFail(int errorCode, String errorMsg, @Login int resetFrom) {
        if (DebugLog.debugEnabled) {
            // Logs the code and message; resetFrom is left out of this line.
            DebugLog.log(getObserverName(), "onResetPswFail(" + errorCode + ", " + errorMsg + ")");
        }
    }

    public void onResetPswCancel(@Login int resetFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onResetPswCancel(" + resetFrom + ")");
        }
    }

    public void onUserInfoUpdate(@Login int updateFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onUserInfoUpdate(" + updateFrom + ")");
        }
    }

    public void onPhoneNumUpdate(@Nullable LoginInfo loginInfo) {
        if (DebugLog.debugEnabled) {
            // String concatenation prints "null" when loginInfo is null.
            DebugLog.log(getObserverName(), "onPhoneNumUpdate(" + loginInfo + ")");
        }
    }

    public void onRequestNetInfoSuccess(@Login int requestFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onRequestNetInfoSuc(" + requestFrom + ")");
        }
    }

    public void onRequestNetInfoFail(@Login int requestFrom) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(getObserverName(), "onRequestNetInfoFail(" + requestFrom + ")");
        }
    }
}

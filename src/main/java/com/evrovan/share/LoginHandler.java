/*
 * Base callback class for HandlerChain: each event method returns false by default, so a subclass
 * overrides only the events it handles and returns true to mark one consumed, which makes the
 * chain's OR result true.
 */
package com.evrovan.share;

import org.json.JSONObject;

/**
 * Concrete rather than abstract, so an instance with no overrides can be registered; such an
 * instance never makes a dispatch return true.
 */
class LoginHandler {

    boolean onLoginSuccess(UserInfo2 userInfo, @Login int loginFrom) {
        return false;
    }

    boolean onLoginFail(int errCode, String errMsg, @Login int loginFrom) {
        return false;
    }

    boolean onLoginCancel(@Login int loginFrom) {
        return false;
    }

    boolean onResetPswSuccess(JSONObject jsonObject, @Login int resetFrom) {
        return false;
    }

    boolean onResetPswFail(int errorCode, String errorMsg, @Login int resetFrom) {
        return false;
    }

    boolean onResetPswLoading(@Login int resetFrom) {
        return false;
    }

    boolean onResetPswCancel(@Login int resetFrom) {
        return false;
    }

    boolean onAlterNameLoading(@Login int alterFrom) {
        return false;
    }

    boolean onAlterNameSuccess(String userId, String nickName, @Login int alterFrom) {
        return false;
    }

    boolean onAlterNameFail(int errCode, String errMsg, @Login int alterFrom) {
        return false;
    }

    boolean onAlterNameCancel(@Login int alterFrom) {
        return false;
    }

    boolean onUserInfoUpdate(@Login int updateFrom) {
        return false;
    }

    boolean onRequestNetInfoSuccess(@Login int requestFrom) {
        return false;
    }

    boolean onRequestNetInfoFail(@Login int requestFrom) {
        return false;
    }

}

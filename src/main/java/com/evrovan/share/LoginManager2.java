/*
 * Process-wide entry point to a single HandlerChain. The eagerly created singleton forwards
 * registration and every dispatch call to the chain and returns the chain's combined result
 * unchanged. Its registration methods soften the chain's checks for null and for missing handlers,
 * while the dispatch methods add nothing of their own.
 */
package com.evrovan.share;

import org.json.JSONObject;

class LoginManager2 {
    /**
     * Created at class load, so getInstance never returns null and needs no locking of its own.
     */
    private static LoginManager2 instance = new LoginManager2();

    static LoginManager2 getInstance() {
        return instance;
    }

    /**
     * Always the chain built in the constructor; all handler state lives there.
     */
    private HandlerChain chain;

    private LoginManager2() {
        chain = new HandlerChain();
    }

    /**
     * Null is ignored instead of throwing, but a handler that is already registered still makes
     * the chain throw IllegalStateException.
     */
    void addHandler(LoginHandler handler) {
        if (handler == null) {
            return;
        }
        chain.addHandler(handler);
    }

    /**
     * Returns false for null instead of letting the chain throw IllegalArgumentException.
     */
    boolean hasHandler(LoginHandler handler) {
        if (handler == null) {
            return false;
        }
        return chain.hasHandler(handler);
    }

    /**
     * Checks membership first, so removing a null or unregistered handler is a no-op rather than
     * an exception from the chain.
     */
    void removeHandler(LoginHandler handler) {
        if (handler == null) {
            return;
        }
        if (hasHandler(handler)) {
            chain.removeHandler(handler);
        }
    }

    void clearHandlers() {
        chain.clearHandlers();
    }

    /**
     * 通知观察者：登录成功结果的回调；
     *
     * @return 如果有观察者认为此事件被消费，返回true（会统一进行逻辑或操作）；否则返回fasle；
     */
    boolean dispatchLoginSuccess(UserInfo2 userInfo, @Login int loginFrom) {
        // True when at least one handler returned true from onLoginSuccess; false when no handlers
        // are registered.
        boolean result = chain.dispatchLoginSuccess(userInfo, loginFrom);
        return result;
    }

    boolean dispatchLoginFail(int errCode, String errMsg, @Login int loginFrom) {
        boolean result = chain.dispatchLoginFail(errCode, errMsg, loginFrom);
        return result;
    }

    boolean dispatchLoginCancel(@Login int loginFrom) {
        boolean result = chain.dispatchLoginCancel(loginFrom);
        return result;
    }

    boolean dispatchResetPswSuccess(JSONObject jsonObject, @Login int resetFrom) {
        boolean result = chain.dispatchResetPswSuccess(jsonObject, resetFrom);
        return result;
    }

    boolean dispatchResetPswFail(int errorCode, String errorMsg, @Login int resetFrom) {
        boolean result = chain.dispatchResetPswFail(errorCode, errorMsg, resetFrom);
        return result;
    }

    boolean dispatchAlterNameSuccess(String userId, String nickName, @Login int alterFrom) {
        boolean result = chain.dispatchAlterNameSuccess(userId, nickName, alterFrom);
        return result;
    }

    boolean dispatchAlterNameFail(int errCode, String errMsg, @Login int alterFrom) {
        boolean result = chain.dispatchAlterNameFail(errCode, errMsg, alterFrom);
        return result;
    }

    boolean dispatchAlterNameCancel(@Login int alterFrom) {
        boolean result = chain.dispatchAlterNameCancel(alterFrom);
        return result;
    }

    boolean dispatchUserInfoUpdate(@Login int updateFrom) {
        boolean result = chain.dispatchUserInfoUpdate(updateFrom);
        return result;
    }

    boolean dispatchRequestNetInfoSuccess(@Login int requestFrom) {
        boolean result = chain.dispatchRequestNetInfoSuccess(requestFrom);
        return result;
    }

    boolean dispatchRequestNetInfoFail(@Login int requestFrom) {
        boolean result = chain.dispatchRequestNetInfoFail(requestFrom);
        return result;
    }


    boolean dispatchResetPswLoading(@Login int from) {
        boolean result = chain.dispatchResetPswLoading(from);
        return result;
    }

    boolean dispatchResetPswCancel(@Login int from) {
        boolean result = chain.dispatchResetPswCancel(from);
        return result;
    }

    boolean dispatchAlterNameLoading(@Login int from) {
        boolean result = chain.dispatchAlterNameLoading(from);
        return result;
    }
}

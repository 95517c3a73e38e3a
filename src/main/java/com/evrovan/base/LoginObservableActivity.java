/*
 * Activity base that forwards login manager events to four overridable hooks, which do nothing by
 * default. It registers one observer in onCreate when storage permission is granted and
 * needObserveLoginState returns true, and unregisters it in onDestroy. Subclasses may also call
 * enableLoginObserver themselves.
 */
package com.evrovan.base;

import android.os.Bundle;

import com.evrovan.app.PermissionHelper;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;

public class LoginObservableActivity extends BaseActivity {
    private LoginObserver mLoginObserver = null;

    /**
     * Returns true; subclasses return false to skip registration in onCreate.
     */
    protected boolean needObserveLoginState() {
        return true;
    }

    public void onLoginFail(int loginType, String msg, int errCode) {

    }

    public void onLoginCancel(int code) {

    }

    public void onLoginSuc(UserInfo2 userInfo, int type) {

    }

    public void onLogout(boolean isLocal, String userId, int logoutType) {

    }

    /**
     * Builds the observer at most once and registers it only if the login manager does not already
     * hold it, so repeated calls add it once.
     */
    public final void enableLoginObserver() {
        if (mLoginObserver == null) {
            // Each callback runs the base observer behavior first, then the matching hook of this
            // activity.
            mLoginObserver = new LoginObserver() {
                @Override
                public void onLoginFail(int type, String message, int errorCode) {
                    super.onLoginFail(type, message, errorCode);
                    LoginObservableActivity.this.onLoginFail(type, message, errorCode);
                }

                @Override
                public void onLoginCancel(int type) {
                    super.onLoginCancel(type);
                    LoginObservableActivity.this.onLoginCancel(type);
                }

                @Override
                public void onLoginSuccess(UserInfo2 info, int type) {
                    super.onLoginSuccess(info, type);
                    LoginObservableActivity.this.onLoginSuc(info, type);
                }

                @Override
                public void onLogout(boolean isLocal, String openid, int logoutType) {
                    super.onLogout(isLocal, openid, logoutType);
                    LoginObservableActivity.this.onLogout(isLocal, openid, logoutType);
                }
            };
        }

        if (!LoginManager.getInstance().hasObserver(mLoginObserver)) {
            LoginManager.getInstance().addObserver(mLoginObserver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions must hold; otherwise no observer is built here unless a subclass enables
        // it itself.
        if (PermissionHelper.isStorageGranted() && needObserveLoginState()) {
            enableLoginObserver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal runs whenever an observer was built, whatever the storage permission.
        if (mLoginObserver != null) {
            LoginManager.getInstance().removeObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }
}

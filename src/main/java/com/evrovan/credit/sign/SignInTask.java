/*
 * Handles the login-init step of the loading flow, keyed "type_login_init", and starts the
 * preferred login once the phone's network info request ends either way. In page mode, setListener
 * builds an observer that show registers and release removes; hide queues a login with source 37,
 * and reset reports that the stored login type was cancelled. start(activity) skips the page and
 * runs the same handoff with a one-shot observer.
 */
package com.evrovan.credit.sign;

import android.support.annotation.NonNull;

import com.evrovan.base.BaseActivity;
import com.evrovan.credit.CreditPageHost;
import com.evrovan.credit.LoadingController;
import com.evrovan.credit.SignIn;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;

public class SignInTask extends LoadingController {

    //唤起登录界面时传递的登录类型
    @SignIn
    private int signInType;
    private LoginObserver observer;

    public SignInTask(@SignIn int signInType) {
        super("type_login_init");
        this.signInType = signInType;
    }

    @Override
    public void setListener(@NonNull CreditPageHost listener) {
        super.setListener(listener);

        // This observer does not filter by source. Any network-info result, success or failure,
        // starts the preferred login and a refresh, but only while the host is not showing its
        // loading state.
        observer = new LoginObserver() {
            @Override
            public void onRequestNetInfoSuccess(int from) {
                super.onRequestNetInfoSuccess(from);
                if (!getListener().isLoading()) {
                    LoginManager.getInstance().loginPreferred(getListener().getActivity(), signInType);
                    getListener().onRefresh();
                }
            }

            @Override
            public void onRequestNetInfoFail(int from) {
                super.onRequestNetInfoFail(from);
                if (!getListener().isLoading()) {
                    LoginManager.getInstance().loginPreferred(getListener().getActivity(), signInType);
                    getListener().onRefresh();
                }
            }
        };
    }

    /**
     * Without a loading page: asks for the phone's network info and then logs in the preferred
     * way, as the observer set up in setListener does.
     */
    public void start(final BaseActivity activity) {
        // Replaces the field, so a later release removes this observer and not the one built in
        // setListener.
        observer = new LoginObserver() {
            @Override
            public void onRequestNetInfoSuccess(int from) {
                super.onRequestNetInfoSuccess(from);
                finish(activity, from);
            }

            @Override
            public void onRequestNetInfoFail(int from) {
                super.onRequestNetInfoFail(from);
                finish(activity, from);
            }

            private void finish(BaseActivity activity, int from) {
                // Waits for the event that matches this task's own login type. The observer then
                // removes itself, so the login starts once.
                if (from == signInType) {
                    LoginManager.getInstance().removeObserver(this);
                    LoginManager.getInstance().loginPreferred(activity, signInType);
                }
            }
        };
        LoginManager.getInstance().addObserver(observer);
        LoginManager.getInstance().enqueueLogin(activity, signInType);
    }

    @Override
    public void show() {
        // Registration happens here, not in setListener, so events reach this task only while its
        // page step is shown.
        LoginManager.getInstance().addObserver(observer);
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        LoginManager.getInstance().enqueueLogin(getListener().getActivity(), 37);
    }

    @Override
    public void reset() {
        super.reset();
        // Cancels the login type stored for this task, not source 37 used in hide.
        LoginManager.getInstance().notifyLoginCancelled(signInType);
    }

    @Override
    public void release() {
        super.release();
        LoginManager.getInstance().removeObserver(observer);
    }

}

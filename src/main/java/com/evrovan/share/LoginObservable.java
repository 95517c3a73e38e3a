/*
 * Broadcasts login, logout, password-reset, name-change, user-info, phone-number and net-info
 * events to LoginObserver instances held in the observer list inherited from
 * android.database.Observable. Observers are added and removed through the inherited
 * registerObserver and unregisterObserver. Each notify method locks that same list and calls the
 * matching callback on every observer, newest first. Unlike HandlerChain, nothing is returned, so
 * an observer cannot flag an event as consumed. Logout and phone-number events exist only here,
 * with no dispatch counterpart.
 */
package com.evrovan.share;

import android.database.Observable;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class LoginObservable extends Observable<LoginObserver> {


    /**
     * Holding mObservers during delivery makes other threads' register and unregister calls wait
     * until the pass ends. Counting down from the end means an observer that unregisters itself
     * from its callback on this thread does not shift the observers still to be called.
     */
    public void notifyLoginSuccess(UserInfo2 userInfo, @Login int loginFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLoginSuccess(userInfo, loginFrom);
            }
        }
    }

    public void notifyLoginCancel(@Login int loginFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLoginCancel(loginFrom);
            }
        }
    }

    public void notifyLoginFail(int errCode, String errMsg, @Login int loginFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLoginFail(errCode, errMsg, loginFrom);
            }
        }
    }

    /**
     * isSiteInit and msg are passed through untouched to every observer.
     */
    public void notifyLogout(boolean isSiteInit, String msg, @Login int logoutFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLogout(isSiteInit, msg, logoutFrom);
            }
        }
    }

    public void notifyAlterNameSuccess(String userId, String nickName, @Login int alterFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onAlterNameSuccess(userId, nickName, alterFrom);
            }
        }
    }

    public void notifyAlterNameFail(int errCode, String errMsg, @Login int alterFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onAlterNameFail(errCode, errMsg, alterFrom);
            }
        }
    }

    public void notifyAlterNameCancel(@Login int alterFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onAlterNameCancel(alterFrom);
            }
        }
    }

    public void notifyAlterNameLoading(@Login int alterFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onAlterNameLoading(alterFrom);
            }
        }
    }

    /**
     * The same JSONObject instance is handed to each observer in turn.
     */
    public void notifyResetPswSuccess(JSONObject dataObjectFromSuperman, @Login int resetFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onResetPswSuccess(dataObjectFromSuperman, resetFrom);
            }
        }
    }

    public void notifyResetPswFail(int errorCode, String errorMsg, @Login int resetFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onResetPswFail(errorCode, errorMsg, resetFrom);
            }
        }
    }

    public void notifyResetPswLoading(@Login int alterFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onResetPswLoading(alterFrom);
            }
        }
    }

    public void notifyResetPswCancel(@Login int resetFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onResetPswCancel(resetFrom);
            }
        }
    }

    public void notifyUserInfoUpdate(@Login int updateFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onUserInfoUpdate(updateFrom);
            }
        }
    }

    /**
     * The only event whose argument is marked nullable; a null loginInfo is delivered like any
     * other value.
     */
    public void notifyPhoneNumUpdate(@Nullable LoginInfo loginInfo) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onPhoneNumUpdate(loginInfo);
            }
        }
    }

    public void notifyRequestNetInfoSuccess(@Login int requestFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onRequestNetInfoSuccess(requestFrom);
            }
        }
    }

    public void notifyRequestNetInfoFail(@Login int requestFrom) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onRequestNetInfoFail(requestFrom);
            }
        }
    }

    /**
     * Reads under the same lock as the notify methods; membership is decided by equals on the
     * inherited list.
     */
    public boolean containsObserver(LoginObserver observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }
}

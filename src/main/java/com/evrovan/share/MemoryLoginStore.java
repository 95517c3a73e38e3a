/*
 * Keeps login state in fields for the life of the process: the user object, the last error pair,
 * and a lazily created map of login managers keyed by login type.
 */
package com.evrovan.share;

import android.text.TextUtils;

import com.evrovan.passportsdk.ILoginManager;

import java.util.HashMap;

public class MemoryLoginStore implements LoginStore {

    private UserInfo2 user;
    private int errorCode = 0;
    private String errorMsg = "";
    private HashMap<String, ILoginManager> loginManagers;

    @Override
    public boolean saveLoginUser(UserInfo2 user) {
        if (user == null) {
            return false;
        }

        // The caller's own object is marked logged in and stored by reference; null is rejected.
        user.loggedIn = true;
        this.user = user;

        return true;
    }

    @Override
    public boolean updateUser(UserInfo2 user) {
        // Accepts null and leaves the loggedIn flag as the object carries it.
        this.user = user;
        return true;
    }

    @Override
    public boolean logout() {
        // The user is kept with its flag cleared, so getUser still returns it after logout.
        if (user != null) {
            user.loggedIn = false;
        }
        return true;
    }

    @Override
    public UserInfo2 getUser() {
        return user;
    }

    @Override
    public boolean saveError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        return true;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public boolean registerLoginManager(@LoginType String loginType, ILoginManager loginManager) {
        boolean ret = false;
        // An empty type or a null manager is refused; registering a type again replaces the old
        // manager without destroying it.
        if (!TextUtils.isEmpty(loginType) && loginManager != null) {
            if (loginManagers == null) {
                loginManagers = new HashMap<>();
            }
            loginManagers.put(loginType, loginManager);
            ret = true;
        }

        return ret;
    }

    @Override
    public ILoginManager getLoginManager(@LoginType String loginType) {
        return loginManagers == null ? null : loginManagers.get(loginType);
    }

    @Override
    public void destroy() {
        // Each manager is destroyed and the map is dropped, so a later register starts a fresh
        // map.
        if (loginManagers != null) {
            for (String key : loginManagers.keySet()) {
                ILoginManager loginManager = loginManagers.get(key);
                if (loginManager != null) {
                    loginManager.destroy();
                }
            }

            loginManagers.clear();
            loginManagers = null;
        }
    }

}

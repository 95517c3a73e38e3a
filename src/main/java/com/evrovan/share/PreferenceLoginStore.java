/*
 * Persists login state in shared preferences: the user profile as JSON, plus separate keys for the
 * logged-in flag, login type and account, and the last error code and message. Login managers are
 * not persisted. They go to a private MemoryLoginStore created on first registration.
 */
package com.evrovan.share;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.passportsdk.ILoginManager;

public class PreferenceLoginStore implements LoginStore {

    private LoginStore memoryStore;

    @Override
    public boolean saveLoginUser(UserInfo2 user) {
        if (user == null) {
            return false;
        }

        SharedPreferences.Editor editor = SogouPrefs.getInstance().getEditor();
        // The flag is written as true whatever the object's loggedIn says; commit writes
        // synchronously and its result is returned.
        editor.putBoolean("is_weixin_login", true);
        editor.putString("weixin_user_info", user.toJson());
        editor.putString("sogou_login_type", user.loginType);
        editor.putString("sogou_login_account", user.account);

        return editor.commit();
    }

    @Override
    public boolean updateUser(UserInfo2 user) {
        SharedPreferences.Editor editor = SogouPrefs.getInstance().getEditor();
        // A null user clears the stored JSON, type and account and sets the flag false, so getUser
        // returns null afterwards.
        editor.putBoolean("is_weixin_login", user != null && user.isLoggedIn());
        editor.putString("weixin_user_info", user == null ? "" : user.toJson());
        editor.putString("sogou_login_type", user == null ? "" : user.loginType);
        editor.putString("sogou_login_account", user == null ? "" : user.account);
        return editor.commit();
    }

    @Override
    public boolean logout() {
        SharedPreferences.Editor editor = SogouPrefs.getInstance().getEditor();
        // Only the flag is cleared; the profile stays, so getUser still returns the user with
        // loggedIn false.
        editor.putBoolean("is_weixin_login", false);
        return editor.commit();
    }

    @Override
    public UserInfo2 getUser() {
        // The JSON holds only profile fields, so the flag, type and account are filled in from
        // their own keys. A stored type is lower-cased, for example "Mobile" becomes "mobile".
        UserInfo2 user = UserInfo2.fromJsonString(SogouPrefs.getString("weixin_user_info", ""));
        if (user != null) {
            user.loggedIn = SogouPrefs.getBoolean("is_weixin_login", false);
            user.loginType = SogouPrefs.getString("sogou_login_type", "");
            user.account = SogouPrefs.getString("sogou_login_account", "");
            if (!TextUtils.isEmpty(user.loginType)) {
                user.loginType = user.loginType.toLowerCase();
            }
        }

        return user;
    }

    @Override
    public boolean saveError(int errorCode, String errorMsg) {
        SogouPrefs.putInt("sogou_login_failed_errorcode", errorCode);
        SogouPrefs.putString("sogou_login_failed_errormsg", errorMsg);
        // Reports true without checking the writes.
        return true;
    }

    @Override
    public int getErrorCode() {
        // Defaults to 0 when no code is stored.
        return SogouPrefs.getInt("sogou_login_failed_errorcode", 0);
    }

    @Override
    public String getErrorMsg() {
        return SogouPrefs.getString("sogou_login_failed_errormsg", "");
    }

    @Override
    public boolean registerLoginManager(@LoginType String loginType, ILoginManager loginManager) {
        if (memoryStore == null) {
            memoryStore = new MemoryLoginStore();
        }
        return memoryStore.registerLoginManager(loginType, loginManager);
    }

    @Override
    public ILoginManager getLoginManager(@LoginType String loginType) {
        return memoryStore == null ? null : memoryStore.getLoginManager(loginType);
    }

    @Override
    public void destroy() {
        if (memoryStore != null) {
            memoryStore.destroy();
        }
    }

}

/*
 * Layers an in-memory store over a preferences-backed one. Writes go to memory first and then to
 * preferences, and reads try memory before falling back to preferences and caching what they find.
 * Because writes chain with &&, a false from the memory layer skips the preferences write. Login
 * managers live only in memory.
 */
package com.evrovan.share;

import android.text.TextUtils;

import com.evrovan.passportsdk.ILoginManager;

public class CompositeLoginStore implements LoginStore {

    private LoginStore memoryStore = new MemoryLoginStore();
    private LoginStore preferenceStore = new PreferenceLoginStore();

    @Override
    public boolean saveLoginUser(UserInfo2 user) {
        return memoryStore.saveLoginUser(user) && preferenceStore.saveLoginUser(user);
    }

    @Override
    public boolean logout() {
        return memoryStore.logout() && preferenceStore.logout();
    }

    @Override
    public UserInfo2 getUser() {
        // On a memory miss the persisted user is cached through updateUser, which keeps its stored
        // loggedIn flag. A null from preferences leaves memory empty, so the next call reads
        // preferences again.
        UserInfo2 user = memoryStore.getUser();
        if (user == null) {
            user = preferenceStore.getUser();
            memoryStore.updateUser(user);
        }

        return user;
    }

    @Override
    public boolean saveError(int errorCode, String errorMsg) {
        return memoryStore.saveError(errorCode, errorMsg) && preferenceStore.saveError(errorCode, errorMsg);
    }

    @Override
    public int getErrorCode() {
        int errorCode = memoryStore.getErrorCode();
        // A code of 0 counts as nothing cached; the fallback copies the stored code into memory
        // while keeping the message already in memory.
        if (errorCode == 0) {
            errorCode = preferenceStore.getErrorCode();
            memoryStore.saveError(errorCode, memoryStore.getErrorMsg());
        }

        return errorCode;
    }

    @Override
    public String getErrorMsg() {
        String errorMsg = memoryStore.getErrorMsg();
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = preferenceStore.getErrorMsg();
            memoryStore.saveError(memoryStore.getErrorCode(), errorMsg);
        }

        return errorMsg;
    }

    @Override
    public boolean registerLoginManager(@LoginType String loginType, ILoginManager loginManager) {
        return memoryStore.registerLoginManager(loginType, loginManager);
    }

    @Override
    public ILoginManager getLoginManager(@LoginType String loginType) {
        return memoryStore.getLoginManager(loginType);
    }

    @Override
    public void destroy() {
        memoryStore.destroy();
    }

    @Override
    public boolean updateUser(UserInfo2 user) {
        return this.memoryStore.updateUser(user) && this.preferenceStore.updateUser(user);
    }

}

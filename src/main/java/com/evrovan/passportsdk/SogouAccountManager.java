// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.content.Context;

/**
 * Changes to the signed-in account (nickname).
 */
public class SogouAccountManager extends BaseLoginManager {

    public SogouAccountManager(String clientId, String clientSecret) {
        super(clientId, clientSecret, null);
    }

    public void modifyNickName(Context context, String nickName, IResponseUIListener listener) {
        failUnavailable(context, listener);
    }
}

package com.evrovan.share;

import org.json.JSONObject;

/**
 * A LoginHandler for the password reset events; each returns false (not consumed) unless a
 * subclass overrides it.
 */
abstract class ResetPswCallback extends LoginHandler {

    @Override
    public boolean onResetPswSuccess(JSONObject result, @Login int from) {
        return false;
    }

    @Override
    public boolean onResetPswCancel(@Login int from) {
        return false;
    }
}

package com.evrovan.share;

/**
 * Where a password reset was opened from (PswLoginActivity passes 1, its forgotten-password link).
 */
public @interface ResetPswFrom {
    int FROM_UNKNOWN = 0;
    int FROM_PSW_LOGIN = 1;
}

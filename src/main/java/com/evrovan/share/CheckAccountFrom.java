package com.evrovan.share;

/**
 * Where an account check was started from (LogoutActivity passes 1).
 */
public @interface CheckAccountFrom {
    int FROM_UNKNOWN = 0;
    int FROM_LOGOUT_PAGE = 1;
}

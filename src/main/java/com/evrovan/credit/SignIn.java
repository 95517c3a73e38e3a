package com.evrovan.credit;

/**
 * Where a sign-in (check-in) was started from: 1 the entry page, 3 the book rack, 4 a push or
 * notification, 5 a scheme link; the login source codes (Login) are passed the same way.
 */
public @interface SignIn {
    int FROM_ENTRY = 1;
    int FROM_BOOKRACK = 3;
    int FROM_PUSH = 4;
    int FROM_SCHEME = 5;
}

package com.evrovan.credit;

/**
 * Whether the credit server counts the user as new: 0 unknown (not checked yet), 1 a new user,
 * 2 an old user.
 */
public @interface UserState {
    int UNKNOWN = 0;
    int NEW_USER = 1;
    int OLD_USER = 2;
}

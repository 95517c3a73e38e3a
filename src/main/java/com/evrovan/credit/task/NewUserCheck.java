package com.evrovan.credit.task;

import com.evrovan.credit.UserState;

/**
 * The answer to the new-user check: status 1 when the check went through (0 failed), and then
 * userState says whether the user is new.
 */
class NewUserCheck {
    int status;
    @UserState
    int userState;
}

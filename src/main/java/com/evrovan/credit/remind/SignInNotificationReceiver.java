package com.evrovan.credit.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.credit.SignIn;

/**
 * Receives the tap on the sign-in reminder notification (SignInRemindManager) and opens the
 * credit centre to sign in.
 */
public class SignInNotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_SIGN_IN = "com.evrovan.credit.remind.SignIn";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_SIGN_IN.equals(intent.getAction())) {
            CreditCenterActivity.startActForSign(context, SignIn.FROM_PUSH);
        }
    }
}

// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.app.Activity;

/**
 * Third-party login managers: whether the partner app is installed and supports single sign-on.
 */
public interface IOtherSettingManager {
    boolean isSupportSSOLogin(Activity context);

    boolean isInstalled(Activity context);
}

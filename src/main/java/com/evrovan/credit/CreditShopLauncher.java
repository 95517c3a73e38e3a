/*
 * Opens one of two credit shop screens for a CreditActivity, logging the user in first when
 * needed. A duibaFlag of 1 opens DuibaActivity at once. A flag of 0 opens CreditShopActivity when
 * logged in; otherwise it stores the activity and bean, registers this singleton as a login
 * observer and starts a login with source code 14. Any code-14 login outcome unregisters the
 * observer and clears the stored pair, and a success also opens the shop, so at most one request
 * waits at a time. Any other duibaFlag value opens nothing.
 */
package com.evrovan.credit;

import android.content.Intent;

import com.evrovan.base.BaseActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;

public class CreditShopLauncher extends LoginObserver {
    private static CreditShopLauncher instance = new CreditShopLauncher();
    /**
     * Keeps the activity that started the request while the login is pending. clearPending drops
     * it on every code-14 outcome, so it is not held after the login ends.
     */
    private BaseActivity activity;
    private CreditActivity activityBean;

    private CreditShopLauncher() {
    }

    public static CreditShopLauncher getInstance() {
        return instance;
    }

    public void openShop(BaseActivity baseActivity, CreditActivity mCreditActivity) {
        openShopByType(baseActivity, mCreditActivity, "unknown");
    }

    public void openShopByType(BaseActivity baseActivity, CreditActivity mCreditActivity, String animType) {
        if (baseActivity == null || mCreditActivity == null) {
            return;
        }
        // 清除上一次未完成的登录等待
        if (this.activity != null) {
            // A new request replaces a pending one. The old registration is removed before this
            // instance may be added again, so LoginManager never holds it twice.
            LoginManager.getInstance().removeObserver(this);
            clearPending();
        }
        int duibaFlag = mCreditActivity.duibaFlag;
        if (duibaFlag == 1) {
            openDuibaPage(baseActivity, mCreditActivity, animType);
        } else if (duibaFlag == 0) {
            if (LoginManager.getInstance().isLoggedIn()) {
                openCreditShopPage(baseActivity, mCreditActivity, animType);
            } else {
                this.activity = baseActivity;
                this.activityBean = mCreditActivity;

                LoginManager.getInstance().addObserver(this);
                LoginManager.getInstance().loginFromActivity(baseActivity, 14);
            }
        }
    }

    private void clearPending() {
        this.activity = null;
        this.activityBean = null;
    }

    @Override
    public void onLoginSuccess(UserInfo2 userInfo, int type) {
        super.onLoginSuccess(userInfo, type);
        // Events with other codes belong to other login flows and leave the pending request in
        // place.
        if (type == 14) {
            // The shop opens only if the stored activity still exists and is not destroyed;
            // otherwise the request is dropped without opening anything.
            if (userInfo != null && activity != null && !activity.isDestroyed2()) {
                // 登陆成功，进入shop页面
                openCreditShopPage(activity, activityBean, "unknown");
            }
            LoginManager.getInstance().removeObserver(this);

            clearPending();
        }
    }

    /**
     * 登录失败.
     */
    @Override
    public void onLoginFail(int reason, String data, int type) {
        super.onLoginFail(reason, data, type);
        if (type == 14) {
            LoginManager.getInstance().removeObserver(this);

            clearPending();
        }
    }

    /**
     * 登录取消.
     */
    @Override
    public void onLoginCancel(int type) {
        super.onLoginCancel(type);
        if (type == 14) {
            LoginManager.getInstance().removeObserver(this);

            clearPending();
        }
    }

    private void openDuibaPage(BaseActivity baseActivity, CreditActivity activityBean, String animType) {
        // Both shop screens receive the bean and the anim type under the same extra keys, with
        // "key_from" set to 0. The new screen slides in from the right while the current one stays
        // put.
        Intent intent = new Intent(baseActivity, DuibaActivity.class);
        intent.putExtra("key_activity_bean", activityBean);
        intent.putExtra("key_from", 0);
        intent.putExtra("key_anim_type", animType);
        baseActivity.startActivity(intent);
        baseActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    private void openCreditShopPage(BaseActivity baseActivity, CreditActivity activityBean, String animType) {
        Intent intent = new Intent(baseActivity, CreditShopActivity.class);
        intent.putExtra("key_activity_bean", activityBean);
        intent.putExtra("key_from", 0);
        intent.putExtra("key_anim_type", animType);
        baseActivity.startActivity(intent);
        baseActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }
}

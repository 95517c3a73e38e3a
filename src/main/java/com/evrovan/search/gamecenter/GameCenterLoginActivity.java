/*
 * Presents a login screen offering QQ or WeChat sign-in and reports the outcome to the launching
 * activity. A tap must first find the network available and pass a one-second double-click guard.
 * It then logs out any existing session (setting the LOGOUT result), records a log pair and asks
 * LoginManager to log in with the chosen type. LoginManager reports back through onLoginSuc or
 * onLoginFail: success records a type-specific log pair, sets RESULT_OK and finishes, while
 * failure just finishes. The close icon finishes directly, without the network or double-click
 * checks.
 */
package com.evrovan.search.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class GameCenterLoginActivity extends LoginObservableActivity implements View.OnClickListener {

    /**
     * Result code for when a signed-in user was logged out before a new login began; a later
     * successful login replaces it with RESULT_OK.
     */
    public static final int LOGOUT = 11;

    private TextView mTvQQLogin, mTvWechatLogin;
    private ImageView mIvClose;
    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes.
     */
    private long lastClickTime = 0;

    public static void gotoGameLoginEntry(Activity act) {
        try {
            Intent intent = new Intent(act, GameCenterLoginActivity.class);
            ((BaseActivity) act).startActivityWithDefaultAnim(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void gotoGameLoginEntryForResult(Activity act, int requestCode) {
        try {
            Intent intent = new Intent(act, GameCenterLoginActivity.class);
            ((BaseActivity) act).startActivityForResultWithDefaultAnim(
                    intent, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center_login);
        initView();
        DataSend.sendWithPairs("33", "88", "1");
    }

    @Override
    public void onLoginSuc(UserInfo2 info, int source) {
        super.onLoginSuc(info, source);

        // The type name picks which log pair is sent; an empty name, or any type other than qq or
        // wechat, sends none.
        String name = LoginManager.getInstance().getLoginTypeName();
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "qq":
                    DataSend.sendLogPair("33", "91");
                    break;
                case "wechat":
                    DataSend.sendLogPair("33", "93");
                    break;
            }
        }
        // Returns the launching intent as the result data.
        setResult(RESULT_OK, getIntent());
        finishWithDefaultAnim();
    }

    @Override
    public void onLoginFail(int code, String msg, int source) {
        super.onLoginFail(code, msg, source);
        // No result is set here, so the caller receives LOGOUT if a logout happened before this
        // attempt, and otherwise the default RESULT_CANCELED.
        finishWithDefaultAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboard(SogouApplication.getInstance(), getCurrentFocus(), 300L);
    }


    private void initView() {
        mTvQQLogin = (TextView) findViewById(R.id.tv_qq_login);
        mTvWechatLogin = (TextView) findViewById(R.id.tv_wechat_login);
        mIvClose = (ImageView) findViewById(R.id.iv_close);

        mTvQQLogin.setOnClickListener(this);
        mTvWechatLogin.setOnClickListener(this);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "89");
                // Uses plain finish rather than finishWithDefaultAnim, and sets no result.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The guard runs only when the network is available, so taps made offline do not move
            // lastClickTime.
            if (isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_qq_login:
                    if (LoginManager.getInstance().isLoggedIn()) {
                        LoginManager.getInstance().logout(this);
                        setResult(LOGOUT, getIntent());
                    }
                    DataSend.sendLogPair("33", "90");
                    LoginManager.getInstance().loginWithType(GameCenterLoginActivity.this, "qq", 25);
                    break;
                case R.id.tv_wechat_login:
                    if (LoginManager.getInstance().isLoggedIn()) {
                        LoginManager.getInstance().logout(this);
                        setResult(LOGOUT, getIntent());
                    }
                    DataSend.sendLogPair("33", "92");
                    LoginManager.getInstance().loginWithType(GameCenterLoginActivity.this, "wechat", 25);
                    break;
            }

        } else {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
        }
    }

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: clicks at 5000 and 5600 ms are 600 apart, so the second is rejected. A click at
        // 6100 is 1100 after the last accepted one and passes. A zero or negative gap, such as
        // after a clock change, is accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // Only accepted clicks update the time, so rejected taps do not extend the window.
        lastClickTime = time;
        return false;
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back leaves through the same animated exit as a finished login.
        finishWithDefaultAnim();
        return true;
    }

}

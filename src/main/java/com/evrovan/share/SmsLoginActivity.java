/*
 * Screen for logging in with a phone number and an SMS verification code. openActivity passes the
 * source type and phone number as extras. onCreate reads them, builds the views and requests a
 * code at once, which starts a countdown that keeps the resend button locked. When the code view
 * reports every digit entered, the code is checked and a login is sent through LoginManager while
 * a loading overlay covers the screen. Results come back through a LoginHandler registered with
 * LoginManager2 in onCreate and removed in onDestroy: success closes the screen downward, while
 * failures only hide the overlay.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.VerifyCodeView;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

public class SmsLoginActivity extends LoginBaseActivity {

    /**
     * Intent extra key for the phone number; the source type uses "from_type".
     */
    public static final String KEY_LOGIN_PHONE = "key_login_phone";

    private TextView btnRequestCode;
    private TextView btnRequestCodeHint;
    private VerifyCodeView etCodeView;

    private View loadingView;
    private View loadingCover;
    private ViewGroup needScrollView;

    private RepeatTimer mTimer;
    /**
     * Last countdown value seen; 0 means the wait has ended. Showing and hiding the loading
     * overlay reuse it to redraw the resend button.
     */
    private int mTimeNum;
    private String mLoginPhone;
    /**
     * Source type from the intent, -1 when the extra is absent. It is passed to both the SMS
     * request and the login request.
     */
    private int mFrom;

    private LoginHandler mCallback;

    static void openActivity(Context context, @Login int from, String phone) {
        Intent intent = new Intent(context, SmsLoginActivity.class);
        intent.putExtra("from_type", from);
        intent.putExtra(KEY_LOGIN_PHONE, phone);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context. The slide-in transition is applied only when the caller is an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Left empty; resetImmersionBar sets up the status bar from onCreate instead.
     */
    @Override
    protected void setImmersionBar() {
    }

    private void resetImmersionBar() {
        // Runs only on API 23 and above, drawing the layout under a transparent status bar. In day
        // mode the visibility flags are then replaced by the light-status-bar flag alone, which
        // gives dark icons. In night mode the fullscreen-layout flag stays, and fl_bg gets top
        // padding equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FrameLayout ll =findViewById(R.id.fl_bg);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.argb(0,0,0,0));
            if (!NightModeHelper.isNightModeOn()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                ll.setPadding(0, ScreenUtils.getStatusBarHeight(this),0,0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        // The intent is parsed before initView because initView shows the phone number and sends
        // the first code request using mLoginPhone and mFrom.
        parseIntent(getIntent());
        resetImmersionBar();
        initView();
        mCallback = new LoginHandler() {
            @Override
            public boolean onLoginSuccess(UserInfo2 userInfo2, int channel) {
                super.onLoginSuccess(userInfo2, channel);
                // Each callback checks that the activity is still alive before touching views,
                // since results can arrive after it finishes.
                if (!isFinishOrDestroy()) {
                    hideLoadingView();
                    outToBottom();
                }
                return false;
            }

            @Override
            public boolean onLoginFail(int code, String msg, int channel) {
                super.onLoginFail(code, msg, channel);
                if (!isFinishOrDestroy()) {
                    hideLoadingView();
                }
                return false;
            }

            @Override
            public boolean onRequestNetInfoFail(int channel) {
                super.onRequestNetInfoFail(channel);

                if (!isFinishOrDestroy()) {
                    hideLoadingView();
                }

                return false;
            }
        };
        LoginManager2.getInstance().addHandler(mCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown and unregisters the handler added in onCreate.
        if (mTimer != null) {
            mTimer.stop();
        }

        LoginManager2.getInstance().removeHandler(mCallback);
    }

    private void parseIntent(Intent intent) {
        mFrom = intent.getIntExtra("from_type", -1);
        mLoginPhone = intent.getStringExtra(KEY_LOGIN_PHONE);
    }

    private void initTitleBar() {
        final ViewGroup parent = findViewById(R.id.title_bar_container);
        // The title bar is built into title_bar_container; its close action takes the same exit as
        // the back key.
        TitleBar titleBar = new TitleBar(this, 4, parent) {
            @Override
            public void onClose() {
                SmsLoginActivity.this.onBackBtnClicked();
            }
        };
        titleBar.closeLeft();
        titleBar.setBottomDividerEnable(false);
    }

    private void initView() {
        initTitleBar();
        final TextView tvPhoneNum = findViewById(R.id.tv_phone);
        tvPhoneNum.setText(PhoneNumberWatcher.formatPhoneNumber(mLoginPhone));

        etCodeView = findViewById(R.id.ll_sms_code);
        // Fires once the code view reports all digits entered. It sends a stats pair and tries to
        // log in without a submit button.
        etCodeView.setCodeWatcher(new VerifyCodeView.CodeCompleteListener() {
            @Override
            public void onAllInput() {
                DataSend.sendLogPair("33", "124");
                onCommitBtnClicked();
            }
        });

        btnRequestCode = findViewById(R.id.tv_btn_request_code);
        btnRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRequestCodeBtnClicked();
            }
        });

        btnRequestCodeHint = findViewById(R.id.tv_btn_request_code_hint);
        // One help dialog is built up front and reused for every tap on the hint link; its button
        // cancels it.
        final CustomDialog1 dlg = new CustomDialog1(this);
        dlg.setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnRequestCodeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(SmsLoginActivity.this);
                dlg.show("收不到验证码", "我们建议您：\n1. 检查短信是否被安全软件拦截；\n2. 检查短信收件箱是否需要清理；\n3. 信号或网络原因，短信可能延迟到达，请等待或联系当地运营商查询；", Gravity.NO_GRAVITY,
                        "知道了", new ActionCallback() {
                            @Override
                            public void onCloseClick() {
                            }

                            @Override
                            public void onButtonClick() {
                                dlg.cancel();
                            }
                        });
            }
        });

        loadingView = findViewById(R.id.loading_view);

        mTimer = new RepeatTimer();
        needScrollView = findViewById(R.id.ll_need_scroll_view);
        loadingCover = findViewById(R.id.loading_corver);
        // Returns false, so this listener consumes no touches itself.
        loadingCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // hideLoadingView needs both request-code views, so it runs only after both are found.
        // With mTimeNum still 0, it shows the resend label before the first request starts the
        // countdown.
        hideLoadingView();
        onRequestCodeBtnClicked(); // 直接触发获取验证码
    }

    void onBackBtnClicked() {
        outToRight();
        DataSend.sendLogPair("33", "125");
    }

    private void displayLoadingView() {
        loadingCover.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // While loading, the resend button is disabled whatever the countdown shows.
        updateRequestCodeBtn(false, mTimeNum);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
        loadingCover.setVisibility(View.GONE);
        updateRequestCodeBtn(true, mTimeNum);
    }

    @Override
    protected ViewGroup getNeedScrolledView() {
        return needScrollView;
    }

    private void onCommitBtnClicked() {
        final String code = etCodeView.getCode();

        // Login starts only if InputValidator accepts the code; otherwise nothing happens and no
        // overlay appears.
        if (InputValidator.checkVerifyCode(code, true)) {
            displayLoadingView();
            LoginManager.getInstance().doLogin(this, "sogou", mLoginPhone, code, null, null, null, mFrom);
        }
    }

    private void updateRequestCodeBtn(boolean enable, int timeNum) {
        // The button is enabled only when the caller allows it and the countdown has reached 0.
        // For example, timeNum 42 shows "42s后可重发", hides the hint link and disables the button.
        // timeNum 0 shows "重新获取" and the hint link, and enables the button unless loading.
        boolean hasTimeOut = timeNum <= 0;
        if (hasTimeOut) {
            btnRequestCode.setText("重新获取");
            btnRequestCodeHint.setVisibility(View.VISIBLE);
        } else {
            btnRequestCode.setText(timeNum + "s后可重发");
            btnRequestCodeHint.setVisibility(View.GONE);
        }
        btnRequestCode.setEnabled(enable && hasTimeOut);
    }

    private void outToRight() {
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    private void outToBottom() {
        // Hides the keyboard using the focused view if there is one, otherwise through the
        // activity, then finishes with a slide-down exit.
        if (getCurrentFocus() != null) {
            KeyboardUtils.hideKeyboard(this, getCurrentFocus());
        } else {
            KeyboardUtils.hideKeyboard(this);
        }
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_bottom);
    }

    @Override
    protected boolean onBackKeyDown() {
        // Sends the back key to the same exit and stats pair as the close button, and returns true
        // for the handled key.
        onBackBtnClicked();
        return true;
    }

    private void onRequestCodeBtnClicked() {
        // The countdown starts before the request, so the button locks at once. If sending fails
        // or is cancelled while the screen is still alive, the countdown is stopped.
        startTimer();
        LoginManager.getInstance().sendSmsCode("send_sms_type_login", this, mLoginPhone, null, null, mFrom,
                new AuthLoggingCallback(){

                    @Override
                    public void onSendSmsFail(int resultCode, String phone, int channel) {
                        super.onSendSmsFail(resultCode, phone, channel);
                        if (!isFinishOrDestroy()) {
                            mTimer.stop();
                        }
                    }

                    @Override
                    public void onSendSmsCancel(int channel) {
                        super.onSendSmsCancel(channel);
                        if (!isFinishOrDestroy()) {
                            mTimer.stop();
                        }
                    }
                });
        DataSend.sendLogPair("33", "118");
    }

    private void startTimer() {
        mTimer.start(0, 1000, 60, new RepeatTimer.RepeatListener() {
            @Override
            public void onTick(int currentCount) {
                // Each tick redraws the button with that tick's count and records it for later
                // redraws. onFinish sets both to 0, which re-enables the button unless loading.
                updateRequestCodeBtn(true, currentCount);
                mTimeNum = currentCount;
            }

            @Override
            public void onFinish() {
                updateRequestCodeBtn(true, 0);
                mTimeNum = 0;
            }
        });
    }


}

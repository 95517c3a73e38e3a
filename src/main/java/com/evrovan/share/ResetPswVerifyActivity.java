/*
 * Runs the SMS-code step of a password reset for the phone number passed in the intent. Building
 * the screen sends the first code at once and starts a countdown that keeps the resend button
 * disabled. A failed or cancelled send stops that countdown early. When every digit is entered,
 * the phone and code are checked and sent for verification. On success the user id and code from
 * the result open ResetPswActivity. A reset callback registered with LoginManager2 for the
 * screen's lifetime closes this page once the reset succeeds.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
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

import org.json.JSONObject;

/**
 * 重置密码验证码界面
 */
public class ResetPswVerifyActivity extends LoginBaseActivity {
    /**
     * Intent extra key for the phone number; openActivity writes it and parseIntent reads it back.
     */
    public static final String KEY_LOGIN_PHONE = "key_login_phone";
    /**
     * Login source passed on to the SMS send, the verification and the next screen; it is -1 when
     * the intent lacks the "from_type" extra.
     */
    @Login
    private int mFrom;

    private String mLoginPhone;

    private VerifyCodeView etCodeView;
    private TextView btnRequestCode;
    private TextView btnRequestCodeHint;
    /**
     * Countdown behind the resend button; initView creates it and onDestroy stops it.
     */
    private RepeatTimer mTimer;
    private ViewGroup needScrollView;
    /**
     * Added to LoginManager2 in onCreate and removed in onDestroy, so reset results only reach
     * this page while it exists.
     */
    private ResetPswCallback mCallback = null;

    /**
     * Created lazily on the first send and reused for every resend.
     */
    private AuthLoggingCallback smsCallback;

    /**
     * A context that is not an Activity has no task to add to, so FLAG_ACTIVITY_NEW_TASK is
     * needed; the slide-in animation is applied only when the caller is an Activity.
     */
    static void openActivity(Context context, @Login int from, String phone) {
        Intent intent = new Intent(context, ResetPswVerifyActivity.class);
        intent.putExtra("from_type", from);
        intent.putExtra(KEY_LOGIN_PHONE, phone);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw_verify);
        // Must come before initView, which formats mLoginPhone and triggers the first SMS send
        // using mLoginPhone and mFrom.
        parseIntent(getIntent());
        resetImmersionBar();
        initView();

        mCallback = new ResetPswCallback() {
            @Override
            public boolean onResetPswSuccess(JSONObject result, @Login int from) {
                // Once the reset finishes on the next screen this verify page is no longer needed,
                // so it closes itself unless it is already finishing or destroyed.
                super.onResetPswSuccess(result, from);
                // 重置密码成功，直接结束此页面
                if (!isFinishOrDestroy()) {
                    finish();
                }
                return false;
            }

            @Override
            public boolean onResetPswCancel(@Login int from) {
                return false;
            }

            @Override
            boolean onResetPswFail(@Login int from, String errMsg, int errCode) {
                return false;
            }
        };
        LoginManager2.getInstance().addHandler(mCallback);
    }

    /**
     * Left empty, so this screen's status bar handling comes only from resetImmersionBar.
     */
    @Override
    protected void setImmersionBar() {
    }

    /**
     * 设置透明状态栏
     */
    private void resetImmersionBar() {
        // Only on API 23 and up: the layout extends under a fully transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FrameLayout flContainer = (FrameLayout) findViewById(R.id.fl_bg);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.argb(0, 0, 0, 0));
            // In day mode dark status bar icons are requested; in night mode the container is
            // padded by the status bar height so content sits below the transparent bar.
            if (!NightModeHelper.isNightModeOn()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                flContainer.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            }
        }
    }

    private void parseIntent(Intent intent) {
        mFrom = intent.getIntExtra("from_type", -1);
        mLoginPhone = intent.getStringExtra(KEY_LOGIN_PHONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.stop();
        }
        // Unregisters the reset callback so LoginManager2 stops calling back into this finished
        // page.
        LoginManager2.getInstance().removeHandler(mCallback);
    }

    private void initTitleBar() {
        ViewGroup rlRoot = (ViewGroup) findViewById(R.id.title_bar_container);
        // Closing the title bar goes through the same exit path as the back key.
        TitleBar mTitleBar = new TitleBar(this, 4, rlRoot) {
            @Override public void onClose() {
                onBackBtnClicked();
            }
        };
        mTitleBar.closeLeft();
        mTitleBar.setBottomDividerEnable(false);
    }

    private void initView() {
        initTitleBar();
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setText(PhoneNumberWatcher.formatPhoneNumber(mLoginPhone));
        etCodeView = (VerifyCodeView) findViewById(R.id.ll_sms_code);
        // Entering the last digit submits automatically; there is no separate commit button.
        etCodeView.setCodeWatcher(new VerifyCodeView.CodeCompleteListener() {
            @Override
            public void onAllInput() {
                onCommitBtnClicked();
            }
        });
        btnRequestCode = (TextView) findViewById(R.id.tv_btn_request_code);
        btnRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestCodeBtnClicked();
            }
        });
        btnRequestCodeHint = (TextView) findViewById(R.id.tv_btn_request_code_hint);
        // One dialog instance is built here and reused on every tap of the hint.
        final CustomDialog1 dialog = new CustomDialog1(this);
        dialog.setContentGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        btnRequestCodeHint.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                KeyboardUtils.hideKeyboard(ResetPswVerifyActivity.this);
                dialog.show("收不到验证码", "我们建议您：\n1. 检查短信是否被安全软件拦截；\n2. 检查短信收件箱是否需要清理；\n3. 信号或网络原因，短信可能延迟到达，请等待或联系当地运营商查询；", 0, "知道了", new ActionCallback() {
                    @Override
                    public void onCloseClick() {

                    }

                    @Override
                    public void onButtonClick() {
                        dialog.cancel();
                    }
                });
            }
        });
        needScrollView = (ViewGroup) findViewById(R.id.ll_need_scroll_view);

        mTimer = new RepeatTimer();

        // Sends the first code as soon as the views exist, so the user does not have to tap.
        onRequestCodeBtnClicked();
    }

    @Override protected ViewGroup getNeedScrolledView() {
        return needScrollView;
    }

    /**
     * For leftSec <= 0 the button is enabled as "重新获取" and the hint is shown. For example, leftSec
     * = 42 gives a disabled "42s 重新获取" with the hint hidden.
     */
    private void updateRequestCodeBtn(int leftSec) {
        boolean enable = leftSec <= 0;
        if (enable) {
            btnRequestCode.setText("重新获取");
            btnRequestCodeHint.setVisibility(View.VISIBLE);
        } else {
            btnRequestCode.setText(leftSec + "s 重新获取");
            btnRequestCodeHint.setVisibility(View.GONE);
        }
        btnRequestCode.setEnabled(enable);
    }

    private void onBackBtnClicked() {
        outToRight();
    }

    private void outToRight() {
        finish();
        // The exit animation is set after finish so this page slides out to the right.
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        // Returning true consumes the key, so the only effect of back is outToRight.
        return true;
    }

    private void onRequestCodeBtnClicked() {
        // The countdown starts before the request, so the button is disabled at once; the send
        // callbacks stop it on failure or cancel.
        startTimer();
        if (smsCallback == null) {
            smsCallback = new AuthLoggingCallback() {
                @Override public void onSendSmsFail(@Login int from, String errMsg, int errCode) {
                    super.onSendSmsFail(from, errMsg, errCode);
                    // Skips touching the timer once the screen is finishing or destroyed.
                    if (!isFinishOrDestroy()) {
                        mTimer.stop();
                    }
                }

                @Override public void onSendSmsCancel(@Login int from) {
                    super.onSendSmsCancel(from);
                    if (!isFinishOrDestroy()) {
                        mTimer.stop();
                    }
                }
            };
        }
        LoginManager.getInstance().sendSmsCode("send_sms_type_reset_psw", this, mLoginPhone, null, null, mFrom, smsCallback);
        DataSend.sendAction("33", "135");
    }

    private void startTimer() {
        // Called with 0, 1000 and 60; each tick relabels the button with the seconds left, and
        // finishing calls updateRequestCodeBtn(0) to re-enable it.
        mTimer.start(0L, 1000L, 60,
                new RepeatTimer.RepeatListener() {
            @Override
            public void onTick(int leftSec) {
                updateRequestCodeBtn(leftSec);
            }

            @Override
            public void onFinish() {
                updateRequestCodeBtn(0);
            }
        });
    }

    private void onCommitBtnClicked() {
        String code = etCodeView.getCode();

        // Verification is requested only when both the phone and the code pass their checks, each
        // called with true.
        if (InputValidator.checkPhone(mLoginPhone, true)
                && InputValidator.checkVerifyCode(code, true)) {

            LoginManager.getInstance().verifySmsCode("verify_sms_type_reset_psw", mLoginPhone, code, mFrom, new AuthLoggingCallback() {
                @Override
                public void onVerifySmsSuc(JSONObject result, @Login int from) {
                    super.onVerifySmsSuc(result, from);

                    // optString yields an empty string for a missing key, so the next screen may
                    // get empty values rather than null.
                    String userId = result.optString("userid");
                    String sCode = result.optString("scode");
                    // Passes this page's mFrom, not the from value given to the callback.
                    ResetPswActivity.openActivity(ResetPswVerifyActivity.this, mFrom, userId, sCode);
                }
            });
        }
    }
}

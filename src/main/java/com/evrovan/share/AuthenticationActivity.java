/*
 * Binds a phone number to the account with an SMS code: the user enters a phone number, requests a
 * code, enters the code, accepts the privacy terms and submits. Text watchers on both fields store
 * their lengths in mPhoneLength and mCodeLength, then refresh the clear, request-code and submit
 * buttons, so button state comes from those counters rather than from the fields. A PeriodicTimer
 * drives a 60-step countdown that locks the request-code button through isWaitingMode. The outcome
 * of bindMobile is kept in mAuthenticationResult and passed to AuthManager.dispatchResult in
 * onDestroy, whether the screen closed after a success or the user backed out.
 */
package com.evrovan.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog8;
import com.evrovan.base.view.dlg.SelectionListener;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.KeyboardResizeHelper2;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * Also acts as the key interceptor for both fields and as the countdown listener, so timer ticks
 * arrive directly in onTimeChanged and onTimeEnd.
 */
public class AuthenticationActivity extends BaseActivity implements KeyEventInterceptEditText.KeyEventInterceptor,
        PeriodicTimer.TimerListener {

    /**
     * The request-code button needs exactly this many characters in the phone field's text, as
     * left by PhoneNumberWatcher.
     */
    private static final int PHONE_LENGTH = 13;

    private KeyEventInterceptEditText etPhone;
    private FrameLayout btnClear;
    private KeyEventInterceptEditText etCode;
    private TextView btnRequestCode;
    private TextView btnSubmit;
    private ImageView privacyPolicySelectHint;
    private View mLoadingView;

    /**
     * Character counts copied from the two fields by their watchers; every button rule reads these
     * instead of the EditText contents.
     */
    private int mPhoneLength = 0;
    private int mCodeLength = 0;
    /**
     * Set from the key_hide_soft_input_when_back intent extra; when true, leaving the screen also
     * hides the keyboard through etCode.
     */
    private boolean hideSoftInputWhenBack;
    private PeriodicTimer timer;
    /**
     * Countdown for the request-code button, reset to 60 on each request and decremented once per
     * timer tick.
     */
    private int timeNum = 60;
    /**
     * True from the first timer tick until onTimeEnd; while it is set, refreshRequestCodeBtn
     * leaves the button's enabled state and countdown label untouched.
     */
    private boolean isWaitingMode = false;
    private Handler mHandler = new Handler();
    /**
     * Starts unticked, so the first submit goes through the consent dialog unless the user ticks
     * the icon first.
     */
    private boolean isPrivacyPolicySelected = false;

    /**
     * Set in sendAuthenticationRequest and cleared in both bindMobile callbacks, so only one bind
     * request is in flight at a time.
     */
    private boolean isSubmitting;
    /**
     * Starts as a failure with a default message and is overwritten by each bindMobile callback;
     * onDestroy dispatches whatever it holds last.
     */
    private AuthManager.AuthResult mAuthenticationResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        initData(getIntent());
        initViews();

        // Seeding a failed result means that leaving without a successful bind still dispatches a
        // failure from onDestroy.
        initAuthenticationResult();
        KeyboardResizeHelper2.attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a fixed pair of codes each time the screen returns to the foreground, not only on
        // first creation.
        DataSend.sendLogPair("54", "12");
    }

    private void initData(Intent intent) {
        this.hideSoftInputWhenBack = intent.getBooleanExtra("key_hide_soft_input_when_back", false);
    }

    private void initAuthenticationResult() {
        mAuthenticationResult = new AuthManager.AuthResult();
        mAuthenticationResult.success = false;
        mAuthenticationResult.message = "绑定失败";
    }

    private void initViews() {
        initTitleBar();

        mLoadingView = findViewById(R.id.loading_view);

        btnClear = (FrameLayout) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the phone watcher, which sets mPhoneLength to 0 and so
                // hides this button again.
                etPhone.setText("");
            }
        });
        // mPhoneLength is still 0 here, so the clear button starts hidden.
        refreshClearBtn();

        btnRequestCode = (TextView) findViewById(R.id.btn_request_code);
        btnRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("54", "14");
                // Demands exactly PHONE_LENGTH characters, while refreshRequestCodeBtn enables the
                // button at PHONE_LENGTH or more; a 14-character text therefore enables the button
                // but stops here with an error toast.
                if (mPhoneLength != PHONE_LENGTH) {
                    toastPhoneErr();
                    return;
                }

                // 处理短信相关：计时并发送验证码
                if (timer == null) {
                    timer = new PeriodicTimer();
                }
                // The countdown restarts from 60 on every request and the timer instance is
                // reused; the first tick turns 60 into 59 and shows "59s后重新发送".
                timeNum = 60;
                timer.start(0L, 1000L, AuthenticationActivity.this);

                AuthManager.PhoneInfo phoneInfo = new AuthManager.PhoneInfo();
                // The field text as displayed is passed through PhoneEncryptor.encrypt, and only
                // that result is sent.
                phoneInfo.mobile = PhoneEncryptor.encrypt(etPhone.getText().toString());
                AuthManager.getInstance().sendSmsCode(
                        phoneInfo,
                        new AuthManager.SmsCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                ToastUtils.showToast(AuthenticationActivity.this, msg);
                            }

                            @Override
                            public void onFailure(String msg) {
                                ToastUtils.showToast(AuthenticationActivity.this, msg);
                                // isWaitingMode is cleared only in onTimeEnd, so after this stop
                                // the button stays locked until that callback arrives.
                                timer.stop();
                            }
                        }
                );
            }
        });
        // The phone field is empty at this point, so the button starts disabled with the "发送验证码"
        // label.
        refreshRequestCodeBtn();
        ((TextView) findViewById(R.id.tv_privacy_reason)).setText(
                PhoneVerifyNotice.buildNoticeText(this, ScreenUtils.dp2px(14.0F))
        );

        privacyPolicySelectHint = (ImageView) findViewById(R.id.iv_privacy_policy_select_hint);
        // The click handler below flips the flag and redraws the icon together, keeping the two in
        // step.
        privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable
                .privacy_policy_not_accept);
        privacyPolicySelectHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrivacyPolicySelected = !isPrivacyPolicySelected;
                privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept :
                        R.drawable.privacy_policy_not_accept);
                refreshSubmitBtn();
            }
        });

        TextView tvRead = (TextView) findViewById(R.id.tv_privacy_policy_read);

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                KeyboardUtils.hideKeyboard(AuthenticationActivity.this);
                BrowserActivity.openPrivacyPolicy(AuthenticationActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both link spans use this color with no underline, so the links differ from the
                // surrounding text only by color.
                ds.setColor(Color.parseColor("#49528e"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan serviceClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onUserProtocolClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#49528e"));
                ds.setUnderlineText(false);
            }
        };

        // This plain text is replaced by the spanned version built below, still inside onCreate.
        tvRead.setText("我已阅读并同意《隐私政策》和《用户协议》");
        SpannableStringBuilder pb = new SpannableStringBuilder("我已阅读并同意" + "《隐私政策》");
        // Only the bracketed title is clickable: the prefix is 7 characters and 《隐私政策》 is 6, so
        // the span covers [7, 13).
        pb.setSpan(privacyClick, "我已阅读并同意".length(), "我已阅读并同意".length() + "《隐私政策》".length(), Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder sb = new SpannableStringBuilder("和" + "《用户协议》");
        // Within this piece the span covers [1, 7); once it is appended after the 13-character
        // first piece, it covers [14, 20) of the full text.
        sb.setSpan(serviceClick, "和".length(), "和".length() + "《用户协议》".length(), Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(pb).append(sb);

        tvRead.setText(ssb);
        // LinkMovementMethod routes taps to the ClickableSpans, so without it the links would not
        // respond; the transparent highlight removes the tap background.
        tvRead.setHighlightColor(Color.TRANSPARENT);
        tvRead.setMovementMethod(LinkMovementMethod.getInstance());

        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while bindMobile is pending only shows a toast.
                if (isSubmitting) {
                    ToastUtils.showToast(AuthenticationActivity.this, "绑定请求进行中，请稍后");
                    return;
                }

                //验证手机号码
                if (mPhoneLength <= 0) {
                    ToastUtils.showToast(AuthenticationActivity.this, "请输入手机号");
                    return;
                }
                if (mCodeLength <= 0) {
                    ToastUtils.showToast(AuthenticationActivity.this, "请输入验证吗");
                    return;
                }
                // Without consent a dialog opens: index 0 opens the privacy policy, index 1 the
                // user protocol, and onCancel flips the flag, redraws the icon and submits.
                if (!isPrivacyPolicySelected) {
                    final CustomDialog8 dialog = new CustomDialog8(AuthenticationActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show("请阅读并同意", "", "同意并继续", new SelectionListener() {
                                @Override
                                public void onSelected(int index) {
                                    if (index == 0) {
                                        onPrivacyBtnClicked();
                                    } else if (index == 1) {
                                        onUserProtocolClicked();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    DataSend.sendLogPair("54", "23");
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // The dialog opens only while the flag is false, so this flip
                                    // ticks the checkbox before the request goes out.
                                    isPrivacyPolicySelected = !isPrivacyPolicySelected;
                                    privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable
                                            .privacy_policy_accept : R.drawable.privacy_policy_not_accept);
                                    sendAuthenticationRequest();
                                }
                            }
                            , "《隐私政策》", "《用户协议》");
                    DataSend.sendLogPair("54", "22");
                } else {
                    DataSend.sendLogPair("54", "16");
                    sendAuthenticationRequest();
                }
            }
        });
        // refreshSubmitBtn always enables the button, so every check happens in the click handler
        // above.
        refreshSubmitBtn();

        // The fields are wired last because their watchers call the refresh methods, which need
        // btnClear, btnRequestCode and btnSubmit to be found already.
        etPhone = (KeyEventInterceptEditText) findViewById(R.id.et_phone);
        etPhone.setKeyEventInterceptor(this);
        // The override replaces PhoneNumberWatcher's afterTextChanged without calling super; after
        // each edit it records the new length and refreshes every button.
        etPhone.addTextChangedListener(new PhoneNumberWatcher(etPhone) {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character in the field, including any added by PhoneNumberWatcher.
                mPhoneLength = s.length();
                refreshClearBtn();
                refreshRequestCodeBtn();
                refreshSubmitBtn();
            }
        });
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DataSend.sendLogPair("54", "13");
                }
            }
        });

        etCode = (KeyEventInterceptEditText) findViewById(R.id.et_code);
        etCode.setKeyEventInterceptor(this);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In onTextChanged, s is the whole new text, so this is the total length, not the
                // size of the edit.
                mCodeLength = s.length();
                refreshSubmitBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DataSend.sendLogPair("54", "15");
                }
            }
        });
    }

    /**
     * Shared by the user-protocol span and index 1 of the consent dialog, and logs before opening
     * the page.
     */
    private void onUserProtocolClicked() {
        DataSend.sendLogPair("54", "34");
        BrowserActivity.openUserProtocol(AuthenticationActivity.this);
    }

    /**
     * Reads both fields at call time, so callers must have validated them; the loading view stays
     * up until one of the callbacks hides it.
     */
    private void sendAuthenticationRequest() {
        isSubmitting = true;
        AuthManager.PhoneInfo phoneInfo = new AuthManager.PhoneInfo();
        String encryptPhone = PhoneEncryptor.encrypt(etPhone.getText().toString());
        phoneInfo.mobile = encryptPhone;
        phoneInfo.smsCode = etCode.getText().toString();
        displaySubmittingView();
        AuthManager.getInstance().bindMobile(
                phoneInfo,
                new AuthManager.BindCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        hideSubmittingView();
                        isSubmitting = false;
                        ToastUtils.showToast(AuthenticationActivity.this, msg);
                        if (mAuthenticationResult == null) {
                            mAuthenticationResult = new AuthManager.AuthResult();
                        }
                        mAuthenticationResult.success = true;
                        mAuthenticationResult.message = msg;
                        DataSend.sendLogPair("54", "17");
                        // Closing on success leads to onDestroy, which dispatches this successful
                        // result.
                        onBackBtnPressed();
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideSubmittingView();
                        isSubmitting = false;
                        ToastUtils.showToast(AuthenticationActivity.this, msg);
                        if (mAuthenticationResult == null) {
                            mAuthenticationResult = new AuthManager.AuthResult();
                        }
                        mAuthenticationResult.success = false;
                        mAuthenticationResult.message = msg;
                    }
                }
        );
    }

    private void initTitleBar() {
        FrameLayout titleContainer = (FrameLayout) findViewById(R.id.title_bar_container);
        // The title-bar back arrow and the hardware back key both go through onBackBtnPressed.
        TitleBar titleBar = new TitleBar(this, 0, titleContainer) {
            @Override
            public void onBack() {
                onBackBtnPressed();
            }
        };
        titleBar.back().title("绑定手机号");
    }

    @Override
    protected boolean onBackKeyDown() {
        // Returns true after routing the key to onBackBtnPressed, so hardware back gets the same
        // keyboard handling as the title bar.
        onBackBtnPressed();
        return true;
    }

    private void onBackBtnPressed() {
        // finish runs first, and the keyboard is hidden afterwards only when the intent extra
        // asked for it.
        finish();
        if (hideSoftInputWhenBack) {
            KeyboardUtils.hideKeyboard(this, etCode);
        }
    }

    private void onPrivacyBtnClicked() {
        BrowserActivity.openPrivacyPolicy(AuthenticationActivity.this);
        // Used only by the consent dialog; the span path opens the same page after hiding the
        // keyboard and without this log.
        DataSend.sendLogPair("33", "123");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result is dispatched on every destroy, success or not, and then the countdown is
        // stopped so ticks stop reaching this finished screen.
        AuthManager.getInstance().dispatchResult(mAuthenticationResult);
        if (timer != null) {
            timer.stop();
        }
    }

    private void hideSubmittingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    private void displaySubmittingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void toastPhoneErr() {
        ToastUtils.showToast(this, "手机号码不正确，请重新输入");
    }

    public void refreshClearBtn() {
        if (mPhoneLength > 0) {
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnClear.setVisibility(View.GONE);
        }
    }

    public void refreshRequestCodeBtn() {
        // While the countdown runs, the button keeps the state onTimeChanged gave it; otherwise it
        // is enabled at 13 or more characters and its label is reset.
        if (!isWaitingMode) {
            if (mPhoneLength >= PHONE_LENGTH) {
                btnRequestCode.setEnabled(true);
            } else {
                btnRequestCode.setEnabled(false);
            }
            btnRequestCode.setText("发送验证码");
        }
    }

    public void refreshSubmitBtn() {
        btnSubmit.setEnabled(true);
    }

    @Override
    public void onTimeChanged() {
        // Each tick locks the button: with timeNum at 2 a tick shows "1s后重新发送", and the next tick
        // brings it to 0, leaves the label and stops the timer.
        isWaitingMode = true;
        timeNum--;
        if (timeNum > 0) {
            btnRequestCode.setEnabled(false);
            btnRequestCode.setText(timeNum + "s后重新发送");
        } else {
            timer.stop();
        }
    }

    @Override
    public void onTimeEnd() {
        // Leaves waiting mode and lets refreshRequestCodeBtn re-enable the button if the phone
        // text is still long enough.
        isWaitingMode = false;
        refreshRequestCodeBtn();
    }

    @Override
    public boolean intercept(KeyEvent event) {
        // Never consumes a key, so both fields pass every event on to normal pre-IME handling.
        return false;
    }

    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        // Hides the keyboard whenever onAppBackground is called while this screen exists.
        KeyboardUtils.hideKeyboard(this);
    }
}

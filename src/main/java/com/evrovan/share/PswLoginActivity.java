/*
 * Runs a password sign-in screen: the user enters an account and password, must accept the privacy
 * terms, and the credentials go to LoginManager with the login type "password". onCreate builds
 * the views and registers a LoginHandler with LoginManager2, which onDestroy removes again. The
 * handler records each outcome in isSuc, isFail, mUser and the error fields. Closing the page,
 * whether by the close button, the back key or a successful login, turns that state into a
 * success, failure or cancel report to LoginManager, tagged with mFrom. updateCommitBtn keeps the
 * commit button's look in step with the inputs and the privacy checkbox, and plays a Lottie arrow
 * when only the checkbox is missing.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.CustomDialog8;
import com.evrovan.base.view.dlg.SelectionListener;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.BrowserActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

/**
 * 密码登录
 */
public class PswLoginActivity extends LoginBaseActivity {

    private TextView btnCommit;
    private EditText etName;
    private EditText etPsw;
    private View btnClear;

    private View loadingView;
    private View loadingCover;

    /**
     * Set by onLoginFail and read only when the page closes, so the last failure is what gets
     * reported to LoginManager.
     */
    private int mErrCode;
    private String mErrMsg;

    private LoginHandler mCallback;

    private UserInfo2 mUser = null;
    /**
     * Outcome flags read by notifyResult; when both are false, closing the page reports a cancel.
     */
    private boolean isSuc = false;
    private boolean isFail = false;

    /**
     * needScrollView is handed to the base class through getNeedScrolledView; needScrollView2 is
     * scrolled here in onViewScrolled.
     */
    private ViewGroup needScrollView;
    private ViewGroup needScrollView2;

    private LottieAnimationView privacyAnim;
    private ImageView privacyPolicySelectHint;
    /**
     * Starts unaccepted, so the commit button cannot show its enabled look until the user ticks
     * the box or agrees in the dialog.
     */
    private boolean isPrivacyPolicySelected = false;

    /**
     * scrollHeight is in dp and converted in getScrollHeight; scrollHeightTitle is only used as a
     * ratio against it in onViewScrolled.
     */
    private int scrollHeight = 48;
    private int scrollHeightTitle = 28;

    /**
     * Read from the "from_type" extra, or -1 when absent, and passed unchanged to every
     * LoginManager call.
     */
    @Login
    private int mFrom;


    /**
     * Starts the screen with the caller's from type, sliding it in from the bottom when the caller
     * is an Activity.
     */
    static void openActivity(Context activity, @Login int fromType) {
        Intent intent = new Intent(activity, PswLoginActivity.class);
        intent.putExtra("from_type", fromType);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
        // overridePendingTransition exists only on Activity, so other contexts get the default
        // animation.
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.no_move);
        }
    }

    /**
     * Left empty; the status bar is set up by resetImmersionBar, which onCreate calls after the
     * layout is inflated.
     */
    @Override
    protected void setImmersionBar() {
    }

    /**
     * On API 23 and above, lays the content out under a transparent status bar. Below that level
     * it changes nothing.
     */
    private void resetImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final FrameLayout fl_bg = (FrameLayout) findViewById(R.id.fl_bg);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.argb(0x00, 00, 00, 00));
            // In day mode the status bar icons are switched to dark. In night mode fl_bg is
            // instead padded by the status bar height so its content starts below the bar.
            if(!NightModeHelper.isNightModeOn()){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else{
                int pdTop = ScreenUtils.getStatusBarHeight(this);
                fl_bg.setPadding(0,pdTop,0,0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_login);

        /* 解析Intent内容 */
        parseIntent(getIntent());
        // Must come after setContentView, because it looks up fl_bg in the inflated layout.
        resetImmersionBar();
        /* 初始化视图 */
        initView();

        // Each callback first checks isFinishOrDestroy so that a result arriving after the page
        // has closed touches no views or state.
        mCallback = new LoginHandler() {
            @Override
            public boolean onLoginSuccess(UserInfo2 user, int from) {
                super.onLoginSuccess(user, from);
                if (!isFinishOrDestroy()) {
                    hideLoadingView();
                    // On success the user is kept for notifyResult and the page closes at once,
                    // which sends the success report.
                    mUser = user;
                    isSuc = true;
                    isFail = false;
                    onCloseBtnClicked();
                }
                return true;
            }

            @Override
            public boolean onLoginFail(final int errCode, final String errMsg, int from) {
                super.onLoginFail(errCode, errMsg, from);
                // A failure keeps the page open for another try; the stored error is only reported
                // if the user then closes it.
                if (!isFinishOrDestroy()) {
                    isSuc = false;
                    isFail = true;
                    mErrCode = errCode;
                    mErrMsg = errMsg;
                    hideLoadingView();
                }

                return true;
            }

            // A network-info failure clears both flags, so a later close reports a cancel rather
            // than an older failure.
            @Override
            public boolean onRequestNetInfoFail(int errcode) {
                super.onRequestNetInfoFail(errcode);
                if (!isFinishOrDestroy()) {
                    isSuc = false;
                    isFail = false;
                    hideLoadingView();
                }

                return true;
            }
        };
        LoginManager2.getInstance().addHandler(mCallback);

        DataSend.sendLogPair("33", "128");

        // Runs after initView: setText fires the account TextWatcher, which needs btnCommit and
        // btnClear to be assigned already.
        String token = LoginManager.getInstance().getLocalToken();
        if (token != null) {
            etName.setText(token);
        }

        privacyAnim = findViewById(R.id.privacy_anim);

        /** 适配小屏手机 */
        float screenHeight = ScreenUtils.getScreenHeight();
        // The unit is whatever ScreenUtils.getScreenHeight returns. On screens below 700 the arrow
        // stays INVISIBLE, which keeps its layout space, and showAnimation still plays into it
        // unseen.
        if (screenHeight < 700) {
            privacyAnim.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addHandler in onCreate so that the destroyed activity no longer receives
        // login callbacks.
        LoginManager2.getInstance().removeHandler(mCallback);
    }

    private void parseIntent(Intent intent) {
        mFrom = intent.getIntExtra("from_type", -1);
    }

    private void initTitleBar() {
        ViewGroup containerTitle = (ViewGroup) findViewById(R.id.title_bar_container);
        // Both the title bar's close action and the back key go through onCloseBtnClicked, so each
        // reports a result before finishing.
        TitleBar titleBar = new TitleBar(this, 4, containerTitle) {
            @Override
            public void onClose() {
                onCloseBtnClicked();
            }
        };
        titleBar.closeLeft();
        titleBar.setBottomDividerEnable(false);
    }

    private void initView() {
        initTitleBar();

        btnCommit = (TextView) findViewById(R.id.tv_btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitBtnClicked();
            }
        });

        etName = (EditText) findViewById(R.id.et_name);
        // The cursor stays hidden until the field is tapped; onInputNameBtnClicked shows it.
        etName.setCursorVisible(false);
        etName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 注意：子View的事件上抛到父View
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onInputNameBtnClicked();
                }
                // Returning false lets the EditText still handle the touch itself (focus, cursor
                // placement) after the click is recorded.
                return false;
            }
        });
        findViewById(R.id.fl_name_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputNameBtnClicked();
            }
        });
        btnClear = findViewById(R.id.iv_btn_clear);
        btnClear.setVisibility(View.INVISIBLE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which restores the empty hint and hides this
                // button again.
                etName.setText("");
                onInputNameBtnClicked();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the button check, so the arrow animation replays on each
                // change while both fields are valid but the policy is unticked.
                updateCommitBtn(true);
                if (InputValidator.isEmpty(s)) {
                    etName.setHint("输入手机号账户");
                    btnClear.setVisibility(View.INVISIBLE);
                } else {
                    etName.setHint(s.toString() + "0");
                    btnClear.setVisibility(View.VISIBLE);
                }
            }
        });

        etPsw = (EditText) findViewById(R.id.et_psw);
        etPsw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 注意：子View的事件上抛到父View
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onInputPswBtnClicked();
                }
                return false;
            }
        });
        findViewById(R.id.fl_psw_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputPswBtnClicked();
            }
        });
        etPsw.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitBtn(true);
                if (InputValidator.isEmpty(s)) {
                    etPsw.setHint("密码至少6位");
                } else {
                    etPsw.setHint(s.toString() + "0");
                }
            }
        });
        // The button's selected state mirrors the field: selected means the password is shown as
        // plain text.
        final ImageView btnPswVisible = (ImageView) findViewById(R.id.iv_btn_psw_visible);
        btnPswVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnPswVisible.isSelected()) {
                    etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnPswVisible.setSelected(false);
                } else {
                    etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btnPswVisible.setSelected(true);
                }
                // Puts the cursor back at the end of the text after the transformation is
                // switched; skipped when the field is empty.
                if (!InputValidator.isEmpty(etPsw.getText())) {
                    etPsw.setSelection(etPsw.getText().length());
                }
            }
        });
        // Initial state is hidden with the toggle unselected, matching the first branch of the
        // listener above.
        etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        btnPswVisible.setSelected(false);

        findViewById(R.id.btn_reset_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetPswBtnClicked();
            }
        });

        findViewById(R.id.tv_btn_switch_login_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishOrDestroy()) {
                    return;
                }
                // Both login types reached here go through onLoginTypeClicked, which also finishes
                // this page.
                if (LoginManager.getInstance().hasLoginInfoCookie()) {
                    onLoginTypeClicked("phone_union");
                } else {
                    onLoginTypeClicked("sogou");
                }
            }
        });

        needScrollView = findViewById(R.id.ll_need_scroll_view);
        needScrollView2 = findViewById(R.id.ll_need_scroll_view2);

        loadingView = findViewById(R.id.loading_view);
        loadingCover = findViewById(R.id.loading_corver);
        // Keeps a reference to the cover; displayLoadingView shows it during a login.
        loadingCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Starts with the loading views gone; this also runs updateCommitBtn(true) once for the
        // initial button look.
        hideLoadingView();

        privacyPolicySelectHint = findViewById(R.id.iv_privacy_policy_select_hint);
        // Tapping the hint toggles acceptance, redraws the icon and re-checks the button, which
        // may start the arrow animation.
        privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
        privacyPolicySelectHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrivacyPolicySelected = !isPrivacyPolicySelected;
                privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
                updateCommitBtn(true);
            }
        });

        TextView tvPrivacy = (TextView) findViewById(R.id.tv_btn_privacy);

        // The two spans differ only in the page they open; each draws its link in the given colour
        // with no underline.
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onPrivacyBtnClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#49528e"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan userProtocolClickSpan = new ClickableSpan() {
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

        // This plain text is replaced a few lines below by the spanned version built from the same
        // pieces.
        String privacyHint =  "我已阅读并同意" + "《隐私政策》" + "和" + "《用户协议》" ;
        tvPrivacy.setText(privacyHint);

        // Span offsets come from string lengths: the 7-character lead-in makes 《隐私政策》 span [7,13).
        // After the 13-character textSpan1, 和 sits at 13, and 《用户协议》 moves from [1,7) in textSpan2
        // to [14,20) in the joined text.
        SpannableStringBuilder textSpan1 = new SpannableStringBuilder("我已阅读并同意" + "《隐私政策》" );
        textSpan1.setSpan(privacyClickSpan, "我已阅读并同意".length(), "我已阅读并同意".length() + "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder textSpan2 = new SpannableStringBuilder("和" + "《用户协议》" );
        textSpan2.setSpan(userProtocolClickSpan, "和".length(), "和".length() + "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(new SpannableStringBuilder().append(textSpan1).append(textSpan2));
        tvPrivacy.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; the
        // transparent highlight hides the tap background.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void onUserProtocolClicked() {
        DataSend.sendLogPair("54", "34");
        BrowserActivity.openUserProtocol(this);
    }

    void onInputNameBtnClicked() {
        etName.setCursorVisible(true);
        etName.requestFocus();
        DataSend.sendLogPair("33", "131");
    }

    void onInputPswBtnClicked() {
        etPsw.setCursorVisible(true);
        etPsw.requestFocus();
        DataSend.sendLogPair("33", "132");
    }

    /**
     * Shown only by displayLoadingAndLogin, and hidden again by each LoginHandler callback.
     */
    private void displayLoadingView() {
        loadingCover.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // This only changes the button's look. The visible cover consumes touches while loading.
        updateCommitBtn(false);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
        loadingCover.setVisibility(View.GONE);
        updateCommitBtn(true);
    }

    @Override
    protected ViewGroup getNeedScrolledView() {
        return needScrollView;
    }
    private void onResetPswBtnClicked() {
        LoginManager.getInstance().openResetPassword(this, mFrom, 1);
        DataSend.sendLogPair("33", "129");
    }

    /**
     * The enabled look needs all four: the flag true, a valid username, a valid password
     * (non-strict checks) and the accepted policy. Passing false, as displayLoadingView does,
     * forces the disabled look with no animation.
     */
    private void updateCommitBtn(boolean isAnimationShow) {
        if (isAnimationShow && InputValidator.checkUsername(etName.getText(), false) && InputValidator.checkPassword(etPsw.getText(), false)
                && isPrivacyPolicySelected) {
            btnCommit.setBackgroundResource(R.drawable.shape_login_btn);
            btnCommit.setTextColor(getResources().getColor(R.color.login_btn_text));
        } else {
            btnCommit.setBackgroundResource(R.drawable.shape_login_btn_disable);
            btnCommit.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
            // The disabled look with both inputs valid happens only because the policy is
            // unticked, so the arrow is played to point at it.
            if (isAnimationShow && InputValidator.checkUsername(etName.getText(), false) && InputValidator.checkPassword(etPsw.getText(), false)
                    && !isPrivacyPolicySelected) {
                showAnimation();
            }
        }
    }

    /**
     * Loads the composition from assets through a callback, then plays it once from the start each
     * time this is called.
     */
    private void showAnimation() {
        LottieComposition.Factory.fromAssetFileName(this, "lottie_privacy/privacy_arrow.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        privacyAnim.setImageAssetsFolder("lottie_privacy/");
                        privacyAnim.setComposition(composition);
                        privacyAnim.loop(false);
                        privacyAnim.setProgress(0f);
                        privacyAnim.playAnimation();
                    }
                });
    }

    // 点击关闭
    private void onCloseBtnClicked() {
        // Once the activity is finishing, later calls return here, so the back key or a late
        // callback does not report a second time.
        if (isFinishOrDestroy()) {
            return;
        }

        notifyResult();
        outToBottom();
    }

    private void notifyResult() {
        // The runnable is posted to the current thread's looper, so finish() and the exit
        // transition in outToBottom are issued before the report is sent.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Success takes precedence over failure. With neither flag set (closed by the
                // user, or after onRequestNetInfoFail), only onLoginCancelled is sent.
                if (isSuc) {
                    LoginManager.getInstance().onLoginSuccess(PswLoginActivity.this, mUser, mFrom);
                } else if (isFail) {
                    LoginManager.getInstance().onLoginFailed(mErrCode, mErrMsg, mFrom);
                } else {
                    LoginManager.getInstance().onLoginCancelled(mFrom);
                }
            }
        });
    }
    /**
     * Hides the keyboard through the focused view when there is one, otherwise through the
     * activity, then finishes with a slide down.
     */
    private void outToBottom() {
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
        // Routes back through the close path so it reports a result the same way the close button
        // does.
        onCloseBtnClicked();
        return true;
    }

    @Override
    protected int getScrollHeight() {
        // Converts scrollHeight (48 dp) to pixels for the base class.
        return ScreenUtils.dpToPx(scrollHeight);
    }

    @Override
    protected void onViewScrolled(Integer scrollY) {
        // Scrolls the title part by 28/48 of scrollY; for example scrollY 48 gives 28, and 96
        // gives (int)(0.5833 × 96) = 56.
        needScrollView2.scrollTo(needScrollView2.getScrollX(), (int) (scrollHeightTitle * 1f / scrollHeight * scrollY));
    }

    private void onCommitBtnClicked() {
        // With either input failing the non-strict check, a tap on the button does nothing.
        if (InputValidator.checkUsername(etName.getText(), false) && InputValidator.checkPassword(etPsw.getText(), false)) {
            if (!isPrivacyPolicySelected) {
                KeyboardUtils.hideKeyboard(PswLoginActivity.this, getCurrentFocus());
                // When the policy is unticked, a dialog is shown instead of logging in. It cannot
                // be dismissed by tapping outside, and its two link items open the privacy policy
                // (index 0) and the user agreement (index 1).
                final CustomDialog8 dialog = new CustomDialog8(this);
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
                                // The flag was false when the dialog opened, so this flip accepts
                                // the policy before logging in.
                                isPrivacyPolicySelected = !isPrivacyPolicySelected;
                                privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
                                updateCommitBtn(true);
                                displayLoadingAndLogin();
                            }
                        }
                        , "《隐私政策》"
                        , "《用户协议》");
                DataSend.sendLogPair("54", "22");
            } else {
                displayLoadingAndLogin();
            }
        }
    }

    /**
     * Only caller of displayLoadingView. The result returns asynchronously through mCallback,
     * which hides the loading view again.
     */
    private void displayLoadingAndLogin() {

        final Editable name = etName.getText();
        final Editable psw = etPsw.getText();

        // Re-checks with the second argument true, unlike the button checks, and also requires the
        // accepted policy before anything is sent.
        if (InputValidator.checkUsername(name, true) && InputValidator.checkPassword(psw, true) && isPrivacyPolicySelected) {
            displayLoadingView();

            // Password login passes the account name and password; the other argument slots are
            // null.
            LoginManager.getInstance().doLogin(this,
                    "password",
                    name.toString(),
                    null,
                    psw.toString(),
                    null,
                    null,
                    mFrom);
        }
    }

    private void onLoginTypeClicked(@LoginType String loginType) {
        DataSend.sendLogPair("33", "130");

        // Logging the event above happens for any type, even one that falls through to default.
        switch (loginType) {
            case "sogou":
            case "phone_union":
                LoginManager.getInstance().loginWithType(this, loginType,  mFrom);
                // The sogou and phone_union flows replace this page, so it finishes without
                // sending a result.
                finish();
                break;
            // The wechat and qq flows leave this page open underneath.
            case "wechat":
            case "qq":
                LoginManager.getInstance().loginWithType(this, loginType, mFrom);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the privacy policy page; the span, the dialog item and nothing else call this.
     */
    private void onPrivacyBtnClicked() {
        BrowserActivity.openPrivacyPolicy(this);
        DataSend.sendLogPair("33", "123");
    }


}

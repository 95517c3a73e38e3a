/*
 * Shows a phone-number entry screen for SMS login, with switches to WeChat, QQ or password login
 * and a privacy-policy checkbox that decides whether the commit button looks enabled. Tapping
 * commit validates the number through InputValidator. A ticked box goes straight to
 * SmsLoginActivity; an unticked one first shows a consent dialog. A LoginHandler registered with
 * LoginManager2 in onCreate and removed in onDestroy stores the outcome in isSuc, isFail, mErrCode
 * and mErrMsg. notifyResult later reports that outcome to LoginManager as success, failure or
 * cancellation, both after a success and when the user closes the screen with the title bar or the
 * back key.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.PopupController;
import com.evrovan.base.view.dlg.CustomDialog8;
import com.evrovan.base.view.dlg.SelectionListener;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.night.NightModeHelper;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.search.BrowserActivity;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

public class SmsLoginEntryOldActivity extends LoginBaseActivity {

    private EditText etPhone;
    private View btnClear;
    private TextView btnCommit;

    private View typeWechat;
    private View typeQQ;
    private View typePsw;
    private ViewGroup needScrollView;
    private ImageView privacyPolicySelectHint;
    private PopupController hintPopWindow;

    /**
     * Created in onCreate; this same instance must be passed to removeHandler in onDestroy, or the
     * manager keeps a handler pointing at a dead screen.
     */
    private LoginHandler mCallbackTel = null;
    private UserInfo2 mUser = null;
    /**
     * Outcome flags read by notifyResult's posted runnable: success wins, then failure, and both
     * false means the login is reported as cancelled. Each callback sets them as a pair, so they
     * are never both true.
     */
    private boolean isSuc = false;
    private boolean isFail = false;
    private int mErrCode;
    private String mErrMsg;

    /**
     * Read from the "from_type" extra, -1 when the extra is absent, and passed unchanged to every
     * LoginManager call and to SmsLoginActivity.
     */
    @Login
    private int mFrom;

    /**
     * Starts unticked, so the commit button looks disabled until the user ticks the box or agrees
     * in the consent dialog.
     */
    private boolean isPrivacyPolicySelected = false;
    private LottieAnimationView privacyAnim;

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The
     * transition override only applies when the caller is an Activity, because it acts on that
     * caller's pending transition.
     */
    static void openActivity(Context context, @Login final int from) {
        final Intent intent = new Intent(context, SmsLoginEntryOldActivity.class);
        intent.putExtra("from_type", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            if (context instanceof SmsLoginEntryActivity) {
                //从登录引导页跳转过来时，不执行动画
                ((Activity) context).overridePendingTransition(R.anim.no_move, R.anim.no_move);
            } else
                ((Activity) context).overridePendingTransition(R.anim.activity_in_from_bottom,
                        R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login_entry_old);
        parseIntent(getIntent());
        resetImmersionBar();
        initView();
        mCallbackTel = new LoginHandler() {

            @Override
            public boolean onLoginSuccess(UserInfo2 userInfo, int result) {
                // A result arriving after the screen is finishing is ignored. A "sogou" login type
                // closes with the default animation, while any other type slides the screen out to
                // the bottom; both then report success through notifyResult.
                super.onLoginSuccess(userInfo, result);
                if (isFinishOrDestroy()) {
                    return true;
                }

                mUser = userInfo;
                isSuc = true;
                isFail = false;
                if ("sogou".equals(userInfo.getLoginType())) {
                    finish();
                } else {
                    outToBottom();
                }

                notifyResult();
                return true;
            }

            @Override
            public boolean onLoginFail(int errorCode, String errorMsg, int from) {
                // A failure only records the error and leaves the screen open. It is reported
                // later, when the user closes the screen and onCloseBtnClicked calls notifyResult
                // with isFail set.
                super.onLoginFail(errorCode, errorMsg, from);
                if (isFinishOrDestroy()) {
                    return true;
                }

                isSuc = false;
                isFail = true;
                mErrCode = errorCode;
                mErrMsg = errorMsg;
                return true;
            }

            @Override
            public boolean onRequestNetInfoFail(final int from) {
                super.onRequestNetInfoFail(from);
                // Clears the stored outcome only while the screen is still open; once it is
                // finishing or destroyed the flags are left as they are.
                if (!isFinishOrDestroy()) {
                    isSuc = false;
                    isFail = false;
                }
                return true;
            }
        };

        LoginManager2.getInstance().addHandler(mCallbackTel);

        DataSend.sendLogPair("33", "116");
        hintPopWindow = new PopupController(this, "上次登录方式");

        // Anchors the "last login method" popup to the button matching the locally stored login
        // type. Any other stored value shows no popup.
        switch (LoginManager.getInstance().getLocalLoginType()) {
            case "qq":
                hintPopWindow.show(typeQQ, 1, 0, -ScreenUtils.dp2px(1.5f));
                break;
            case "wechat":
                hintPopWindow.show(typeWechat, 1, 0, -ScreenUtils.dp2px(1.5f));
                break;
            case "password":
                hintPopWindow.show(typePsw, 1, 0, -ScreenUtils.dp2px(1.5f));
                break;
            default:
                break;
        }
    }


    /**
     * Left empty, so status-bar styling comes only from resetImmersionBar, which onCreate calls
     * after setContentView.
     */
    @Override
    protected void setImmersionBar() {

    }

    /**
     * Only on API 23 and above: the content is laid out behind a transparent status bar. Day mode
     * switches to dark status-bar icons; night mode pads fl_bg by the status-bar height instead.
     * Older versions keep the default window.
     */
    private void resetImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FrameLayout parentView = (FrameLayout) findViewById(R.id.fl_bg);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.argb(0, 0, 0, 0));
            if (!NightModeHelper.isNightModeOn()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                parentView.setPadding(0, ScreenUtils.statusBarHeight(this), 0, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager2.getInstance().removeHandler(mCallbackTel);

    }

    private void parseIntent(Intent intent) {
        mFrom = intent.getIntExtra("from_type", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that arrive while a QQ share-login request is current are forwarded to the
        // passport SDK; other activity results are dropped here.
        ShareLoginManager.LoginResponseListener response = ShareLoginManager.getInstance().getCurrentRequest();
        if (response != null && "qq".equals(response.loginType)) {
            LoginManagerFactory.onActivityResultData(requestCode, resultCode, data, ShareLoginManager.getInstance().getCurrentRequest());
        }
    }

    private void initView() {
        btnClear = findViewById(R.id.iv_btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsLoginEntryOldActivity.this.onCLearPhoneBtnClicked();
            }
        });

        typeWechat = findViewById(R.id.iv_btn_login_type_wechat);
        typeWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsLoginEntryOldActivity.this.onLoginTypeClicked("wechat");
                ViewUtils.disableClickTemporarily(typeWechat);
            }
        });


        typeQQ = findViewById(R.id.iv_btn_login_type_qq);
        typeQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsLoginEntryOldActivity.this.onLoginTypeClicked("qq");
                ViewUtils.disableClickTemporarily(typeQQ);
            }
        });

        typePsw = findViewById(R.id.iv_btn_login_type_psw);
        typePsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsLoginEntryOldActivity.this.onLoginTypeClicked("password");
                ViewUtils.disableClickTemporarily(typePsw);
            }
        });

        // The hide flag removes only the WeChat and QQ buttons; the password option stays visible
        // in both branches.
        if(SogouConstants.hideThirdPartyLogin) {
            typeWechat.setVisibility(View.GONE);
            typeQQ.setVisibility(View.GONE);
        } else {
            typeWechat.setVisibility(View.VISIBLE);
            typeQQ.setVisibility(View.VISIBLE);
        }

        etPhone = (EditText) findViewById(R.id.et_phone);
        // The cursor stays hidden until the user taps the field or its container, which calls
        // onInputPhoneBtnClicked.
        etPhone.setCursorVisible(false);
        etPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsLoginEntryOldActivity.this.onInputPhoneBtnClicked();
            }
        });
        findViewById(R.id.fl_phone_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsLoginEntryOldActivity.this.onInputPhoneBtnClicked();
            }
        });

        btnCommit = (TextView) findViewById(R.id.tv_btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmsLoginEntryOldActivity.this.onCommitBtnClicked();
            }
        });

        etPhone.addTextChangedListener(new PhoneNumberWatcher(etPhone) {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button look, the clear button and the hint follow
                // the current text.
                updateCommitBtn();
                updateClearBtn();
                //如果EditText内有内容，EditText的hint为所输入内容加上0
                if (InputValidator.isEmpty(s)) {
                    etPhone.setHint("输入手机号");
                } else {
                    etPhone.setHint(s.toString() + "0");
                }
            }
        });
        // Sets the initial look before any text change fires the watcher.
        updateCommitBtn();
        updateClearBtn();

        needScrollView = (ViewGroup) findViewById(R.id.ll_need_scroll_view);

        privacyPolicySelectHint = (ImageView) findViewById(R.id.iv_privacy_policy_select_hint);
        privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ?
                R.drawable.privacy_policy_accept
                : R.drawable.privacy_policy_not_accept);
        privacyPolicySelectHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPrivacyPolicySelected = !isPrivacyPolicySelected;
                privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ?
                        R.drawable.privacy_policy_accept
                        : R.drawable.privacy_policy_not_accept);
                updateCommitBtn();
            }
        });
        TextView ptivacyText = (TextView) findViewById(R.id.tv_btn_privacy);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                SmsLoginEntryOldActivity.this.onPrivacyBtnClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#49528e"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                SmsLoginEntryOldActivity.this.onUserProtocolClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#49528e"));
                ds.setUnderlineText(false);
            }
        };

        ptivacyText.setText("我已阅读并同意《隐私政策》和《用户协议》");
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意" + "《隐私政策》");
        // Span bounds come from string lengths: the prefix is 7 characters and the bracketed title
        // 6, so the privacy span covers indexes 7 to 13. The second builder's span covers 1 to 7;
        // appending after the first 13 characters moves it to 14 to 20 in the combined text.
        builder.setSpan(privacySpan, "我已阅读并同意".length(), "我已阅读并同意".length() + "《隐私政策》".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        SpannableStringBuilder ractiveBuilder = new SpannableStringBuilder("和" + "《用户协议》");
        ractiveBuilder.setSpan(protocolSpan, "和".length(), "和".length() + "《用户协议》".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ptivacyText.setText(new SpannableStringBuilder().append(builder).append(ractiveBuilder));
        // Removes the tap highlight on the spans. LinkMovementMethod is what lets the
        // ClickableSpans receive clicks inside a TextView.
        ptivacyText.setHighlightColor(0);
        ptivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyAnim = (LottieAnimationView) findViewById(R.id.privacy_anim);

        initTitleBar();
    }

    private void onUserProtocolClicked() {
        DataSend.sendLogPair("54", "34");

        BrowserActivity.openUserProtocol(this);
    }

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        TitleBar titleBar = new TitleBar(this, 4, titleBarContainer) {
            @Override
            public void onClose() {
                SmsLoginEntryOldActivity.this.onCloseBtnClicked();
            }
        };
        titleBar.closeLeft();
        titleBar.setBottomDividerEnable(false);
    }

    void onInputPhoneBtnClicked() {
        etPhone.setCursorVisible(true);
        DataSend.sendLogPair("33", "117");
    }

    @Override
    protected ViewGroup getNeedScrolledView() {
        return needScrollView;
    }

    private void onCLearPhoneBtnClicked() {
        etPhone.setText("");
    }

    private void onCommitBtnClicked() {
        // An invalid number returns silently; the button stays clickable in every state, so these
        // checks are what stop a premature login.
        if (!InputValidator.checkPhone(etPhone.getText(), false)) {
            return;
        }
        if (!isPrivacyPolicySelected) {
            KeyboardUtils.hideKeyboard(this, etPhone);
            final CustomDialog8 dialog = new CustomDialog8(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show("请阅读并同意", "", "同意并继续", new SelectionListener() {
                @Override
                public void onSelected(int index) {
                    // Index 0 and 1 open the policy and protocol pages without dismissing the
                    // dialog, so the user comes back to it.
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

                    // This branch is reached only while the box is unticked, so the toggle ticks
                    // it. That lets login() pass its own check and continue to SMS login.
                    isPrivacyPolicySelected = !isPrivacyPolicySelected;
                    privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ?
                            R.drawable.privacy_policy_accept
                            : R.drawable.privacy_policy_not_accept);
                    updateCommitBtn();
                    login();
                }
            }, "《隐私政策》", "《用户协议》");
            DataSend.sendLogPair("54", "22");
        } else {
            login();
        }
    }

    private void login() {
        // Re-validates with the second argument true, unlike the false used for the button look.
        // Either failing condition makes the call do nothing.
        if (!InputValidator.checkPhone(etPhone.getText(), true)
                || !isPrivacyPolicySelected) {
            return;
        }

        // Spaces are removed from the displayed number before it is passed on.
        SmsLoginActivity.openActivity(this, mFrom, ErrorMessages.removeSpaces(etPhone.getText().toString()));
    }

    private void showAnimation() {
        // Reloads the asset on each call and plays it once from progress 0. Because
        // updateCommitBtn calls this on every edit while the number is valid and the box unticked,
        // the arrow replays on each keystroke in that state.
        LottieComposition.Factory.fromAssetFileName(this, "lottie_privacy/privacy_arrow.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        privacyAnim.setImageAssetsFolder("lottie_privacy/");
                        privacyAnim.setComposition(composition);
                        privacyAnim.loop(false);
                        privacyAnim.setProgress(0);
                        privacyAnim.playAnimation();
                    }
                });
    }

    private void updateCommitBtn() {
        // Worked cases: an invalid number gives the disabled look only; a valid number with the
        // box unticked gives the disabled look plus the arrow animation; a valid number with the
        // box ticked gives the enabled look. Only the drawable and text colour change, never the
        // enabled state.
        if (!InputValidator.checkPhone(etPhone.getText(), false)
                || !isPrivacyPolicySelected) {
            btnCommit.setBackgroundResource(R.drawable.shape_login_btn_disable);
            btnCommit.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
            if (InputValidator.checkPhone(etPhone.getText(), false)
                    && !isPrivacyPolicySelected) {
                showAnimation();
            }
        } else {
            btnCommit.setBackgroundResource(R.drawable.shape_login_btn);
            btnCommit.setTextColor(getResources().getColor(R.color.login_btn_text));
        }
    }

    private void updateClearBtn() {
        // The clear button is shown only while the field holds text.
        if (InputValidator.isEmpty(etPhone.getText())) {
            btnClear.setVisibility(View.GONE);
        } else {
            btnClear.setVisibility(View.VISIBLE);
        }
    }

    private void onCloseBtnClicked() {
        //避免重复调用
        if (isFinishOrDestroy()) {
            return;
        }
        // With neither flag set, a plain close reports onLoginCancelled.
        notifyResult();
        // notifyResult only posts its report, so the runnable reads the flags after finish() has
        // been requested here.
        outToBottom();
        DataSend.sendLogPair("33", "122");
    }

    private void notifyResult() {
        // The last-login popup is dismissed before every result report.
        if (hintPopWindow != null) {
            hintPopWindow.dismiss();
        }
        // new Handler() binds to the calling thread's looper, so this must run on the main thread.
        // The report is delivered after the current callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isSuc) {
                    LoginManager.getInstance().onLoginSuccess(SmsLoginEntryOldActivity.this, mUser, mFrom);
                } else if (isFail) {
                    LoginManager.getInstance().onLoginFailed(mErrCode, mErrMsg, mFrom);
                } else {
                    LoginManager.getInstance().onLoginCancelled(mFrom);
                }
            }
        });
    }

    private void outToBottom() {
        // Hides the keyboard before finishing, then plays the slide-out-to-bottom exit that
        // matches the bottom entry used by openActivity.
        KeyboardUtils.hideKeyboard(this, etPhone);
        this.finish();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_bottom);
    }


    @Override
    protected boolean onBackKeyDown() {
        // Back goes through the same close path as the title bar, and returning true consumes the
        // key.
        onCloseBtnClicked();
        return true;
    }

    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        // Hides the keyboard through the focused view when one exists, otherwise through the
        // activity alone.
        if (this.getCurrentFocus() != null) {
            KeyboardUtils.hideKeyboard(this, this.getCurrentFocus());
        } else {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    private void onLoginTypeClicked(String type) {
        switch (type) {
            case "password":
                // Password login closes this screen without notifyResult, so no cancellation is
                // reported from here. WeChat and QQ leave the screen open, so its registered
                // handler can still record their outcome.
                LoginManager.getInstance().loginWithType(this, type, mFrom);
                if (hintPopWindow != null) {
                    hintPopWindow.dismiss();
                }
                this.finish();
                DataSend.sendLogPair("33", "121");
                break;
            case "wechat":
                LoginManager.getInstance().loginWithType(this, type, mFrom);
                DataSend.sendLogPair("33", "120");
                break;
            case "qq":
                LoginManager.getInstance().loginWithType(this, type, mFrom);
                DataSend.sendLogPair("33", "119");
                break;
            default:
                break;
        }
    }

    private void onPrivacyBtnClicked() {
        BrowserActivity.openPrivacyPolicy(this);
        DataSend.sendLogPair("33", "123");

    }


}

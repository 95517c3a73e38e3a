/*
 * Runs a one-tap login screen for the phone number held in LoginManager's LoginInfo. The number is
 * shown masked, alongside a consent toggle, links to operator-specific terms, and buttons that
 * hand off to WeChat, QQ, password or another-number login. onCreate must find valid login info
 * before it builds any view, then registers a LoginHandler whose callbacks record the outcome in
 * isSuc, isFail, mErrCode and mErrMsg; onDestroy unregisters it. The commit button checks consent,
 * possibly through a dialog, and calls LoginManager.doLogin with "phone_union". notifyResult later
 * reads the recorded outcome and reports success, failure or cancellation to LoginManager;
 * closing, the back key and a successful login all report through it.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.evrovan.search.BrowserActivity2;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

public class SmsLoginEntryActivity extends LoginBaseActivity {

    /**
     * Registered with LoginManager2 in onCreate and removed in onDestroy. Its callbacks are the
     * only writers of mUser, the outcome flags and the error fields.
     */
    private LoginHandler mCallbackTel = null;
    private UserInfo2 mUser = null;
    /**
     * Outcome read by notifyResult: isSuc means success, isFail means failure, and both false
     * means cancelled. Each callback sets the pair together, so both are never true at once.
     */
    private boolean isSuc = false, isFail = false;
    private int mErrCode;
    private String mErrMsg;

    /**
     * Origin read from the "from_type" extra, or -1 if it is absent, and passed unchanged to each
     * LoginManager call here.
     */
    @Login
    private int mFrom;

    /**
     * Loaded in onCreate; token holds the number that initView masks and second holds the operator
     * type.
     */
    private LoginInfo mPhoneNumInfo;
    private TextView etPhone;
    private TextView btnCommit;
    private ImageView privacyPolicySelectHint;
    /**
     * Consent starts unchecked, so the commit button begins in its disabled style.
     */
    private boolean isPrivacyPolicySelected = false;
    private ViewGroup needScrollView;
    private LottieAnimationView privacyAnim;
    private PopupController hintPopWindow;

    /**
     * Alternate login buttons, which also serve as anchors for the last-login-type hint.
     */
    private View typeWechat, typeQQ, typePsw;

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and the slide-up
     * transition can only be overridden on an Activity.
     */
    static void openActivity(Context context, @Login int from) {
        Intent intent = new Intent(context, SmsLoginEntryActivity.class);
        intent.putExtra("from_type", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhoneNumInfo = LoginManager.getInstance().getLoginInfo();
        // Leaves before setContentView when the info is invalid, because initView reads
        // mPhoneNumInfo.token; the handler is then never registered.
        if (!LoginManager.hasValidLoginInfo(mPhoneNumInfo)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sms_login_entry);
        // Sets mFrom before any login call can use it. resetImmersionBar needs the inflated layout
        // to find fl_bg.
        parseIntent(getIntent());
        resetImmersionBar();
        initView();

        mCallbackTel = new LoginHandler() {
            @Override
            public boolean onLoginSuccess(UserInfo2 result, int from) {
                super.onLoginSuccess(result, from);
                // A callback can arrive after the screen is gone; returning early leaves the state
                // untouched.
                if (isFinishOrDestroy()) {
                    return true;
                }
                mUser = result;
                isSuc = true;
                isFail = false;
                // A "sogou" result leaves with a plain finish(), and any other type slides out to
                // the bottom. The report is posted, so it runs after this callback returns.
                if (!"sogou".equals(result.getLoginType())) {
                    outToBottom();
                } else {
                    finish();
                }
                notifyResult();
                return true;
            }

            @Override
            public boolean onLoginFail(int code, String msg, int from) {
                super.onLoginFail(code, msg, from);
                if (isFinishOrDestroy()) {
                    return true;
                }
                isSuc = false;
                isFail = true;
                mErrCode = code;
                mErrMsg = msg;
                // Puts back the idle label in place of "正在登录"; the enabled style returns only if
                // consent is still checked. No report is sent, so the screen stays open for a
                // retry.
                updateCommitBtn(true, false);
                return true;
            }

            @Override
            public boolean onLoginCancel(int from) {
                // Clearing both flags makes a later close report onLoginCancelled.
                super.onLoginCancel(from);
                if (!isFinishOrDestroy()) {
                    isSuc = false;
                    isFail = false;
                    updateCommitBtn(true, false);
                }
                return true;
            }
        };
        LoginManager2.getInstance().addHandler(mCallbackTel);

        DataSend.sendLogPair("54", "24");

        // Shows the "上次登录方式" hint over the button that matches the locally stored last login type,
        // raised by 1.5 dp; any other stored value shows no hint.
        hintPopWindow = new PopupController(this, "上次登录方式");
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


    @Override
    protected void setImmersionBar() {
        //由于下面重置了，这里不需要做任何处理。
    }

    /**
     * Only on API 23 and up: lays content under a transparent status bar. Below that nothing
     * changes, because setImmersionBar is overridden empty.
     */
    private void resetImmersionBar() {
        FrameLayout bg;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bg = findViewById(R.id.fl_bg);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.argb(0, 0, 0, 0));
            // setSystemUiVisibility replaces the flags rather than adding to them, so in day mode
            // LIGHT_STATUS_BAR alone drops LAYOUT_FULLSCREEN and no padding is needed. In night
            // mode the fullscreen layout remains, hence the status-bar-height padding.
            if (!NightModeHelper.isNightModeOn()) {
                //下面设置非夜间模式下，告诉系统帮忙把状态栏字体变成黑色的
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                //由于上面重置了，夜间模式下状态栏需要padding
                bg.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager from calling into a destroyed screen.
        LoginManager2.getInstance().removeHandler(mCallbackTel);
    }

    private void parseIntent(Intent intent) {
        mFrom = intent.getIntExtra("from_type", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareLoginManager.LoginResponseListener current = ShareLoginManager.getInstance().getCurrentRequest();

        // Forwards results to the passport SDK only while the current share-login request is a QQ
        // login; other results stop here.
        if(current != null && "qq".equals(current.loginType)) {
            LoginManagerFactory.onActivityResultData(requestCode, resultCode, data, ShareLoginManager.getInstance().getCurrentRequest());
        }
    }

    /**
     * Wires every view; it must run after mPhoneNumInfo is loaded.
     */
    private void initView() {
        typeWechat = findViewById(R.id.iv_btn_login_type_wechat);
        typeWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginTypeClicked("wechat");
                ViewUtils.preventDoubleClick(typeWechat);
            }
        });

        typeQQ = findViewById(R.id.iv_btn_login_type_qq);
        typeQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginTypeClicked("qq");
                ViewUtils.preventDoubleClick(typeQQ);
            }
        });

        typePsw = findViewById(R.id.iv_btn_login_type_psw);
        typePsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginTypeClicked("password");
                ViewUtils.preventDoubleClick(typePsw);
            }
        });

        // The flag hides only WeChat and QQ; the password button stays visible either way.
        if (SogouConstants.hideThirdPartyLogin) {
            typeWechat.setVisibility(View.GONE);
            typeQQ.setVisibility(View.GONE);
        } else {
            typeWechat.setVisibility(View.VISIBLE);
            typeQQ.setVisibility(View.VISIBLE);
        }

        // Masks the middle digits: for "12345678901", substring(0, 3) gives "123" and substring(7,
        // 11) gives "8901", so the text shows "123 **** 8901". A token shorter than 11 characters
        // throws StringIndexOutOfBoundsException.
        etPhone = findViewById(R.id.et_phone);
        //中间用*拼接
        etPhone.setText(mPhoneNumInfo.token.substring(0, 3) + " **** " + mPhoneNumInfo.token.substring(7, 11));
        btnCommit = findViewById(R.id.tv_btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitBtnClicked();
            }
        });
        // Starts with the idle label in the disabled style.
        updateCommitBtn(false, false);
        needScrollView = findViewById(R.id.ll_need_scroll_view);

        privacyPolicySelectHint = findViewById(R.id.iv_privacy_policy_select_hint);
        privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
        privacyPolicySelectHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a "phone_union" request is current, the toggle keeps the "正在登录" label and
                // the disabled style; otherwise the enabled style follows the new consent state.
                isPrivacyPolicySelected = !isPrivacyPolicySelected;
                privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
                ShareLoginManager.LoginResponseListener current = ShareLoginManager.getInstance().getCurrentRequest();

                boolean isLogin = current != null && "phone_union".equals(current.loginType);
                updateCommitBtn(!isLogin, isLogin);
            }
        });

        // Only types 1 and 3 get a label; any other value shows empty text. getOperatorTitle uses
        // the same mapping.
        @MobileOperatorType final int operatorType = getOperatorType();
        TextView tvOperator = findViewById(R.id.tv_operator_name);
        switch (operatorType) {

            case 1:
                tvOperator.setText("中国移动认证");
                break;
            case 3:
                tvOperator.setText("天翼账号认证");
                break;
            default:
                tvOperator.setText("");
                break;
        }

        final String operatorTitle = getOperatorTitle();
        // Each builder holds a plain prefix followed by a bracketed link, and the span covers only
        // the link. "我已阅读并同意" is 7 chars and "《隐私政策》" is 6, so that span is 7..13; the
        // user-protocol span is 1..7. With an empty title, "《》" gives a network-policy span of
        // 3..5.
        SpannableStringBuilder privacy = new SpannableStringBuilder("我已阅读并同意");
        SpannableStringBuilder userProtocol = new SpannableStringBuilder("和");
        SpannableStringBuilder networkPolicy = new SpannableStringBuilder("并接受");

        // All three spans share the same color and drop the underline.
        ClickableSpan privateClickableSpan = new ClickableSpan() {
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
        ClickableSpan policyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Uses the operatorType captured when the view was built.
                onNetWorkPolicyBtnClicked(operatorType, "服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#49528e"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan protocolClickableSpan = new ClickableSpan() {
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


        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        tvPrivacy.setText("我已阅读并同意《隐私政策》和《用户协议》并接受《" + operatorTitle + "》");
        privacy.append("《隐私政策》");
        privacy.setSpan(privateClickableSpan, privacy.length() - "《隐私政策》".length(), privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        userProtocol.append("《用户协议》");
        userProtocol.setSpan(protocolClickableSpan, "和".length(), "和".length() + "《用户协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        networkPolicy.append("《" + operatorTitle + "》");
        networkPolicy.setSpan(policyClickableSpan, "并接受".length(), "并接受".length() + ("《" + operatorTitle + "》").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Appending the builders carries each span into the combined text at its shifted offset.
        // The transparent highlight hides the tap flash, and LinkMovementMethod is what makes the
        // spans respond to taps.
        tvPrivacy.setText(new SpannableStringBuilder().append(privacy).append(userProtocol).append(networkPolicy));
        tvPrivacy.setHighlightColor(Color.TRANSPARENT);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        privacyAnim = findViewById(R.id.privacy_anim);


        // Routes through onLoginTypeClicked("sogou"), which opens that login and closes this
        // screen.
        findViewById(R.id.tv_btn_switch_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishOrDestroy()) {
                    onLoginTypeClicked("sogou");
                }
            }
        });

        initTitleBar();
    }

    private void onUserProtocolClicked() {
        DataSend.sendLogPair("54", "34");
        BrowserActivity.openUserProtocol(SmsLoginEntryActivity.this);
    }

    private void initTitleBar() {
        ViewGroup ll = findViewById(R.id.title_bar_container);
        // Close goes through onCloseBtnClicked, the same path as the back key.
        TitleBar titleBar = new TitleBar(this, 4, ll) {
            @Override
            public void onClose() {
                onCloseBtnClicked();
            }
        };
        titleBar.closeLeft();
        titleBar.setBottomDividerEnable(false);
    }


    /**
     * Never null; an unknown operator yields an empty title, which makes the link text "《》".
     */
    @NonNull
    private String getOperatorTitle() {
        String ret;
        switch (getOperatorType()) {
            case 1:
                ret = "中国移动服务认证条款";
                break;
            case 3:
                ret = "天翼账号服务协议";
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

    @MobileOperatorType
    private int getOperatorType() {
        return mPhoneNumInfo.second;
    }

    @Override
    protected ViewGroup getNeedScrolledView() {
        return needScrollView;
    }

    /**
     * Loads the animation asynchronously and plays it once from the start, with its images
     * resolved from lottie_privacy/.
     */
    private void showAnimation() {
        LottieComposition.Factory.fromAssetFileName(this, "lottie_privacy/privacy_arrow.json", new OnCompositionLoadedListener() {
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

    /**
     * 确认按钮点击
     */
    private void onCommitBtnClicked() {
        DataSend.sendLogPair("54", "28");
        if (!isPrivacyPolicySelected) {
            final CustomDialog8 dialog = new CustomDialog8(SmsLoginEntryActivity.this);
            dialog.setCanceledOnTouchOutside(false);
            // Dialog index 0 opens the privacy policy, index 1 the user protocol, and any other
            // index the operator terms; none of these start the login.
            dialog.show("请阅读并同意", "", "同意并继续", new SelectionListener() {
                @Override
                public void onSelected(int index) {
                    if (index == 0) {
                        onPrivacyBtnClicked();
                    } else if (index == 1) {
                        onUserProtocolClicked();
                    } else {
                        onNetWorkPolicyBtnClicked(getOperatorType(), "服务协议");
                    }
                }

                @Override
                public void onCancel() {
                    DataSend.sendLogPair("54", "23");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The dialog only appears while consent is unchecked, so this toggle checks it
                    // before login() runs.
                    isPrivacyPolicySelected = !isPrivacyPolicySelected;
                    privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
                    login();
                }
            }, "《隐私政策》", "《用户协议》", "《" + getOperatorTitle() + "》");
            DataSend.sendLogPair("54", "22");
        } else {
            login();
        }
    }

    private void login() {
        // Shows "正在登录" in the disabled style until a fail or cancel callback resets the button.
        updateCommitBtn(false, true);
        LoginManager.getInstance().doLogin(SmsLoginEntryActivity.this, "phone_union", null, null, null, null, null, mFrom);
    }

    /**
     * Changes appearance only: isLogin picks the text, and the enabled style needs both isEnable
     * and consent. The click listener fires whatever the style.
     */
    private void updateCommitBtn(boolean isEnable, boolean isLogin) {
        btnCommit.setText(isLogin ? "正在登录" : "本机号码一键登录");
        if (isEnable && isPrivacyPolicySelected) {
            btnCommit.setBackgroundResource(R.drawable.shape_login_btn);
            btnCommit.setTextColor(getResources().getColor(R.color.login_btn_text));
        } else {
            btnCommit.setBackgroundResource(R.drawable.shape_login_btn_disable);
            btnCommit.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
        }
    }

    /**
     * 关闭按钮点击
     */
    private void onCloseBtnClicked() {
        // Shares its path with the back key. With neither isSuc nor isFail set, notifyResult
        // reports onLoginCancelled.
        if (!isFinishOrDestroy()) {
            notifyResult();
            outToBottom();
            DataSend.sendLogPair("33", "122");
        }
    }

    /**
     * Dismisses the hint first; the flags are read only when the posted runnable runs.
     */
    private void notifyResult() {
        if (hintPopWindow != null) {
            hintPopWindow.dismiss();
        }
        // new Handler() binds to the calling thread's Looper. Posting defers the report until
        // after the caller's finish() has run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isSuc) {
                    LoginManager.getInstance().onLoginSuccess(SmsLoginEntryActivity.this, mUser, mFrom);
                } else if (isFail) {
                    LoginManager.getInstance().onLoginFailed(mErrCode, mErrMsg, mFrom);
                } else {
                    LoginManager.getInstance().onLoginCancelled(mFrom);
                }
            }
        });
    }

    /**
     * The transition override follows finish() so the screen slides out to the bottom.
     */
    private void outToBottom() {
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_bottom);
    }


    @Override
    protected boolean onBackKeyDown() {
        // Back follows the close path, reporting the outcome and sliding out.
        onCloseBtnClicked();
        return true;
    }

    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        // Hides the keyboard through the focused view when there is one, else through the variant
        // without a view.
        if (getCurrentFocus() != null) {
            KeyboardUtils.hideKeyboard(SmsLoginEntryActivity.this, getCurrentFocus());
        } else {
            KeyboardUtils.hideKeyboard(SmsLoginEntryActivity.this);
        }
    }

    /**
     * "sogou" and "password" hand off and close this screen. "wechat" and "qq" first cancel the
     * current share-login request and keep the screen open, since QQ results return through
     * onActivityResult. An unknown type does nothing.
     */
    private void onLoginTypeClicked(String loginType) {
        switch (loginType) {
            case "sogou":
                LoginManager.getInstance().loginWithType(SmsLoginEntryActivity.this, "sogou", mFrom);
                if (hintPopWindow != null) {
                    hintPopWindow.dismiss();
                }
                finish();
                break;
            case "password":
                LoginManager.getInstance().loginWithType(SmsLoginEntryActivity.this, loginType, mFrom);
                if (hintPopWindow != null) {
                    hintPopWindow.dismiss();
                }
                finish();
                DataSend.sendLogPair("33", "121");
                break;
            case "wechat":
                ShareLoginManager.getInstance().cancel();
                LoginManager.getInstance().loginWithType(SmsLoginEntryActivity.this, loginType, mFrom);
                DataSend.sendLogPair("33", "120");
                break;
            case "qq":
                ShareLoginManager.getInstance().cancel();
                LoginManager.getInstance().loginWithType(SmsLoginEntryActivity.this, loginType, mFrom);
                DataSend.sendLogPair("33", "119");
                break;
        }
    }

    private void onPrivacyBtnClicked() {
        BrowserActivity.openPrivacyPolicy(this);
        DataSend.sendLogPair("54", "31");
    }

    /**
     * Logs a pair only for types 1 and 3, but opens the page for any type.
     */
    private void onNetWorkPolicyBtnClicked(@MobileOperatorType int type, @NonNull String title) {
        switch (type) {
            case 1:
                DataSend.sendLogPair("54", "33");
                break;
            case 3:
                DataSend.sendLogPair("54", "32");
                break;
            default:
                break;
        }
        BrowserActivity2.openNetWorkPolicy(this, type, title);
    }
}

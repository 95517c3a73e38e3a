/*
 * Runs the first step of a password reset: the user enters a phone number and accepts the privacy
 * terms, and the screen then hands the number to ResetPswVerifyActivity. onCreate registers a
 * LoginHandler with LoginManager2 that records success, failure, cancel or loading in one shared
 * ResetPswResult, and onDestroy removes it. Typing and the consent checkbox both re-run
 * updateCommitBtn, which restyles the commit button and may replay a hint animation. When the
 * screen closes, notifyResult reports the recorded outcome to LoginManager on a later message-loop
 * turn, and an empty record is reported as a cancel.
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
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.CustomDialog8;
import com.evrovan.base.view.dlg.SelectionListener;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

import org.json.JSONObject;

public class ResetPswEntryActivity extends LoginBaseActivity {

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context such as an Application or Service. The slide-in transition can only be overridden on
     * an Activity, so it is skipped otherwise.
     */
    static void openActivity(Context context, @Login int from, @ResetPswFrom int resetPswFrom) {
        Intent intent = new Intent(context, ResetPswEntryActivity.class);
        intent.putExtra("from_type", from);
        intent.putExtra("reset_psw_from", resetPswFrom);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Outcome record that notifyResult reads. The handler callbacks set at most one of the three
     * flags true at a time; if all three stay false, the outcome is reported as a cancel.
     */
    static class ResetPswResult {
        JSONObject data;
        boolean success = false;
        boolean failed = false;
        boolean cancelled = false;
        int errorCode;
        String errorMsg;
    }

    private ResetPswResult mResetPswResult = new ResetPswResult();
    private LoginHandler mCallback = null;
    private TextView btnCommit;
    private View btnClear;
    private EditText etPhone;

    @Login
    private int mFrom;

    @ResetPswFrom
    private int resetFrom;
    private ViewGroup needScrollView;
    private ImageView privacyPolicySelectHint;
    private boolean isPrivacyPolicySelected = false;
    private LottieAnimationView privacyAnim;

    /**
     * Left empty so the base class applies no status-bar styling of its own; resetImmersionBar
     * does this work instead.
     */
    @Override
    protected void setImmersionBar() {
    }

    /**
     * Only on API 23 and above, since light status-bar icons and setStatusBarColor come from newer
     * APIs. It must run after setContentView because it looks up fl_bg. In night mode the layout
     * is padded by the status-bar height so its content sits below the transparent bar.
     */
    private void resetImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.fl_bg);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.argb(0, 0, 0, 0));
            if (!NightModeHelper.isNightModeOn()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                layout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            }
        }
    }

    @Override
    protected int getScrollHeight() {
        // Gives the base class a 15dp scroll amount, converted to pixels for the current screen
        // density.
        return ScreenUtils.dp2px(15.0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw_entry);
        // Extras are read before any view or handler uses mFrom or resetFrom.
        parseIntent(getIntent());
        resetImmersionBar();
        initView();

        // Every callback changes state only while the activity is alive and returns true in that
        // case, false once it is finishing or destroyed.
        mCallback = new LoginHandler() {
            @Override
            public boolean onResetPswSuccess(JSONObject data, int from) {
                // Sets the result, then posts the notification and finishes. Because notifyResult
                // posts its work, finish() runs before LoginManager is told of the success.
                super.onResetPswSuccess(data, from);
                if (!isFinishOrDestroy()) {
                    mResetPswResult.data = data;
                    mResetPswResult.success = true;
                    mResetPswResult.failed = false;
                    mResetPswResult.cancelled = false;
                    notifyResult();
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onResetPswFail(int errCode, String errString, int from) {
                super.onResetPswFail(errCode, errString, from);
                if (!isFinishOrDestroy()) {
                    // A failure is only recorded here and nothing is sent yet. It is reported
                    // later by notifyResult when the user leaves through onBackBtnClicked.
                    mResetPswResult.errorCode = errCode;
                    mResetPswResult.errorMsg = errString;
                    mResetPswResult.success = false;
                    mResetPswResult.failed = true;
                    mResetPswResult.cancelled = false;
                    return true;
                }
                return false;
            }

            @Override
            public boolean onResetPswCancel(int from) {
                super.onResetPswCancel(from);
                if (!isFinishOrDestroy()) {
                    mResetPswResult.success = false;
                    mResetPswResult.failed = false;
                    mResetPswResult.cancelled = true;
                    return true;
                }
                return false;
            }

            @Override
            boolean onResetPswLoading(int from) {
                // All flags cleared, so a later notifyResult falls through to notifyResetPswCancel.
                if (!isFinishOrDestroy()) {
                    mResetPswResult.success = false;
                    mResetPswResult.failed = false;
                    mResetPswResult.cancelled = false;
                    return true;
                }
                return false;
            }
        };
        // Paired with removeHandler in onDestroy so this callback stops receiving reset events
        // once the screen is gone.
        LoginManager2.getInstance().addHandler(mCallback);
        DataSend.sendLogPair("33", "133");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager2.getInstance().removeHandler(mCallback);
    }

    private void parseIntent(Intent intent) {
        // Defaults used when the extra is missing: -1 for the login source and 0 for the reset
        // source. With 0, outToRight skips hiding the keyboard.
        mFrom = intent.getIntExtra("from_type", -1);
        resetFrom = intent.getIntExtra("reset_psw_from", 0);
    }

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        // The title bar's close action takes the same path as the back key, so both report the
        // result before the screen closes.
        final TitleBar titleBar = new TitleBar(this, 4, titleBarContainer) {
            @Override
            public void onClose() {
                onBackBtnClicked();
            }
        };
        titleBar.closeLeft();
        titleBar.setBottomDividerEnable(false);
    }

    private void initView() {
        initTitleBar();
        btnClear = findViewById(R.id.iv_btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCLearPhoneBtnClicked();
            }
        });
        findViewById(R.id.tv_feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.startFeedbackActivity(ResetPswEntryActivity.this, "33004");
            }
        });
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnCommit = (TextView) findViewById(R.id.tv_btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitBtnClicked();
            }
        });
        // After every edit, the commit button style, the clear button's visibility and the hint
        // are recomputed from the current text.
        etPhone.addTextChangedListener(new PhoneNumberWatcher(etPhone) {
            @Override
            public void afterTextChanged(Editable s) {
                updateCommitBtn();
                updateClearBtn();
                if (InputValidator.isEmpty(s)) {
                    etPhone.setHint("输入手机号");
                } else {
                    etPhone.setHint(s.toString() + "0");
                }
            }
        });
        etPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputPhoneBtnClicked();
            }
        });
        findViewById(R.id.fl_phone_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputPhoneBtnClicked();
            }
        });
        // Called once at setup so the buttons match the initial empty field and unticked consent
        // before the user types anything.
        updateCommitBtn();
        updateClearBtn();

        needScrollView = (ViewGroup) findViewById(R.id.ll_need_scroll_view);
        privacyPolicySelectHint = (ImageView) findViewById(R.id.iv_privacy_policy_select_hint);
        // Consent starts unticked, so this shows the not-accepted image.
        privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
        privacyPolicySelectHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling consent re-runs updateCommitBtn. Unticking with a valid number
                // therefore replays the arrow animation.
                isPrivacyPolicySelected = !isPrivacyPolicySelected;
                privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
                updateCommitBtn();
            }
        });


        TextView privacyBtn = (TextView) findViewById(R.id.tv_btn_privacy);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                BrowserActivity.openPrivacyPolicy(ResetPswEntryActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 设置文字颜色
                ds.setColor(Color.parseColor("#49528E"));
                // 去除下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                onUserProtocolClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 设置文字颜色
                ds.setColor(Color.parseColor("#49528E"));
                // 去除下划线
                ds.setUnderlineText(false);
            }
        };
        // This plain text is replaced at the setText below by the spanned version.
        privacyBtn.setText("我已阅读并同意《隐私政策》和《用户协议》");
        SpannableStringBuilder privacySpan = new SpannableStringBuilder("我已阅读并同意" + "《隐私政策》");
        // The span starts at the length of the 7-character prefix and covers the 6-character
        // bracketed title, giving characters 7 to 13.
        privacySpan.setSpan(
                privacyPolicySpan,
                "我已阅读并同意".length(),
                "我已阅读并同意".length()
                        + "《隐私政策》".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        SpannableStringBuilder userAgreementSpan2
                = new SpannableStringBuilder("和" + "《用户协议》");
        // The span covers characters 1 to 7 of this 7-character piece. After it is appended to the
        // 13-character first piece, those become characters 14 to 20 of the full text.
        userAgreementSpan2.setSpan(
                userAgreementSpan,
                "和".length(),
                "和".length()
                        + "《用户协议》".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        privacyBtn.setText(
                new SpannableStringBuilder()
                .append(privacySpan)
                .append(
                        userAgreementSpan2
                ));
        // LinkMovementMethod is required for ClickableSpan clicks to reach onClick. A transparent
        // highlight hides the tap background on the links.
        privacyBtn.setHighlightColor(Color.TRANSPARENT);
        privacyBtn.setMovementMethod(LinkMovementMethod.getInstance());

        privacyAnim = (LottieAnimationView) findViewById(R.id.privacy_anim);
    }

    private void onUserProtocolClicked() {
        DataSend.sendLogPair("54", "34");
        BrowserActivity.openUserProtocol(this);
    }

    /**
     * Loads the composition from assets asynchronously and plays it once from the start. Its
     * images are read from the same lottie_privacy/ folder.
     */
    private void showAnimation() {
        String LOTTIE_PRIVACY_PATH = "lottie_privacy/";
        LottieComposition.Factory.fromAssetFileName(this, LOTTIE_PRIVACY_PATH + "privacy_arrow.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        privacyAnim.setImageAssetsFolder(LOTTIE_PRIVACY_PATH);
                        privacyAnim.setComposition(composition);
                        privacyAnim.loop(false);
                        privacyAnim.setProgress(0f);
                        privacyAnim.playAnimation();
                    }
                });
    }

    private void onInputPhoneBtnClicked() {
        DataSend.sendLogPair("33", "134");
    }

    @Override
    protected ViewGroup getNeedScrolledView() {
        return needScrollView;
    }

    private void onCLearPhoneBtnClicked() {
        // Clearing the text fires the watcher, which hides this button and resets the commit
        // button and hint.
        etPhone.setText("");
    }

    private void onCommitBtnClicked() {
        // An invalid number makes a tap do nothing, even though the button stays clickable in its
        // disabled style.
        if (InputValidator.checkPhone(etPhone.getText(), false)) {
            if (!isPrivacyPolicySelected) {
                KeyboardUtils.hideKeyboard(this, etPhone);
                final CustomDialog8 dialog = new CustomDialog8(this);
                dialog.setCanceledOnTouchOutside(false);
                // The two bracketed titles are passed as selectable items: index 0 opens the
                // privacy policy and index 1 opens the user agreement.
                dialog.show("请阅读并同意", "", "同意并继续", new SelectionListener() {
                    @Override
                    public void onSelected(int index) {
                        if (index == 0) {
                            BrowserActivity.openPrivacyPolicy(ResetPswEntryActivity.this);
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
                        // The dialog appears only while consent is unticked, so this toggle sets
                        // it to ticked. Only then does the check inside openResetPswVerifyActivity
                        // let navigation go ahead.
                        isPrivacyPolicySelected = !isPrivacyPolicySelected;
                        privacyPolicySelectHint.setImageResource(isPrivacyPolicySelected ? R.drawable.privacy_policy_accept : R.drawable.privacy_policy_not_accept);
                        updateCommitBtn();
                        openResetPswVerifyActivity();
                    }
                }, "《隐私政策》", "《用户协议》");

                DataSend.sendLogPair("54", "22");
            } else {
                openResetPswVerifyActivity();
            }
        }
    }

    private void openResetPswVerifyActivity() {
        // Checks the number again, with the second argument true, and checks consent before
        // navigating. Spaces are stripped from the number before it is passed on.
        if (InputValidator.checkPhone(etPhone.getText(), true)
                && isPrivacyPolicySelected) {
            ResetPswVerifyActivity.openActivity(
                    this,
                    mFrom,
                    ErrorMessages.removeSpaces(etPhone.getText().toString()).toString()
            );
        }
    }

    /**
     * Does not disable the button; it only swaps its background and text color. onCommitBtnClicked
     * repeats the checks itself.
     */
    private void updateCommitBtn() {
        if (InputValidator.checkPhone(etPhone.getText(), false)
                && isPrivacyPolicySelected) {
            btnCommit.setBackgroundResource(R.drawable.shape_login_btn);
            btnCommit.setTextColor(getResources().getColor(R.color.login_btn_text));
        } else {
            btnCommit.setBackgroundResource(R.drawable.shape_login_btn_disable);
            btnCommit.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
            // A valid number without consent plays the arrow animation. This branch runs on every
            // edit that leaves the number valid, so the animation can replay repeatedly.
            if (InputValidator.checkPhone(etPhone.getText(), false)
                    && !isPrivacyPolicySelected)
                showAnimation();
        }
    }

    private void updateClearBtn() {
        // Hidden with GONE, not INVISIBLE, so it takes no space when the field is empty.
        if (InputValidator.isEmpty(etPhone.getText())) {
            btnClear.setVisibility(View.GONE);
        } else {
            btnClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        // Returning true consumes the key, so back always goes through onBackBtnClicked rather
        // than the default finish.
        return true;
    }

    private void onBackBtnClicked() {
        // Guarded so that a second back press during the exit animation does not notify the
        // manager twice.
        if (!isFinishOrDestroy()) {
            // Reports whatever was recorded so far (error, cancel, or nothing, which is reported
            // as a cancel) before leaving.
            notifyResult();
            outToRight();
        }
    }

    private void notifyResult() {
        // new Handler() binds to the calling thread's looper, here the main thread. The post
        // delays the report until after the current call, including any finish(), has returned.
        // The result is read when the runnable runs, not when it is posted.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mResetPswResult.success) {
                    LoginManager.getInstance().notifyResetSuccess(mResetPswResult.data, mFrom);
                } else if (mResetPswResult.failed) {
                    LoginManager.getInstance().notifyResetError(mResetPswResult.errorCode, mResetPswResult.errorMsg, mFrom);
                } else if (mResetPswResult.cancelled) {
                    LoginManager.getInstance().notifyResetPswCancel(mFrom);
                } else {
                    // All flags false, for example after onResetPswLoading or when no callback
                    // arrived, is reported the same way as an explicit cancel.
                    LoginManager.getInstance().notifyResetPswCancel(mFrom);
                }
            }
        });
    }

    private void outToRight() {
        // The keyboard is hidden only for reset source 1, using the focused view when there is one
        // and the activity otherwise.
        if (resetFrom == 1) {
            if (getCurrentFocus() != null) {
                KeyboardUtils.hideKeyboard(ResetPswEntryActivity.this, getCurrentFocus());
            } else {
                KeyboardUtils.hideKeyboard(ResetPswEntryActivity.this);
            }
        }
        finish();
        // Must follow finish() to replace the default close animation with the slide out to the
        // right, matching the slide in from openActivity.
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

}

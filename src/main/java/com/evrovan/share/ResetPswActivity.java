/*
 * Lets the user set a new password after SMS verification, for the account and code passed in
 * through the launching Intent. openActivity starts the screen, and parseIntent copies its extras
 * into fields that onCommitBtnClicked later sends to LoginManager.resetPassword. Both password
 * fields re-check the commit button on every edit, and a loading overlay disables the button while
 * a request is pending. A handler registered with LoginManager2 in onCreate and removed in
 * onDestroy reacts to the outcome: success closes the screen, while failure or onAlterNameCancel
 * hides the overlay so the user can retry.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

import org.json.JSONObject;

public class ResetPswActivity extends LoginBaseActivity {

    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_SMS_CODE = "key_sms_code";

    /**
     * A non-Activity context gets FLAG_ACTIVITY_NEW_TASK because it has no task to start into, and
     * the slide-in transition is applied only when the caller is an Activity.
     */
    static void openActivity(Context context, @Login int from, String userName, String smsCode) {
        Intent intent = new Intent(context, ResetPswActivity.class);
        intent.putExtra("from_type", from);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_SMS_CODE, smsCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * The entry point, read from the "from_type" extra, or -1 when absent; it is passed back
     * unchanged to resetPassword.
     */
    @Login
    private int mFrom;
    private String mUserName;
    private String mSmsCode;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate added.
     */
    private LoginHandler mCallback;


    private ViewGroup needScrollView;
    private EditText etPsw;
    private EditText etPswTwo;
    private TextView btnCommit;
    private View loadingView;
    private View loadingCover;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        parseIntent(getIntent());
        resetImmersionBar();
        initView();
        // Each callback checks isFinishOrDestroy first so that a late result never touches the
        // views of a closed screen, and each returns false.
        mCallback = new LoginHandler() {
            @Override
            public boolean onResetPswSuccess(JSONObject jsonObject, int from) {
                if (!isFinishOrDestroy()) {
                    // Hides the keyboard from the focused view when there is one, and otherwise
                    // uses the overload that takes only the activity.
                    if (ResetPswActivity.this.getCurrentFocus() != null) {
                        KeyboardUtils.hideKeyboard(ResetPswActivity.this, ResetPswActivity.this.getCurrentFocus());
                    } else {
                        KeyboardUtils.hideKeyboard(ResetPswActivity.this);
                    }
                    outToRight();
                }
                return false;
            }

            @Override
            public boolean onResetPswFail(int from, String jsonObject, int ret) {
                if (!isFinishOrDestroy()) {
                    hideLoadingView();
                }
                return false;
            }

            @Override
            boolean onAlterNameCancel(int from) {
                if (!isFinishOrDestroy()) {
                    hideLoadingView();
                }
                return false;
            }
        };
        LoginManager2.getInstance().addHandler(mCallback);
        DataSend.sendLogPair("33", "136");
    }

    /**
     * Left empty, because resetImmersionBar, called from onCreate, styles the status bar instead.
     */
    @Override
    protected void setImmersionBar() {
    }

    /**
     * Only on API 23 and up: makes the status bar transparent and lets the window draw its
     * background. setSystemUiVisibility replaces the earlier flags, so in day mode
     * LIGHT_STATUS_BAR (dark icons) replaces LAYOUT_FULLSCREEN. In night mode, LAYOUT_FULLSCREEN
     * stays, so fl_bg is padded by the status-bar height to keep content below it.
     */
    private void resetImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.fl_bg);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.argb(0, 0, 0, 0));
            if (!NightModeHelper.isNightModeOn()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                mFrameLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager2.getInstance().removeHandler(mCallback);
    }

    private void parseIntent(Intent intent) {
        mFrom = intent.getIntExtra("from_type", -1);
        mUserName = intent.getStringExtra(KEY_USER_NAME);
        mSmsCode = intent.getStringExtra(KEY_SMS_CODE);
    }

    /**
     * The title bar's close action goes through onBackBtnClicked, so it leaves the same way as the
     * back key.
     */
    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        TitleBar titleBar = new TitleBar(this, 4, titleBarContainer) {
            @Override
            public void onClose() {
                ResetPswActivity.this.onBackBtnClicked();
            }
        };
        titleBar.closeLeft();
        titleBar.setBottomDividerEnable(false);
    }

    /**
     * 20 dp converted to pixels, reported to LoginBaseActivity together with the view from
     * getNeedScrolledView.
     */
    @Override
    protected int getScrollHeight() {
        return ScreenUtils.dp2px(20.0F);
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

        etPsw = (EditText) findViewById(R.id.et_psw);
        // Tapping either the EditText or its surrounding container focuses the field, so the whole
        // row acts as the input target.
        etPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputPswBtnClicked();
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
                // Re-evaluates the commit button on every edit, so the button follows the validity
                // of both fields as the user types.
                updateCommitBtn(true);
                if (InputValidator.isEmpty(s)) {
                    etPsw.setHint("设置新密码");
                } else {
                    etPsw.setHint(s.toString() + "0");
                }
            }
        });
        final ImageView btnPswVisible = (ImageView) findViewById(R.id.iv_btn_psw_visible);
        btnPswVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected icon means the password is shown in plain text; each tap flips both
                // the icon state and the transformation.
                if (btnPswVisible.isSelected()) {
                    etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnPswVisible.setSelected(false);
                } else {
                    etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btnPswVisible.setSelected(true);
                }
                // Moves the cursor back to the end of the text after the transformation changes;
                // it is skipped when the field is empty.
                if (!InputValidator.isEmpty(etPsw.getText())) {
                    etPsw.setSelection(etPsw.getText().length());
                }

            }
        });
        // The field starts masked, and the icon starts unselected to match.
        etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        btnPswVisible.setSelected(false);

        etPswTwo = (EditText) findViewById(R.id.et_psw_two);
        etPswTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputPswTwoBtnClicked();
            }
        });
        findViewById(R.id.fl_psw_two_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputPswTwoBtnClicked();
            }
        });
        etPswTwo.addTextChangedListener(new TextWatcher() {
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
                    etPswTwo.setHint("再次输入");
                } else {
                    etPswTwo.setHint(s.toString() + "0");
                }
            }
        });
        final ImageView btnPswVisibleTwo = (ImageView) findViewById(R.id.iv_btn_psw_visible_two);
        btnPswVisibleTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as for the first field, applied to the confirmation field.
                if (btnPswVisibleTwo.isSelected()) {
                    etPswTwo.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnPswVisibleTwo.setSelected(false);
                } else {
                    etPswTwo.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btnPswVisibleTwo.setSelected(true);
                }
                if (!InputValidator.isEmpty(etPswTwo.getText())) {
                    etPswTwo.setSelection(etPswTwo.getText().length());
                }
            }
        });
        etPswTwo.setTransformationMethod(PasswordTransformationMethod.getInstance());
        btnPswVisibleTwo.setSelected(false);
        needScrollView = (ViewGroup) findViewById(R.id.ll_need_scroll_view);
        loadingView = findViewById(R.id.loading_view);
        loadingCover = findViewById(R.id.loading_corver);
        loadingCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Starts with the overlay hidden, which also sets the first state of the commit button
        // from the current field contents.
        hideLoadingView();
    }

    void onInputPswBtnClicked() {
        etPsw.requestFocus();
    }

    void onInputPswTwoBtnClicked() {
        etPswTwo.requestFocus();
    }

    /**
     * Passing false to updateCommitBtn disables the button while a request is in flight, which
     * blocks a repeat submit until hideLoadingView runs.
     */
    private void displayLoadingView() {
        loadingCover.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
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


    /**
     * Enabled only when cleanError is true and both fields pass InputValidator.checkPassword;
     * checking each field alone does not require them to match, which onCommitBtnClicked checks
     * instead.
     */
    private void updateCommitBtn(boolean cleanError) {
        btnCommit.setEnabled(cleanError
                && InputValidator.checkPassword(etPsw.getText(), false)
                && InputValidator.checkPassword(etPswTwo.getText(), false));
    }


    private void onBackBtnClicked() {
        outToRight();
    }


    /**
     * finish comes first so that the following overridePendingTransition sets the
     * slide-out-to-right animation for this closing activity.
     */
    private void outToRight() {
        finish();
        overridePendingTransition(R.anim.no_move,
                R.anim.activity_out_to_right);
    }

    /**
     * Returns true to mark the back key as handled after closing the screen with the same
     * animation as the title bar.
     */
    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    /**
     * Sends the request only when checkPasswordMatch accepts both entries. The stats pair is
     * logged on every tap, whether or not the check passes.
     */
    private void onCommitBtnClicked() {
        if (InputValidator.checkPasswordMatch(etPsw.getText(), etPswTwo.getText(), true)) {
            // 检测成功
            displayLoadingView();
            // Uses the user name and SMS code taken from the Intent. The result comes back through
            // mCallback, which either closes the screen or hides the overlay.
            LoginManager.getInstance().resetPassword(mUserName, mSmsCode, etPsw.getText().toString(), mFrom);
        }
        DataSend.sendLogPair("33", "137");
    }

}

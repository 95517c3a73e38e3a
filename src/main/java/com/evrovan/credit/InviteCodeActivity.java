/*
 * Screen where a user types an invite code and submits it for credit. It is opened through
 * startAct, which carries an origin and a back action as intent extras. onCreate reads those
 * extras, wires the views and shows a hint saying whether the user counts as new or old, then asks
 * the server for fresh sign state. A text watcher keeps the confirm button disabled until at least
 * six characters are typed. Around the submit request the button moves between enabled, submitting
 * and disabled states, and the back action chosen at launch decides what both the title bar arrow
 * and the hardware back key do.
 */
package com.evrovan.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.InputValidator;
import com.evrovan.share.LoginManager;
import com.evrovan.share.SoftInputObserverActivity;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

public class InviteCodeActivity extends SoftInputObserverActivity {
    public static final String KEY_FROM = "key_from";
    public static final String KEY_BACK_ACTION = "key_back_action";
    @From
    private int mFrom;
    /**
     * Chooses the behaviour in onBackBtnClicked and the fromType sent with the invite code; a
     * value outside BackAction matches no case in either switch.
     */
    @BackAction
    private int mBackAction;

    private TextView mUserStateHint;
    private TextView mBtnConfirm;
    private EditText mCodeInput;
    private View mInputView;
    private ScrollView mScrollView;
    private View mDivider;

    public @interface From {
        int UNKNOWN = 0;
        int CREDIT_CENTER = 1;
        int SHARE_CHANNEL = 2;
    }

    public @interface BackAction {
        int DEFAULT = 0;
        int BACK_TO_CREDIT_CENTER = 1;
        int OPEN_CREDIT_CENTER = 2;
    }

    public static void startAct(@NonNull Context context, @From int from, @BackAction int backAction) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_BACK_ACTION, backAction);
        // An activity context gets a normal launch plus the slide-in-from-right transition; any
        // other context needs FLAG_ACTIVITY_NEW_TASK, because Android will not start an activity
        // from a non-activity context without a task.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent);
            ((BaseActivity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);

        if (!initData(getIntent())) {
            finish();
            return;
        }

        initView();

        // initView has already drawn the hint from whatever getUserState held at that moment; this
        // asynchronous fetch redraws it only when the callback reports true.
        CreditApi.fetchSignState(new CreditApi.BooleanCallback() {
            @Override
            public void onResult(boolean isNew) {
                if (isNew) {
                    switchUserState();
                }
            }
        }, LoginManager.getInstance().getUserIdOrDefault());

        // Sends a stats pair for opening the page; the input tap, the submit and its two outcomes
        // send other pairs under the same first key.
        DataSend.sendLogPair("67", "61");
    }

    private boolean initData(Intent intent) {
        mFrom = intent.getIntExtra(KEY_FROM, From.UNKNOWN);
        mBackAction = intent.getIntExtra(KEY_BACK_ACTION, BackAction.DEFAULT);
        return true;
    }

    private void initView() {
        initTitleBar();

        mUserStateHint = findViewById(R.id.tv_user_state_hint);
        switchUserState();

        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmBtnClicked();
            }
        });

        mCodeInput = findViewById(R.id.et_code);
        mCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清空后恢复文字大小和提示语
                if (InputValidator.isEmpty(s)) {
                    mCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    mCodeInput.setHint("输入邀请码");
                    // Empty input always disables the button.
                    switchConfirmBtnState(2);
                } else {
                    // 输入文本后放大文字，提示为输入内容后补0
                    mCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    // Example: typing "12345" sets the hint to "123450", and because that is five
                    // characters the button stays disabled; a sixth character enables it.
                    mCodeInput.setHint(s.toString() + "0");

                    // 邀请码不少于6位才可提交
                    if (s.toString().length() >= 6) {
                        switchConfirmBtnState(0);
                    } else {
                        switchConfirmBtnState(2);
                    }
                }
            }
        });
        // Runs after the watcher is attached, so afterTextChanged fires with empty text and sets
        // the 28dp size, the hint and the disabled button before the user types anything.
        mCodeInput.setText("");

        mInputView = findViewById(R.id.ll_input_view);
        mScrollView = findViewById(R.id.scv);
        mDivider = findViewById(R.id.view_extra);
    }

    private void onConfirmBtnClicked() {
        // A logged-out user is sent to login and the button state is left untouched, so confirm
        // must be pressed again after logging in.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().login(this);
            return;
        }
        // The submitting state disables the button, so a second tap cannot send the code again
        // until a result or an error arrives.
        switchConfirmBtnState(1);
        int fromType = 0;
        // Maps the back action to the fromType sent with the code: DEFAULT gives 0,
        // BACK_TO_CREDIT_CENTER gives 1, OPEN_CREDIT_CENTER gives 2, and any other value stays 0.
        switch (mBackAction) {
            case BackAction.DEFAULT:
                break;
            case BackAction.BACK_TO_CREDIT_CENTER:
                fromType = 1;
                break;
            case BackAction.OPEN_CREDIT_CENTER:
                fromType = 2;
                break;
        }

        DataSend.sendLogPair("67", "63");
        // Submits the field's current text exactly as typed.
        CreditManager.submitInviteCode(this, LoginManager.getInstance().getUserIdOrDefault(), getInputCode(),
                new CreditResultListener() {
                    @Override
                    public void onResult(int type, int myScore) {
                        // Success and failure both return the button to enabled, so the user can
                        // submit again.
                        switchConfirmBtnState(0);
                        DataSend.sendLogPair("67", "64");
                    }

                    @Override
                    public void onError(String err) {
                        switchConfirmBtnState(0);
                        DataSend.sendLogPair("67", "65");
                    }
                }, true, fromType);
    }

    @Override
    protected void onSoftInputDisplay() {
        super.onSoftInputDisplay();
        mDivider.setVisibility(View.VISIBLE);
        // Scrolls vertically so the top of the input row sits 23dp below the top of the scroll
        // view, keeping the current horizontal scroll.
        mScrollView.smoothScrollTo(mScrollView.getScrollX(), mInputView.getTop() - ScreenUtils.dpToPx(23));
    }

    @Override
    protected void onSoftInputHide() {
        // The extra divider is shown only while the keyboard is up.
        mDivider.setVisibility(View.GONE);
        super.onSoftInputHide();
    }

    /**
     * 由于 EditText 的特性，需要自己处理点击外部关闭输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event outside the input, moves included, asks to hide the keyboard; an ACTION_UP
        // inside the input logs a tap instead.
        if (!ViewUtils.isTouchInside(mCodeInput, ev, false)) {
            KeyboardUtils.hideKeyboard(this, mCodeInput);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            DataSend.sendLogPair("67", "62");
        }
        // The event is always passed on, so taps on the button and other views still take effect
        // when they also dismiss the keyboard.
        return super.dispatchTouchEvent(ev);
    }

    private void switchUserState() {
        // A state of 0 clears the hint, 1 shows the new-user message and 2 the old-user message;
        // any other value leaves the previous text in place.
        int signState = CreditApi.getUserState(LoginManager.getInstance().getUserIdOrDefault());
        switch (signState) {
            case 0:
                // 隐藏提示语
                mUserStateHint.setText("");
                break;
            case 1:
                mUserStateHint.setText("您为新用户，填写后好友也可以获得补签卡哦～");
                break;
            case 2:
                mUserStateHint.setText("您为老用户，好友不能获得补签卡哦～");
                break;
        }
    }

    /** States of the confirm button; see switchConfirmBtnState. */
    @interface BtnState {
        int ENABLED = 0;
        int SUBMITTING = 1;
        int DISABLED = 2;
    }

    /**
     * Takes a BtnState value: ENABLED enables the button with the confirm label, SUBMITTING
     * disables it with the submitting label, and DISABLED disables it but keeps the confirm label;
     * unknown values change nothing.
     */
    private void switchConfirmBtnState(@BtnState int btnState) {
        switch (btnState) {
            case 0:
                mBtnConfirm.setEnabled(true);
                mBtnConfirm.setText("确定");
                break;
            case 1:
                mBtnConfirm.setEnabled(false);
                mBtnConfirm.setText("正在提交");
                break;
            case 2:
                mBtnConfirm.setEnabled(false);
                mBtnConfirm.setText("确定");
                break;
            default:
                break;
        }
    }

    private String getInputCode() {
        return String.valueOf(mCodeInput.getText());
    }

    private void initTitleBar() {
        ViewGroup container = findViewById(R.id.title_bar_container);
        // The title bar's back arrow goes to the same handler as the hardware back key.
        TitleBar titleBar = new TitleBar(this, 0, container) {
            @Override
            public void onBack() {
                onBackBtnClicked();
            }
        };
        titleBar.back().title("输入邀请码");
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    private void onBackBtnClicked() {
        // A back action outside the three cases does nothing, leaving the page open.
        switch (mBackAction) {
            case BackAction.DEFAULT:
                // When the application tracks more than one activity this page can simply finish;
                // when it is the only one, it hands off to the entry screen instead of finishing.
                if (SogouApplication.getInstance().getActivityListSize() > 1) {
                    finishWithDefaultAnim();
                } else {
                    EntryActivity.backToEntry(this, 2, 105);
                }
                break;
            case BackAction.BACK_TO_CREDIT_CENTER:
                finishWithDefaultAnim();
                break;
            case BackAction.OPEN_CREDIT_CENTER:
                // Opens the credit center with a slide-in-from-left transition and then finishes,
                // so this page does not stay underneath it.
                CreditCenterActivity.gotoCreditCenter(this, "from_invite_code_page", R.anim.activity_in_from_left, R.anim.activity_out_to_right, 1);
                finish();
                break;
        }
    }
}

/*
 * Lets the user edit a nickname and reports the outcome to LoginManager. openActivity passes the
 * old name and a source code. onCreate builds the title bar and edit box, then registers a
 * LoginHandler with LoginManager2, which onDestroy removes. Commit validates the text and calls
 * LoginManager.updateNickname. The handler's callbacks record the outcome in mAlterNameResult,
 * hide the loading view, reset the commit button and, on success, close the screen. Leaving the
 * screen by any route goes through onBackBtnClicked, which finishes and posts the recorded outcome
 * to LoginManager; NameLengthWatcher caps the text and drives the button state.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.titlebar2.TitleBarResourceHelper;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.utils.ToastUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;

public class AlterNickNameActivity extends BaseActivity {
    /**
     * Lengths are counted in UTF-16 chars, as String.length counts them, so a character outside
     * the BMP counts as 2.
     */
    private static final int NAME_MAX_LENGTH = 12;
    private static final int NAME_MIN_LENGTH = 2;
    private EditText mNameEdit;
    private String nameOld;
    /**
     * Comes from the from_type extra, or -1 if absent. It is passed to every LoginManager call and
     * compared with 35 for stats.
     */
    private int mFrom;
    /**
     * Holds the latest outcome reported to mCallBack; all flags false means no result has arrived.
     * notifyResult reads it when the screen closes.
     */
    private NameResult mAlterNameResult = new NameResult();
    private LoginHandler mCallBack;
    private TextView btnCommit;
    private View loadingView;
    private NameLengthWatcher mTextWatcher;
    /**
     * Set when a commit schedules the loading view and cleared by hideLoadingView; clearing it
     * stops the delayed view from appearing.
     */
    private Runnable displayLoadingViewTask = null;
    private NightImageView mClearView;

    /**
     * 打开昵称修改界面
     */
    static void openActivity(Context context, String oldName, @Login int from) {
        Intent intent = new Intent(context, AlterNickNameActivity.class);
        intent.putExtra("key_name_old", oldName);
        intent.putExtra("from_type", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide-in animation can only be overridden on the calling Activity, right after
        // startActivity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_nick_name);
        parseIntent(getIntent());
        initView();
        // Each callback acts only while the activity is alive and returns true in that case. Each
        // one also resets the other flags, so at most one of succeeded, failed and cancelled is
        // set.
        mCallBack = new LoginHandler() {
            @Override
            public boolean onAlterNameSuccess(String newName, String newHeader, int loginType) {
                if (!isFinishOrDestroy()) {
                    mAlterNameResult.succeeded = true;
                    mAlterNameResult.failed = false;
                    mAlterNameResult.cancelled = false;
                    mAlterNameResult.newName = newName;
                    mAlterNameResult.resultExtra = newHeader;
                    hideLoadingView();
                    updateCommitBtnEnableState(isCommitBtnEnable(mNameEdit.getText()));
                    // Success closes the screen at once, and onBackBtnClicked then reports the new
                    // name through notifyResult.
                    onBackBtnClicked();

                    return true;
                }
                return false;
            }

            @Override
            public boolean onAlterNameFail(int errorCode, String errorMsg, int loginType) {
                if (!isFinishOrDestroy()) {
                    mAlterNameResult.succeeded = false;
                    mAlterNameResult.failed = true;
                    mAlterNameResult.cancelled = false;
                    mAlterNameResult.errorCode = errorCode;
                    mAlterNameResult.errorMessage = errorMsg;
                    hideLoadingView();
                    // Failure keeps the screen open with the same text, so the button state is
                    // recomputed from the text and the user can retry.
                    updateCommitBtnEnableState(isCommitBtnEnable(mNameEdit.getText()));

                    return true;
                }
                return false;
            }

            @Override
            public boolean onAlterNameCancel(int loginType) {
                if (!isFinishOrDestroy()) {
                    mAlterNameResult.succeeded = false;
                    mAlterNameResult.failed = false;
                    mAlterNameResult.cancelled = true;
                    // Cancel leaves the commit button disabled and hides the loading view.
                    hideLoadingView();
                    updateCommitBtnEnableState(false);

                    return true;
                }
                return false;
            }

            @Override
            public boolean onRequestNetInfoSuccess(int loginType) {
                boolean handled = false;
                if (!isFinishOrDestroy()) {
                    // Clears every flag, so leaving afterwards reports notifyAlterNameCancel
                    // rather than an earlier success or failure.
                    mAlterNameResult.succeeded = false;
                    mAlterNameResult.failed = false;
                    mAlterNameResult.cancelled = false;

                    hideLoadingView();
                    updateCommitBtnEnableState(isCommitBtnEnable(mNameEdit.getText()));
                    handled = true;
                }
                return handled;
            }
        };
        // Registered after initView, because the callbacks use mNameEdit and btnCommit.
        LoginManager2.getInstance().addHandler(mCallBack);
        if (mFrom == 35) {
            DataSend.sendLogPair("33", "141");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager2.getInstance().removeHandler(mCallBack);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateEditMode(false, true);
        return super.onTouchEvent(event);
    }

    /**
     * showKeyboard means act on the keyboard: it is shown when selectable is true and hidden when
     * false. Clicks on the field pass false, so only the cursor changes.
     */
    void updateEditMode(boolean selectable, boolean showKeyboard) {
        if (mNameEdit != null) {
            if (selectable) {
                mNameEdit.setCursorVisible(true);
                if (showKeyboard) {
                    KeyboardUtils.showKeyboard(this, mNameEdit);
                }
            } else {
                mNameEdit.setCursorVisible(false);
                if (showKeyboard) {
                    KeyboardUtils.hideKeyboard(this, mNameEdit);
                }
            }
        }
    }

    private void parseIntent(Intent intent) {
        nameOld = intent.getStringExtra("key_name_old");
        mFrom = intent.getIntExtra("from_type", -1);
    }

    /**
     * 限制昵称长度
     */
    public static class NameLengthWatcher implements TextWatcher {
        /**
         * The limit applies in chars; with truncateOverflow, input past it is cut at the cursor
         * before the hooks run.
         */
        private final int maxLength;
        private final EditText editText;
        private boolean truncateOverflow = false;

        NameLengthWatcher(EditText editText, int maxLength, boolean truncateOverflow) {
            this.editText = editText;
            this.maxLength = maxLength;
            this.truncateOverflow = truncateOverflow;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = countChars(s.toString());
            // Editing s below would fire this watcher again, so it detaches first and reattaches
            // once the text is final.
            editText.removeTextChangedListener(this);
            int overflow = len - maxLength;
            // Removes the overflow just before the cursor, which is the newest input. With limit
            // 12, pasting 3 chars at the end of 12 gives len 15 and cursor 15. The range 12..15 is
            // deleted, onOverLimit(3) fires, len becomes 12, and onWithinLimit follows. If the
            // cursor is at 2 with overflow 5, u clamps to 0 and only 2 chars go, so overflow 3 is
            // reported again below.
            if (overflow > 0 && truncateOverflow) {
                int pos = editText.getSelectionEnd();
                int u = pos - overflow;
                u = Math.max(0, u);
                s.delete(u, pos);
                editText.setSelection(u);
                onOverLimit(overflow);
                len = countChars(s);
                overflow = len - maxLength;
            }
            editText.addTextChangedListener(this);
            // After any truncation, exactly one of the three hooks fires for each change.
            if (len <= 0) {
                onEmpty();
            } else if (overflow > 0) {
                onOverLimit(overflow);
            } else {
                onWithinLimit();
            }
        }

        /**
         * Null or empty counts as 0; any other text counts its UTF-16 length.
         */
        int countChars(CharSequence s) {
            return TextUtils.isEmpty(s) ? 0 : s.length();
        }

        boolean isOverLimit(CharSequence s) {
            return countChars(s) > maxLength;
        }

        protected void onEmpty() {
        }

        protected void onOverLimit(int overLength) {
        }

        protected void onWithinLimit() {
        }
    }

    /**
     * errorCode and errorMessage matter only when failed is set; newName and resultExtra, which
     * receives the success callback's newHeader, matter only when succeeded is set.
     */
    static class NameResult {
        boolean succeeded = false;
        boolean failed = false;
        boolean cancelled = false;
        int errorCode;
        String errorMessage;
        String newName;
        String resultExtra;
    }

    private void initView() {
        initTitleBar();
        mNameEdit = (EditText) findViewById(R.id.et_name);
        checkTextWatcher();
        // The text is set before the watcher is attached, so prefilling the old name fires no
        // hooks or toasts. The button stays disabled from initTitleBar, which fits, because
        // unchanged text cannot be committed.
        mNameEdit.setText(nameOld);
        mNameEdit.addTextChangedListener(mTextWatcher);
        if (!TextUtils.isEmpty(nameOld)) {
            // Puts the cursor at the end; skipped when the old name is null or empty.
            mNameEdit.setSelection(nameOld.length());
        }
        mNameEdit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                updateEditMode(true, false);

            }
        });
        mNameEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateEditMode(true, false);
                // Returning false lets the default long-press handling, such as text selection,
                // still run.
                return false;
            }
        });

        loadingView = findViewById(R.id.loading_view);

        mNameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(AlterNickNameActivity.this, mNameEdit);
            }
        }, 500);

        mClearView = (NightImageView) findViewById(R.id.niv_clear_text);
        //设置 点击清除文本框内容
        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher: onEmpty disables commit, and the overridden
                // afterTextChanged hides this icon.
                mNameEdit.setText("");
            }
        });
    }

    private void checkTextWatcher() {
        if (mTextWatcher == null) {
            // Created once and then reused. Each hook recomputes the button state from the whole
            // text rather than from which hook fired.
            mTextWatcher = new NameLengthWatcher(mNameEdit, NAME_MAX_LENGTH, true) {
                @Override
                protected void onEmpty() {
                    super.onEmpty();
                    updateCommitBtnEnableState(isCommitBtnEnable(mNameEdit.getText()));
                }

                @Override
                protected void onOverLimit(int overLength) {
                    super.onOverLimit(overLength);
                    updateCommitBtnEnableState(isCommitBtnEnable(mNameEdit.getText()));
                    // After truncation this toast shows whenever input overflowed, even though the
                    // text ends within the limit.
                    toastNameOverLength();
                }

                @Override
                protected void onWithinLimit() {
                    super.onWithinLimit();
                    updateCommitBtnEnableState(isCommitBtnEnable(mNameEdit.getText()));

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // super runs first, so truncation is finished before the clear icon reads the
                    // length.
                    super.afterTextChanged(s);

                    if (s != null) {
                        if (s.length() > 0) {
                            mClearView.setVisibility(View.VISIBLE);
                        } else {
                            mClearView.setVisibility(View.GONE);
                        }
                    } else {
                        mClearView.setVisibility(View.GONE);
                    }
                }
            };
        }
    }

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.fl_title_bar_container);
        // The title bar's back button and the back key both end in onBackBtnClicked.
        TitleBar titleBar = new TitleBar(this, 0, titleBarContainer) {
            @Override
            public void onBack() {
                super.onBack();
                onBackBtnClicked();
            }
        };
        btnCommit = TitleBarResourceHelper.createTextButton(this, "完成",0);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitBtnClicked();
            }
        });
        // Stays disabled until the watcher sees a changed, non-empty name.
        updateCommitBtnEnableState(false);
        titleBar.back()
                .title("修改昵称")
                .right(btnCommit, TitleBarResourceHelper.createRightParams(this));
    }


    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    private void onBackBtnClicked() {
        if (!isFinishOrDestroy()) {
            KeyboardUtils.hideKeyboard(this);
            outToRight();
            notifyResult();
        }
    }

    private void notifyResult() {
        // Posting defers the report until finish() and the exit animation call have returned, and
        // the flags are read when the task runs. Succeeded goes to updateUserInfo with newName and
        // resultExtra, and failed goes to notifyAlterNameFail. With no flag set, as when the user
        // leaves before any reply, the call is notifyAlterNameCancel.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mAlterNameResult.succeeded) {
                    // 昵称修改成功
                    LoginManager.getInstance().updateUserInfo(mAlterNameResult.newName, mAlterNameResult.resultExtra, mFrom);
                } else if (mAlterNameResult.failed) {
                    LoginManager.getInstance().notifyAlterNameFail(mAlterNameResult.errorCode, mAlterNameResult.errorMessage,
                            mFrom);
                } else if (mAlterNameResult.cancelled) {
                    LoginManager.getInstance().notifyAlterNameLoading(mFrom);
                } else {
                    LoginManager.getInstance().notifyAlterNameCancel(mFrom);
                }
            }
        });
    }

    private void outToRight() {
        finish();
        // The exit animation must be set right after finish() to take effect.
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    private void onCommitBtnClicked() {
        Editable s = mNameEdit.getText();
        if (checkNameValidAndToast(s)) {
            // A failed validation only toasts and leaves the button as it is. A valid name hides
            // the cursor and keyboard and disables commit until a callback resets it. Only then
            // does updateNickname get called.
            updateEditMode(false, true);
            displayLoadingViewDelay();
            updateCommitBtnEnableState(false);
            LoginManager.getInstance().updateNickname(this, String.valueOf(s), mFrom);
        }
        // Logged for source 35 on every press, whether or not the name passed validation.
        if (mFrom == 35) {
            DataSend.sendLogPair("33", "142");
        }
    }

    private void displayLoadingViewDelay() {
        displayLoadingViewTask = new Runnable() {
            @Override
            public void run() {
                if (!isFinishOrDestroy() && loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        };
        // The loading view appears only if no callback arrives within 1000 ms. For example, a
        // reply at 400 ms clears the task first, so the view never flashes. The field is read when
        // the delay ends, not when the task is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (displayLoadingViewTask != null) {
                    displayLoadingViewTask.run();
                }
            }
        }, 1000);
    }

    private void hideLoadingView() {
        displayLoadingViewTask = null;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in order: empty, contains an ASCII space, length outside 2..12, same as the
     * old name. The first to fail shows a toast and returns false; for example, "a" fails on
     * length and "a b" fails on the space.
     */
    private boolean checkNameValidAndToast(CharSequence s) {
        boolean result = false;
        if (TextUtils.isEmpty(s)) {
            toastNameEmpty();
        } else if (s.toString().contains(" ")) {
            ToastUtils.showToast("不能包含空格");
        } else {
            checkTextWatcher();
            if (s.length() > NAME_MAX_LENGTH || s.length() < NAME_MIN_LENGTH) {
                toastNameOverLength();
            } else {
                boolean isNameSame = !TextUtils.isEmpty(nameOld) &&
                        nameOld.equals(s.toString());
                if (isNameSame) {
                    toastNameNoChange();
                } else {
                    result = true;
                }
            }
        }

        return result;
    }


    /**
     * Looser than checkNameValidAndToast, since there is no minimum length or space check. "a"
     * enables the button, but committing it shows the length toast. With nameOld "Tom", the text
     * "Tom" stays disabled and "Tom1" enables it.
     */
    private boolean isCommitBtnEnable(CharSequence s) {
        boolean nameEmpty = TextUtils.isEmpty(s);
        checkTextWatcher();
        boolean nameExceedMax = !nameEmpty && (mTextWatcher.isOverLimit(s));
        boolean isNameSame = !nameEmpty && !TextUtils.isEmpty(nameOld) &&
                nameOld.equals(s.toString());
        return !nameEmpty && !nameExceedMax && !isNameSame;
    }

    private void toastNameEmpty() {
        com.taltevel.common.util.ToastUtils.showToast(SogouApplication.getInstance(), "昵称不可为空");
    }

    private void toastNameNoChange() {
        com.taltevel.common.util.ToastUtils.showToast(SogouApplication.getInstance(), "昵称没有变化");
    }

    private void toastNameOverLength() {
        com.taltevel.common.util.ToastUtils.showToast(SogouApplication.getInstance(), "昵称长度需在2-12个字以内");
    }

    private void updateCommitBtnEnableState(boolean isEnable) {
        // btnCommit is created in initTitleBar; the null check covers calls made before that.
        if (btnCommit != null) {
            btnCommit.setEnabled(isEnable);
        }
    }

}

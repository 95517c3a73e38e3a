/*
 * Runs a bottom-sheet style screen for writing a new comment, or a reply when the passed
 * CommentParams carries an entity, with an emoji face panel shown in a PopupWindow. A
 * global-layout listener tracks whether the soft keyboard is up and how tall it is; the face-panel
 * code reads that state and, when the keyboard must first appear or disappear, sets pending flags
 * that the listener acts on at the next layout pass. A TextLimitWatcher drives the hint text and
 * the submit button's enabled state. Submitting filters the text, then posts it through
 * CommentRequestManager; the shared callback either returns RESPONSE_CODE_SUBMIT with the sent
 * text, or starts authentication or shows a toast. Leaving by cancel returns RESPONSE_CODE_CANCEL
 * with the current draft so the caller can reopen with it.
 */
package com.evrovan.reader.comment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.adapter.EasyListAdapter;
import com.evrovan.base.adapter.EasyViewHolder;
import com.evrovan.base.view.TextLimitWatcher;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.data.BooleanHolder;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.share.AuthManager;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.comment.event.CommentEventBus;
import com.evrovan.weixintopic.read.comment.helper.BaselineImageSpan;
import com.evrovan.weixintopic.read.comment.helper.FaceExpressionHelper;
import com.evrovan.weixintopic.read.comment.helper.FaceItem;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.LabelEntity;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.evrovan.weixintopic.read.view.CustomEditText;
import com.video.player.util.NotchUtils;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ArrayUtils;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NovelCommentWriteActivity extends BaseActivity implements View.OnClickListener,
        AuthManager.AuthListener {

    public static final String INTENT_KEY_LAST_COMMENT_TEXT = "last-comment-text";
    public static final String INTENT_KEY_LAST_COMMENT_ID = "last-comment-id";
    public static final String KEY_PARAMS = "params";
    public static final String INTENT_KEY_FROM = "from";
    public static final int RESPONSE_CODE_SUBMIT = 1001;
    public static final int RESPONSE_CODE_CANCEL = 1002;
    public static final String RESPONSE_INTENT_KEY_COMMENT = "unfinish-comment";
    public static final String INTENT_KEY_GOTO_COMMENTLIST = "goto_commentlist";
    /**
     * Limit used for sending: the hint text initially shows this value, and past it the watcher's
     * onOverflow disables the submit button.
     */
    private static final int EDIT_TEXT_MAX_LENGTH_VALID = 500;
    /**
     * Second limit handed to TextLimitWatcher next to the 500 one, so the watcher gets two
     * separate bounds.
     */
    private static final int EDIT_TEXT_MAX_LENGTH_INPUT = 600;
    private static final String INTENT_KEY_LAST_UNSUBMIT_COMMENT = "last-unsubmit-comment";
    private static final String INTENT_KEY_SAVE_COMMENT_TEXT = "save-comment-text";

    private CommentParams mCommentParams;

    private LoadingDialog2 mLoadingDlg;

    private CustomEditText mEdit;

    /** 表情相关*/
    private ImageView mIvInsertFace;
    private PopupWindow mPopWindow;
    private View popWindowView;
    private GridView mGvFace;

    private TextView mTvTitle;
    private TextView mBtnCancel;
    private TextView mBtnSubmit;
    private View mViewRoot;
    private View mViewBlank;
    private View mViewWindowRoot;
    private View mViewCover;
    /**
     * Cleared while authentication is in progress so that realExit, reached from the edit text's
     * back key, does nothing; both authentication callbacks set it back to true.
     */
    private boolean canExit = true;

    private TextView maxMsg;

    private FaceExpressionHelper mFaceManager;

    private Handler mHandler = new Handler();

    private ReadingTimer mReadingTimer;

    /**
     * Written only by the global-layout listener; true when the window's visible frame is more
     * than 100 px shorter than the root view.
     */
    private boolean mKeyboardVisable = false;

    /**
     * Last measured keyboard height in pixels, taken from the same layout pass; it stays 0 until
     * the keyboard has been seen once.
     */
    private int mKeyboardHeight;

    /**
     * Starts at the default dimension and is recomputed on every face-panel open as the larger of
     * the keyboard height and mMinPopHeight.
     */
    private int mPopHeight;
    /**
     * Zero until initGridViewIfNessesary fills the grid the first time, then the pixel height the
     * whole face grid needs.
     */
    private int mMinPopHeight;

    /**
     * Set when the panel should open over the keyboard's area once the keyboard appears; cleared
     * by the layout listener when it acts.
     */
    private boolean mIsPendingOpen = false;
    private boolean mIsPendingClose = false;
    /**
     * Set when the panel is taller than the keyboard and the keyboard has to go away first; the
     * layout listener then shows the cover and the panel.
     */
    private boolean mIsPendingOpenWithCover = false;

    /**
     * Keyboard visibility captured when authentication starts, so restoreSoftInputState can put it
     * back afterwards.
     */
    private boolean isSoftInputVisualBeforeAuth;

    /**
     * Side length in pixels of the square bounds given to every inserted face image, sized from
     * the edit text's font.
     */
    int mImageSpanSize;
    /**
     * Filtered text of the current submission, shared with the response callback, which returns it
     * to the caller.
     */
    private String mCommentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read_comment_write_novel);

        // initView must run before parseIntent, which writes the title view, and mFaceManager must
        // exist before initTextWatcher, which uses it to restore a draft.
        initView();
        mFaceManager = new FaceExpressionHelper(this);

        // On bad params the activity finishes before the timer starts, which is why later
        // lifecycle methods check mReadingTimer for null.
        if (!parseIntent()) {
            finish();
            return;
        }
        // Runs after parseIntent because it reads mCommentParams.hasEntity and the reply entity.
        initTextWatcher();

        mReadingTimer = ReadingTimer.start();
        EventBus.getDefault().register(this);
    }

    public static void gotoActivityForResult(Activity activity, CommentParams commentParams,
                                             CharSequence lastUnsubmitComment,
                                             int requestCode, boolean isComefromCommentList, int from) {
        // Same as the longer overload with a null comment id.
        gotoActivityForResult(activity, commentParams, lastUnsubmitComment, requestCode, isComefromCommentList, from, null);
    }

    public static void gotoActivityForResult(Activity activity, CommentParams commentParams,
                                             CharSequence lastUnsubmitComment,
                                             int requestCode, boolean isComefromCommentList, int from, String comment_id) {
        Intent intent = new Intent(activity, NovelCommentWriteActivity.class);
        intent.putExtra(KEY_PARAMS, commentParams);
        intent.putExtra(INTENT_KEY_LAST_UNSUBMIT_COMMENT, lastUnsubmitComment);
        intent.putExtra(INTENT_KEY_GOTO_COMMENTLIST, isComefromCommentList);
        intent.putExtra("comment_id", comment_id);
        intent.putExtra(INTENT_KEY_FROM, from);
        activity.startActivityForResult(intent, requestCode);
        // Gives the opening screen a fade-in with no exit animation for the caller; doExit uses
        // the same pair when closing.
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Empty on purpose so the base activity's immersion-bar setup is not applied to this screen.
     */
    @Override
    protected void setImmersionBar() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the text stored by onSaveInstanceState; face text is turned into images
            // again, here without the explicit span size used when restoring a draft from the
            // intent.
            CharSequence textSaved = savedInstanceState.getCharSequence(INTENT_KEY_SAVE_COMMENT_TEXT);
            if (!TextUtils.isEmpty(textSaved)) {
                mEdit.setText(mFaceManager.replaceExpressions(textSaved));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer is null when onCreate finished early on invalid params.
        if (mReadingTimer != null) {
            mReadingTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReadingTimer != null) {
            mReadingTimer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is its own window, so it is dismissed before the activity goes away.
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (mReadingTimer != null) {
            // stop returns the time spent on this screen, and the same value goes to both
            // statistics channels.
            long timeSpan = mReadingTimer.stop();
            UmengStat.onEventWithLabel("weixin_time_comment_box", "" + timeSpan);
            DataSend.sendLogWithValue("38", "321", "" + timeSpan);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BooleanHolder booleanHolder) {
        // Only a true flag reacts: it blocks realExit, remembers the keyboard state and starts
        // authentication with this activity as listener, the same steps as a status-3 submit
        // failure.
        if (booleanHolder.flag) {
            canExit = false;
            isSoftInputVisualBeforeAuth = mKeyboardVisable;
            AuthManager.getInstance().startAuthentication(this, this, !mKeyboardVisable);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty text is not saved, so onRestoreInstanceState then finds nothing and leaves the
        // edit text as it is.
        if (!TextUtils.isEmpty(mEdit.getText())) {
            outState.putCharSequence(INTENT_KEY_SAVE_COMMENT_TEXT, mEdit.getText());
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        mViewRoot = findViewById(R.id.ll_read_comment_write_root);
        mViewWindowRoot = findViewById(R.id.ll_read_comment_write_window_root);
        mViewBlank = findViewById(R.id.view_read_comment_write_blank);
        mViewCover = findViewById(R.id.view_read_comment_write_cover);
        mTvTitle = (TextView) findViewById(R.id.tv_read_comment_write_title);

        mEdit = (CustomEditText) findViewById(R.id.edit_read_comment_write);
        mIvInsertFace = (ImageView) findViewById(R.id.iv_read_comment_write_face);

        mBtnCancel = (TextView) findViewById(R.id.btn_read_comment_write_cancel);
        mBtnSubmit = (TextView) findViewById(R.id.btn_read_comment_write_submit);

        maxMsg = (TextView) findViewById(R.id.maxMsg);
        // Until the first limit callback this shows the 500-character limit; refreshHintMsg later
        // replaces it with the count passed by the watcher.
        maxMsg.setText(getString(R.string.read_comment_input_too_long_tip, EDIT_TEXT_MAX_LENGTH_VALID + ""));
        maxMsg.setVisibility(View.GONE);

        // Inflated with no parent because the view lives in a PopupWindow rather than the activity
        // layout.
        popWindowView = getLayoutInflater().inflate(R.layout.pop_novel_comment_face, null);
        mGvFace = (GridView) popWindowView.findViewById(R.id.gv_read_comment_face);
        mPopHeight = getResources().getDimensionPixelSize(R.dimen.read_comment_inputface_def_height);
        mPopWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, mPopHeight);

        // Makes face images slightly larger than a full-width character; for example a 30 px glyph
        // gives 34.5, truncated by the cast to 34.
        mImageSpanSize = (int) (mEdit.getPaint().measureText("国") * 1.15);

        // to hide pop window, when click edit text
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
        });

        // Returning true consumes the back key in the edit text, and realExit skips closing while
        // canExit is false.
        mEdit.setOnBackKeyPressedListener(new CustomEditText.OnBackKeyPressedListener() {
            @Override
            public boolean onBackKeyPressed() {
                realExit();
                return true;
            }
        });

        mViewRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mViewRoot.getWindowVisibleDisplayFrame(r);

                // Pixels of the root view hidden below the visible frame; for example a 2000 px
                // root with a visible bottom of 1200 gives 800, read as an 800 px keyboard.
                int diff = mViewRoot.getRootView().getHeight() - r.bottom;
                DebugLog.log("height diff = " + diff);
                if (diff > 100) { // the vkb is visible
                    mKeyboardVisable = true;
                    mKeyboardHeight = diff;
                    // Completes an open requested by onShowFacesClick while the keyboard was
                    // hidden: the panel now sits at the bottom, in the keyboard's area.
                    if (mIsPendingOpen) {
                        mPopWindow.showAtLocation(mViewRoot, Gravity.BOTTOM, 0, 0);
                        mIsPendingOpen = false;
                    }
                } else {
                    mKeyboardVisable = false;
                    // A pending close wins over a pending open-with-cover when both are set, and
                    // each flag is cleared once acted on.
                    if (mIsPendingClose) {
                        mPopWindow.dismiss();
                        mIsPendingClose = false;
                    } else if (mIsPendingOpenWithCover) {
                        // The panel is taller than the keyboard, so the cover view, sized to the
                        // panel, is shown along with it once the keyboard is gone.
                        mViewCover.setVisibility(View.VISIBLE);
                        mPopWindow.showAtLocation(mViewRoot, Gravity.BOTTOM, 0, 0);
                        mIsPendingOpenWithCover = false;
                    }
                }
            }
        });

        // Runs on every dismissal, whichever path caused it, so the cover and the face icon are
        // always reset together.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mViewCover.setVisibility(View.GONE);
                mIvInsertFace.setImageResource(R.drawable.comment_expression_ic01);
            }
        });

        mViewBlank.setOnClickListener(this);
        mIvInsertFace.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // Submit gets a debounced listener, and onClick also checks isDoubleClick, so rapid taps
        // are filtered twice.
        ClickGuard.setDebouncedClickListener(mBtnSubmit, this);
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        mCommentParams = intent.getParcelableExtra(KEY_PARAMS);
        if (mCommentParams == null) {
            return false;
        }
        // A reply needs its entity, since initTextWatcher and submitReply read its user name and
        // details.
        if (mCommentParams.hasEntity && mCommentParams.entity == null) {
            return false;
        }
        mTvTitle.setText("写评论");

        return true;
    }

    private void initTextWatcher() {
        TextLimitWatcher.TextLimitListener limitListener = new TextLimitWatcher.TextLimitListener() {
            @Override
            public void onOverflow(int count) {
                // The count reported by the watcher feeds both the toast and the inline hint; the
                // submit button stays disabled while over the limit.
                tipsTooLong(count);
                refreshHintMsg(count, true);
                refreshSubmitBtnState(false);
            }

            @Override
            public void onEmpty() {
                // Empty text also disables submit, so the button is only enabled by onWithinLimit.
                refreshHintMsg(0, false);
                refreshSubmitBtnState(false);
            }

            @Override
            public void onWithinLimit() {
                refreshHintMsg(0, false);
                refreshSubmitBtnState(true);
            }
        };
        // The watcher is attached before a draft is restored, so setting the draft text below
        // already passes through the limit checks and sets the button state.
        mEdit.addTextChangedListener(new TextLimitWatcher(mEdit, EDIT_TEXT_MAX_LENGTH_VALID, EDIT_TEXT_MAX_LENGTH_INPUT, limitListener));
        Intent intent = getIntent();
        CharSequence lastUnsubmitComment = intent.getCharSequenceExtra(INTENT_KEY_LAST_UNSUBMIT_COMMENT);
        if (!TextUtils.isEmpty(lastUnsubmitComment)) {
            // Restores a draft handed over by the caller, turning face text into image spans of
            // mImageSpanSize, and puts the cursor at the end.
            mEdit.setText(mFaceManager.replaceExpressions(lastUnsubmitComment, mImageSpanSize));
            mEdit.setSelection(mEdit.length());
        }
        if (mCommentParams.hasEntity) {
            // For a reply the hint names the user being replied to.
            mEdit.setHint("回复" + mCommentParams.entity.getUserName() + "：");
            mEdit.setHintTextColor(getResources().getColor(com.video.R.color.text_ababab));
        }

    }

    private void refreshHintMsg(int count, boolean visibility) {
        // The same string resource formats the toast in tipsTooLong, so hint and toast show the
        // same count.
        String msg = getString(R.string.read_comment_input_too_long_tip, count + "");
        maxMsg.setText(msg);
        maxMsg.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void refreshSubmitBtnState(boolean enabled) {
        mBtnSubmit.setEnabled(enabled);
        if (enabled) {
            mBtnSubmit.setTextColor(getResources().getColor(R.color.comment_send_btn));
        } else {
            mBtnSubmit.setTextColor(getResources().getColor(R.color.comment_send));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the face panel is showing, a key press only closes the panel and skips the
        // activity's normal key handling.
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_read_comment_write_blank:
                onCancelClick();
                break;

            case R.id.btn_read_comment_write_submit://点击评论
                //避免频繁点击
                if (!ViewUtils.isDoubleClick()) {
                    // Not logged in opens the login screen instead of submitting; the face panel
                    // is closed in both cases.
                    if (LoginManager.getInstance().isLoggedIn()) {
                        onSubmitClick();
                    } else {//未登录 打开登录页面
                        LoginManager.getInstance().loginFromActivity(this, -1);
                    }
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
                break;

            case R.id.iv_read_comment_write_face:
                onShowFacesClick();
                break;

            case R.id.btn_read_comment_write_cancel:
                onCancelClick();
                // Only the cancel button sends this log; a tap on the blank area cancels without
                // it.
                DataSend.sendLogPair("39", "53");
                break;
        }

    }

    private void onShowFacesClick() {
        if (!mPopWindow.isShowing()) {
            // When a navigation bar is present its height is taken off the measured keyboard
            // height before the panel is sized.
            if (NotchUtils.checkNavigationBarView(this)) {
                mKeyboardHeight -= NotchUtils.getNavigationBarHeight(this);
            }
            initGridViewIfNessesary();

            // The panel takes the keyboard's height but never less than the grid needs; for
            // example keyboard 800 and grid 600 give 800, while keyboard 0 and grid 600 give 600.
            mPopHeight = mKeyboardHeight;
            mPopHeight = Math.max(mPopHeight, mMinPopHeight);

            mPopWindow.setHeight(mPopHeight);
            mViewCover.getLayoutParams().height = mPopHeight;
            mViewCover.requestLayout();

            // True only when the grid fits within the keyboard height, so the panel can sit
            // exactly where the keyboard is; if the keyboard is hidden it is shown first and the
            // layout listener opens the panel.
            if (mPopHeight <= mKeyboardHeight) {
                if (mKeyboardVisable) {
                    mPopWindow.showAtLocation(mViewRoot, Gravity.BOTTOM, 0, 0);
                } else {
                    KeyboardUtils.showKeyboard(this, mEdit);
                    mIsPendingOpen = true;
                }
            } else {
                // The grid is taller than the keyboard, so the keyboard is hidden and the cover
                // reserves the extra space; with the keyboard already hidden this happens at once.
                if (mKeyboardVisable) {
                    KeyboardUtils.hideKeyboard(this, mEdit);
                    mIsPendingOpenWithCover = true;
                } else {
                    mViewCover.setVisibility(View.VISIBLE);
                    mPopWindow.showAtLocation(mViewRoot, Gravity.BOTTOM, 0, 0);
                }
            }
            mIvInsertFace.setImageResource(R.drawable.comment_expression_ic02);
        } else {
            // Closing the panel brings the keyboard back so typing can continue.
            mPopWindow.dismiss();
            if (!mKeyboardVisable) {
                KeyboardUtils.showKeyboard(this, mEdit);
            }
            mIvInsertFace.setImageResource(R.drawable.comment_expression_ic01);
        }
    }

    private void initGridViewIfNessesary() {
        // Runs once: the adapter is set only while it is null, and the minimum height needs the
        // adapter's item count.
        if (mGvFace.getAdapter() == null) {
            FaceAdapter mFaceAdapter = new FaceAdapter(NovelCommentWriteActivity.this, mFaceManager.getFaces());
            mGvFace.setAdapter(mFaceAdapter);
            mMinPopHeight = calcMinFaceGridViewHeight();
            DebugLog.log("softinput, pop min height = " + mMinPopHeight);
        }
    }

    private int calcMinFaceGridViewHeight() {
        // to calc face height
        FaceItem faceItem = mFaceManager.getFaces().get(0);
        int faceHeight = faceItem.normalBitmap.getHeight();

        // to calc face grid view height
        int itemCount = mGvFace.getAdapter().getCount();
        int numColumns = getResources().getInteger(R.integer.read_comment_face_columns_count);
        // Ceiling division: 23 faces in 7 columns give 3 full rows plus 1 partial row, 4 in all.
        int rows = itemCount / numColumns;
        if (itemCount % numColumns > 0) {
            rows += 1;
        }
        int mVerticalSpacing = getResources().getDimensionPixelSize(R.dimen.read_comment_inputface_grid_vertical_spacing);
        // Rows plus the gaps between them plus padding; with 60 px faces, 4 rows, 10 px spacing
        // and 8 px padding on each side this gives 240 + 30 + 16 = 286 px, before margins.
        int faceGridHeight = faceHeight * rows + mVerticalSpacing * (rows - 1) + mGvFace.getPaddingTop();
        faceGridHeight += mGvFace.getPaddingBottom();

        // The cast requires the grid's parent to give it margin-aware layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGvFace.getLayoutParams();
        int faceGridViewOutterHeight = params.topMargin + faceGridHeight + params.bottomMargin;

        return faceGridViewOutterHeight;
    }

    private void insertFaceIntoEditText(FaceItem item) {
        // The span covers the whole of the face's text, so the editable still holds that text and
        // toString later sends it as plain text.
        ImageSpan span = new BaselineImageSpan(this, item.normalBitmap);
        span.getDrawable().setBounds(0, 0, mImageSpanSize, mImageSpanSize);

        SpannableString spannableString = new SpannableString(item.text);
        spannableString.setSpan(span, 0, item.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int cursor = mEdit.getSelectionStart();
        // A cursor at the end or a negative selection both fall through to append.
        if (cursor >= 0 && cursor < mEdit.getEditableText().length()) {
            mEdit.getEditableText().insert(cursor, spannableString);
        } else {
            mEdit.append(spannableString);
        }
    }

    private void tipsTooLong(int count) {
        ToastUtils.showToast(this, getString(R.string.read_comment_input_too_long_tip, count + ""));
    }

    private void delClickOnEditText() {
        // Dispatches a delete key down to the edit text so the panel's last cell behaves like
        // backspace; no matching up event is sent.
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,
                0, 0, (0x2 | 0x4));
        mEdit.dispatchKeyEvent(down);
    }

    @Override
    public void onBackPressed() {
        // The system back goes through onCancelClick, which, unlike realExit, does not check
        // canExit.
        onCancelClick();
    }

    private void onCancelClick() {
        Intent returnIntent = new Intent();
        // The editable itself is returned, spans included, so the caller can pass it back as
        // lastUnsubmitComment.
        returnIntent.putExtra(RESPONSE_INTENT_KEY_COMMENT, mEdit.getText());
        setResult(RESPONSE_CODE_CANCEL, returnIntent);
        exit();
    }

    /**
     * Closes at once, without the slide-out animation, and only when no authentication is in
     * progress.
     */
    private void realExit() {
        if (canExit) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(RESPONSE_INTENT_KEY_COMMENT, mEdit.getText());
            setResult(RESPONSE_CODE_CANCEL, returnIntent);
            doExit();
        }
    }

    //点击评论
    private void onSubmitClick() {
        // toString drops the image spans, so inserted faces are sent as their item text.
        mCommentContent = mEdit.getText().toString().trim();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.comment_no_net);
            return;
        } else {
            // Filtering runs on the already trimmed text and the result is trimmed again, so
            // "a 😀" is sent as "a". Text made only of emoji and spaces turns empty here and gets
            // the no-content toast.
            mCommentContent = filterEmoji(mCommentContent).trim();
            if (TextUtils.isEmpty(mCommentContent)) {
                ToastUtils.showToast(this, R.string.read_comment_submit_failed_no_content);
                return;
            }
        }
        // Parameters without an entity post a new comment; with one they post a reply.
        if (!mCommentParams.hasEntity) {
            submitComment();
        } else {
            submitReply();
        }
        DataSend.sendLogPair("38", "101");

        if (DebugLog.debugEnabled) {
            DebugLog.log("handyNovelCommentWriteActivity", "onSubmitClick  from " + getIntent().getIntExtra(INTENT_KEY_FROM, -1));
        }

        // A from value of 1 sends extra detail-page statistics; the default -1 when the extra is
        // missing skips them.
        if (1 == getIntent().getIntExtra(NovelCommentWriteActivity.INTENT_KEY_FROM, -1)) {
            DataSend.sendLogPair("38", "208");
            UmengStat.onEvent("weixin_comments_detail_page_input_box_send_click");
        }
    }

    public static String filterEmoji(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char hs = s.charAt(i);
            // These two high-surrogate values open most emoji pairs; the low surrogate after them
            // is skipped too, so both chars are dropped.
            if (hs == 0xd83c || hs == 0xd83d) {
                i++;                    //跳过代理对的低位字符
                continue;
            }
            // Also removes single chars in three symbol ranges; for example "a☀b" becomes "ab"
            // since ☀ is 0x2600, while 0x2300 itself is kept because that range starts above it.
            boolean is00A9or0002 = hs >= 0x2600 && hs <= 0x26ff;
            boolean is010D = hs > 0x2300 && hs <= 0x23ff;
            boolean isemoji = hs >= 0x2700 && hs <= 0x27bf;
            if (!(is00A9or0002 || is010D || isemoji)) {
                sb.append(hs);
            }
        }
        return sb.toString();
    }

    private boolean hasFaces(Spannable content) {
        // True when the text holds at least one ImageSpan, that is an inserted face.
        ImageSpan[] spans = content.getSpans(0, content.length(), ImageSpan.class);
        return ArrayUtils.isNotEmpty(spans);
    }

    private void exit() {
        // With the keyboard up the screen closes at once; otherwise the window slides down and
        // finishes when the animation ends.
        if (mKeyboardVisable) {
            doExit();
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.read_comment_out_to_bottom);
            // Keeps the window at its final position after the slide until finish runs.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doExit();
                }
            });
            mViewWindowRoot.startAnimation(animation);

            if (mPopWindow.isShowing()) {
                // The animation style is set before dismissing so the panel leaves with its own
                // animation.
                mPopWindow.setAnimationStyle(R.style.ReadCommentGridFaceStyle);
                mPopWindow.dismiss();
            }
        }
    }

    private void doExit() {
        finish();
        NovelCommentWriteActivity.this.overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    public void finish() {
        // The keyboard is hidden on every finish path, including the success path through doExit.
        super.finish();
        KeyboardUtils.hideKeyboard(this, mEdit);
    }

    private class FaceAdapter extends EasyListAdapter<FaceItem> {

        public FaceAdapter(Context ctx, List<FaceItem> items) {
            super(ctx, items);
        }

        @Override
        protected EasyViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return new EasyViewHolder(context, parent, R.layout.adapter_read_comment_face) {
                @Override
                public void bindView(final int position) {
                    final FaceItem item = FaceAdapter.this.getItem(position);
                    ImageView mIvItem = (ImageView) findView(R.id.iv_comment_face_list);
                    // Night bitmaps are optional; faces without one use the normal bitmap in night
                    // mode too.
                    if (NightModeHelper.isNightModeOn() && item.nightBitmap != null) {
                        mIvItem.setImageBitmap(item.nightBitmap);
                    } else {
                        mIvItem.setImageBitmap(item.normalBitmap);
                    }
                    mIvItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The last cell of the grid acts as a delete key instead of inserting
                            // a face.
                            if (position == FaceAdapter.this.getCount() - 1) {
                                delClickOnEditText();
                            } else {
                                insertFaceIntoEditText(item);
                            }
                        }
                    });
                }
            };
        }
    }

    @Override
    public void onAuthenticationSuc() {
        // Success and failure are handled the same: keyboard state restored and exiting allowed
        // again.
        restoreSoftInputState();
        canExit = true;
    }

    @Override
    public void onAuthenticationFail(String uid) {
        restoreSoftInputState();
        canExit = true;
    }

    private void restoreSoftInputState() {
        if (isSoftInputVisualBeforeAuth) {
            KeyboardUtils.showKeyboard(NovelCommentWriteActivity.this, mEdit);
        } else {
            KeyboardUtils.hideKeyboard(NovelCommentWriteActivity.this, mEdit);
        }
    }

    private void submitComment() {
        // Comment types 2 and 3 send one extra log before posting.
        if (2 == mCommentParams.commentType || 3 == mCommentParams.commentType) {
            DataSend.sendLogPair("49", "51");
        }
        // The loading dialog is closed in the callback through dismissLoadingDlg, which also copes
        // with it never having been shown, as on the reply path.
        showLoadingDlg();

        CommentRequestManager.getInstance().postComment(mCommentParams.getTargetId(), mCommentContent,
                mCommentParams.getParentId(), mCommentParams.getSourceTitle(), mCommentParams.getExtra(),
                mCommentParams.getCommentType(), mCommentResultCallback);
    }

    private void submitReply() {
        if(NovelUtils.isSpecialTopicComment(mCommentParams.entity)){
            DataSend.sendLogPair("49","54");
        }
        // The reply passes the whole params object and shares the callback with new comments.
        CommentRequestManager.getInstance().postReply(mCommentParams, mCommentContent, mCommentResultCallback);
    }

    private void showLoadingDlg() {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog2(this, mHandler, "评论中...");
        }
        mLoadingDlg.show();
    }

    private void dismissLoadingDlg() {
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            // Nulling the field means the next submit builds a fresh dialog.
            mLoadingDlg = null;
        }
    }

    /**
     * 评论请求回调
     */
    ResponseCallback<LabelEntity> mCommentResultCallback = new ResponseCallback<LabelEntity>() {
        @Override
        public void onResponse(HttpResponse2<LabelEntity> response) {
            // A response counts as sent only when the request succeeded and the body is selected;
            // everything else goes to handleFailure.
            if (response.isSuccess()) {
                handleSuccess(response);
            } else {
                handleFailure(response);
            }
        }

        public void handleSuccess(HttpResponse2<LabelEntity> response) {
            if (response.getBody().isSelected()) {
                dismissLoadingDlg();
                EventReporter.reportWithTag("38", "69", "commentpage_sendcomment_succeed");
                // The sent text, the new comment's id from the body's name and the params are
                // added to this activity's own intent, which becomes the result data.
                getIntent().putExtra(INTENT_KEY_LAST_COMMENT_TEXT, mCommentContent);
                getIntent().putExtra(INTENT_KEY_LAST_COMMENT_ID, response.getBody().name);
                getIntent().putExtra(KEY_PARAMS, mCommentParams);
                NovelCommentWriteActivity.this.setResult(RESPONSE_CODE_SUBMIT, getIntent());

                // Tells other screens that the target's comments changed, then closes without the
                // slide-out animation.
                CommentEventBus.getInstance().post(new CommentEvent(5, mCommentParams.targetId));
                NovelCommentWriteActivity.this.doExit();
            } else {
                handleFailure(response);
            }
        }

        public void handleFailure(HttpResponse2<LabelEntity> response) {
            dismissLoadingDlg();
            LabelEntity body = response.getBody();
            if (body != null) {
                switch (body.status) {
                    // Status 3 starts authentication instead of showing an error and blocks
                    // realExit until a callback arrives.
                    case 3:
                        canExit = false;
                        isSoftInputVisualBeforeAuth = mKeyboardVisable;
                        AuthManager.getInstance().startAuthentication(NovelCommentWriteActivity.this, NovelCommentWriteActivity.this, !mKeyboardVisable);
                        break;
                    default:
                        String defaultErrorMsg = getResources().getString(R.string.comment_submit_fail);
                        String errorMsg = null;
                        //优先使用服务器返回值
                        if (response == null || response.getBody() == null ||
                                TextUtils.isEmpty(errorMsg = response.getBody().getLabel())) {
                            //均没有则用默认msg
                            errorMsg = defaultErrorMsg;
                        }
                        ToastUtils.showToast(NovelCommentWriteActivity.this, errorMsg);
                        break;
                }
            } else {
                String defaultErrorMsg = getResources().getString(R.string.comment_submit_fail);
                String errorMsg = null;
                //优先使用服务器返回值
                if (response == null || response.getBody() == null ||
                        TextUtils.isEmpty(errorMsg = response.getBody().getLabel())) {
                    //均没有则用默认msg
                    errorMsg = defaultErrorMsg;
                }
                ToastUtils.showToast(NovelCommentWriteActivity.this, errorMsg);
            }
        }
    };

    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        // Hides the keyboard when the app goes to the background.
        KeyboardUtils.hideKeyboard(this, mEdit);
    }
}

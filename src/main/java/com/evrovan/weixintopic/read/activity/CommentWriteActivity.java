/*
 * Screen for writing a comment or a reply, with an optional face, a GIF or a gallery picture
 * attached, which reports the outcome to the launching activity. gotoActivityForResult puts
 * CommentParams, an unsent LastComment draft and an origin flag into the intent. onCreate builds
 * the views, rejects bad params, restores the draft and starts a ReadingTimer. onSubmitClick
 * routes to submitComment or submitReply, whose responses return through mCommentResultCallback:
 * success sets RESPONSE_CODE_SUBMIT, while cancelling saves the draft under RESPONSE_CODE_CANCEL.
 * The attachment lives in imgPath, uri, type and mGifEntity; picture bytes are built on
 * mPicThread, which submission joins before sending.
 */
package com.evrovan.weixintopic.read.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.TextLimitWatcher;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.data.BooleanHolder;
import com.evrovan.data.CommentSuccessEvent;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.share.AuthManager;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.UriPathUtils;
import com.evrovan.utils.ViewUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.CommentGuideToast;
import com.evrovan.weixintopic.read.ImageDetailActivity;
import com.evrovan.weixintopic.read.adapter.SearchGifAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.comment.event.CommentEventBus;
import com.evrovan.weixintopic.read.comment.bean.ImageFromInfo;
import com.evrovan.weixintopic.read.comment.bean.LastComment;
import com.evrovan.weixintopic.read.comment.face.FaceGridItemClickListener;
import com.evrovan.weixintopic.read.comment.face.GridViewPager;
import com.evrovan.weixintopic.read.comment.helper.BaselineImageSpan;
import com.evrovan.weixintopic.read.comment.helper.FaceItem;
import com.evrovan.weixintopic.read.comment.helper.FeedFaceHelper;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.GifEntity;
import com.evrovan.weixintopic.read.entity.GifListResult;
import com.evrovan.weixintopic.read.entity.LabelEntity;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.evrovan.weixintopic.read.view.CustomEditText;
import com.video.player.util.NotchUtils;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ArrayUtils;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks for all of its own buttons, and takes AuthManager callbacks, because a server
 * status of 3 or a BooleanHolder event starts authentication while the screen stays open.
 */
public class CommentWriteActivity extends BaseActivity implements View.OnClickListener, AuthManager.AuthListener {
    @ColorRes
    public static final int DEF_IV_COLOR_ID = R.color.bottom_background;
    /**
     * Origin values passed under INTENT_KEY_FROM. From the detail fragment the forward checkbox is
     * shown and decides extraFlag. From the face entry the face panel opens on every resume.
     */
    public static final int FROM_DETAIL_FRAGMENT = 1;
    public static final int FROM_COMMENT_EMOJI = 2;
    /**
     * Keys of the cancel result that setIntent builds: the raw editor text and a LastComment
     * holding type, text and image path.
     */
    public static final String RESPONSE_INTENT_KEY_COMMENT = "unfinish-comment";
    public static final String RESPONSE_INTENT_KEY_COMMENT_PARAM = "unfinish-comment-param";
    /**
     * Written into this activity's own intent on success, so they travel back with
     * RESPONSE_CODE_SUBMIT.
     */
    public static final String INTENT_KEY_LAST_COMMENT_TEXT = "last-comment-text";
    public static final String INTENT_KEY_LAST_COMMENT_ID = "last-comment-id";
    public static final String INTENT_KEY_LAST_COMMENT_GIFENTRY = "last-comment-gifentry";

    /**
     * Result codes handed to setResult: submit after a selected server response, cancel for every
     * other way out that goes through setIntent.
     */
    public static final int RESPONSE_CODE_SUBMIT = 1001;
    public static final int RESPONSE_CODE_CANCEL = 1002;
    /**
     * Carries the LastComment draft that initTextWatcher reads to refill the editor and the
     * attachment.
     */
    private static final String INTENT_KEY_LAST_UNSUBMIT_COMMENT = "last-unsubmit-comment";
    /**
     * Bundle keys that onSaveInstanceState writes and onRestoreInstanceState reads back.
     */
    private static final String INTENT_KEY_SAVE_COMMENT_TEXT = "save-comment-text";
    private static final String INTENT_KEY_SAVE_COMMENT_IMG = "save-comment-img";
    public static final String INTENT_KEY_GOTO_COMMENTLIST = "goto_commentlist";
    public static final String KEY_PARAMS = "params";
    public static final String INTENT_KEY_FROM = "from";
    /**
     * Scales the emoji span relative to one CJK glyph. For example, if "国" measures 40px, each
     * face is drawn 46px square.
     */
    public static final float EMOJISIZE = 1.15f;
    public static final int LINE_COUNT = 5;
    /**
     * 500 is the valid length given to TextLimitWatcher; going past it triggers onOverflow, which
     * disables submit. The input limit of 600 is passed as the watcher's second bound.
     */
    private static final int EDIT_TEXT_MAX_LENGTH_VALID = 500;
    private static final int EDIT_TEXT_MAX_LENGTH_INPUT = EDIT_TEXT_MAX_LENGTH_VALID + 100;
    /**
     * Request code for the gallery picker; onActivityResult handles only this code with RESULT_OK.
     */
    private static final int REQ_CODE_LOAD_IMAGE_FROM_LOCAL = 1;
    public static final int PAGESIZE = 24;
    private View mViewRoot;
    private View mViewWindowRoot;
    private View mViewBlank;
    private View mViewCover;
    //标题部分
    private TextView mTvTitle;
    //编辑框
    private CustomEditText mEdit;
    //加表情的按钮
    private NightImageView mIvInsertFace;
    //加网络图片的按钮
    private NightImageView mIvInsertGif;
    //图片部分
    private NightImageView mIvInsertImg;
    private NightImageView mIvInsertImgDel;
    private View mIvInsertShowRL;
    private RecyclingImageView mIvInsertShow;
    private View mCheckboxLL;//评论并转发相关
    private CheckBox mCheckbox;

    //按钮部分
    private TextView mBtnCancel, mBtnSubmit, maxMsg;

    //自定义的表情键盘
    private View popWindowView;
    private GridViewPager mGvFace;
    private PopupWindow mPopWindow;
    /**
     * Handed to LoadingDialog2 when the sending dialog is created.
     */
    private Handler mHandler = new Handler();

    /**
     * Filled in by the global layout listener. mKeyboardHeight keeps the last height it measured,
     * even after the keyboard closes.
     */
    private int mKeyboardHeight;
    private boolean mKeyboardVisable = false;
    /**
     * Pending actions set by onShowFacesClick while it waits for the keyboard to open or close.
     * The layout listener runs them once the height change is seen, then clears them.
     */
    private boolean mIsPendingOpen = false;
    private boolean mIsPendingClose = false;
    private boolean mIsPendingOpenWithCover = false;
    private FeedFaceHelper mFaceManager;
    private ReadingTimer mReadingTimer;
    private CommentParams mCommentParams;

    //从哪个界面跳进来
    int mFrom = -1;
    /**
     * Attachment kind reported in the LastComment draft: 0 after deletion, 1 once an image or GIF
     * is set, 2 as soon as the GIF panel opens, even if nothing is picked.
     */
    int type = 0;

    /**
     * Set to false while the gallery picker is open, so onAppBackground leaves the keyboard alone;
     * onActivityResult sets it back to true.
     */
    boolean isHide = true;//切到后台时是否收起键盘

    /**
     * Upload bytes that the dealwithPic thread fills in; only the picture submit paths read them,
     * after joining mPicThread.
     */
    byte[] imgByte;
    private Thread mPicThread;
    /**
     * Either a local file path or an http URL of a GIF; the "http" prefix decides which branch
     * restore and preview take. It becomes "" after deletion.
     */
    String imgPath;
    Bitmap imgBitmap = null;

    TextLimitWatcher mLimitLengthTextWatcher;
    private LoadingDialog2 mLoadingDlg;
    /**
     * Trimmed and emoji-filtered text captured at submit; on success it is returned as
     * INTENT_KEY_LAST_COMMENT_TEXT.
     */
    private String mCommentContent;
    Uri uri;
    private int mPopHeight;
    private int mMinPopHeight;
    /**
     * Cleared while authentication runs, so realExit does nothing until onAuthenticationSuc or
     * onAuthenticationFail sets it back.
     */
    private boolean canExit = true;
    /**
     * Side length in pixels used for face ImageSpans, both when inserting and when parsing the
     * draft text.
     */
    int mImageSpanSize;//emoji的大小
    /**
     * Keyboard visibility captured before authentication starts, so restoreSoftInputState can put
     * it back afterwards.
     */
    private boolean isSoftInputVisualBeforeAuth;
    /**
     * Describes the current attachment; null means none. otype is 1 for a network GIF and 0 for a
     * local picture. isPic() selects the byte-upload request.
     */
    private GifEntity mGifEntity;
    /**
     * Shared by all four send paths. A failed response, or a successful one whose body is not
     * selected, ends up in handleCommentFailure.
     */
    ResponseCallback<LabelEntity> mCommentResultCallback = new ResponseCallback<LabelEntity>() {
        @Override
        public void onResponse(HttpResponse2<LabelEntity> response) {
            if (response.isSuccess()) {
                handleCommentSuccess(response);
            } else {
                handleCommentFailure(response);
            }
        }

        // Only a body flagged as selected counts as posted. The text, the new comment id and the
        // updated params go into the activity intent before setResult, then doExit closes the
        // screen.
        public void handleCommentSuccess(HttpResponse2<LabelEntity> response) {
            if (response.getBody().isSelected()) {
                dismissLoadingDlg();
                EventReporter.reportWithTag("38", "69", "commentpage_sendcomment_succeed");
                getIntent().putExtra(INTENT_KEY_LAST_COMMENT_TEXT, mCommentContent);
                getIntent().putExtra(INTENT_KEY_LAST_COMMENT_ID, response.getBody().name);

                // The checkbox is only visible for the detail-fragment origin; every other origin
                // always reports extraFlag 1.
                if (mFrom == FROM_DETAIL_FRAGMENT) {
                    mCommentParams.extraFlag = mCheckbox.isChecked() ? 1 : 0;
                } else {
                    mCommentParams.extraFlag = 1;
                }
                if (mGifEntity != null) {
                    if (mGifEntity.isGif()) {
                        DataSend.sendLogPair("39", "169");
                    } else if (mGifEntity.isPic() || mGifEntity.isLongPic()) {
                        DataSend.sendLogPair("39", "170");
                    }
                }
                // Stores the params as returned by CommentParams.applyGifEntity for the current
                // attachment, which may be null.
                getIntent().putExtra(KEY_PARAMS, CommentParams.applyGifEntity(mCommentParams, mGifEntity));
                setResult(RESPONSE_CODE_SUBMIT, getIntent());
                // Broadcasts on CommentEventBus with the target id, so other listeners learn a
                // comment was posted.
                CommentEventBus.getInstance().post(new CommentEvent(5, mCommentParams.targetId));
                doExit();
            } else {
                handleCommentFailure(response);
            }
        }

        // Always dismisses the loading dialog, which also clears isCommitCommenting so the user
        // can retry. Status 3 starts authentication and blocks exit; every other status, and a
        // null body, shows the server label, or the default failure string when the label is
        // empty.
        public void handleCommentFailure(HttpResponse2<LabelEntity> response) {
            dismissLoadingDlg();
            LabelEntity labelEntity = response.getBody();
            if (labelEntity != null) {
                //发表评论status发生错误
                switch (labelEntity.status) {
                    case 3:
                        // Exit stays blocked until an AuthListener callback arrives, so the back
                        // key in the editor cannot close the screen during authentication.
                        canExit = false;
                        isSoftInputVisualBeforeAuth = mKeyboardVisable;
                        AuthManager.getInstance().startAuthentication(CommentWriteActivity.this, CommentWriteActivity.this, !mKeyboardVisable);
                        break;
                    default:
                        String error = getResources().getString(R.string.comment_submit_fail);
                        if (response != null && response.getBody() != null && !TextUtils.isEmpty(response.getBody().getLabel())) {
                            error = response.getBody().getLabel();
                        }
                        ToastUtils.showToast(CommentWriteActivity.this, error);
                        break;
                }
            } else {
                String error = getResources().getString(R.string.comment_submit_fail);
                if (response != null && response.getBody() != null && !TextUtils.isEmpty(response.getBody().getLabel())) {
                    error = response.getBody().getLabel();
                }
                ToastUtils.showToast(CommentWriteActivity.this, error);
            }
        }
    };

    /**
     * Set once a request is dispatched and cleared by dismissLoadingDlg. While it is set,
     * onSubmitClick returns before sending again.
     */
    private boolean isCommitCommenting = false;
    private View mGifPopWindowView;

    private RecyclerView mRecyclerView;
    private SearchGifAdapter mSearchGifAdapter;
    private CustomEditText mEditText;

    /**
     * Same as the full overload, with a null comment id.
     */
    public static void gotoActivityForResult(Activity activity, CommentParams commentParams, LastComment lastComment, int requestCode,
                                             boolean goto_commentlist, int from) {
        gotoActivityForResult(activity, commentParams, lastComment, requestCode,
                goto_commentlist, from, null);
    }

    /**
     * Every argument is written as an extra. The from value drives checkbox visibility and the
     * automatic face panel, and the fade-in is applied on the launching activity.
     */
    public static void gotoActivityForResult(Activity activity, CommentParams commentParams, LastComment lastComment, int requestCode,
                                             boolean goto_commentlist, int from, String commentId) {
        Intent intent = new Intent(activity, CommentWriteActivity.class);
        intent.putExtra(KEY_PARAMS, commentParams);
        intent.putExtra(INTENT_KEY_LAST_UNSUBMIT_COMMENT, lastComment);
        intent.putExtra(INTENT_KEY_GOTO_COMMENTLIST, goto_commentlist);
        intent.putExtra("comment_id", commentId);
        intent.putExtra(INTENT_KEY_FROM, from);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_comment_write);
        initView();
        mFaceManager = new FeedFaceHelper(this);
        if (!parseIntent()) {
            finish();
            return;
        }
        initTextWatcher();
        controlView();
        mReadingTimer = ReadingTimer.start();
        EventBus.getDefault().register(this);
    }

    /**
     * A hideGifPic of 0 hides both the GIF and the picture buttons. Any other value keeps them and
     * shows the GIF guide toast 550ms later, anchored on the GIF button.
     */
    private void controlView() {
        if (mCommentParams != null && mCommentParams.hideGifPic == 0) {
            mIvInsertGif.setVisibility(View.GONE);
            mIvInsertImg.setVisibility(View.GONE);
            DataSend.sendLogPair("39", "171");
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast();
                }
            }, 550);
        }
    }

    private void showToast() {
        // Passes a preference-style key together with the Chinese prompt text to
        // CommentGuideToast.
        CommentGuideToast.show(this, mIvInsertGif, "gif_toast_has_shown", "点击发送GIF评论");
    }

    /**
     * Overridden with an empty body and no super call, so the base activity's version does nothing
     * on this screen.
     */
    @Override
    protected void setImmersionBar() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            CharSequence text = savedInstanceState.getCharSequence(INTENT_KEY_SAVE_COMMENT_TEXT);
            String img = savedInstanceState.getString(INTENT_KEY_SAVE_COMMENT_IMG);
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "onRestoreInstanceState " + img);
            }
            if (!TextUtils.isEmpty(img)) {
                mIvInsertShowRL.setVisibility(View.VISIBLE);
                setEditTextMag(true);
                mIvInsertShow.setImageURI(Uri.parse(img));
                imgPath = img;
                uri = Uri.parse(img);
                type = 1;
                mGifEntity = new GifEntity();
                if (img.startsWith("http")) {
                    mGifEntity.setType("gif");
                    mGifEntity.setOtype(1);
                } else {
                    mGifEntity.setOtype(0);
                    dealwithPic(UriPathUtils.decodeBitmap(img));
                }
                mGifEntity.setHeight(140);
                mGifEntity.setWidth(140);
                mGifEntity.setUrl(img);
                refreshSubmitBtnState(true);
            }
            if (!TextUtils.isEmpty(text)) {
                // Uses the single-argument replaceExpressions, unlike initTextWatcher, which
                // passes mImageSpanSize.
                mEdit.setText(mFaceManager.replaceExpressions(text));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReadingTimer != null) {
            mReadingTimer.resume();
        }
        dealFromInfo();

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
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (mReadingTimer != null) {
            long time = mReadingTimer.stop();
            UmengStat.onEventWithLabel("weixin_time_comment_box", "" + time);
            DataSend.sendLogWithValue("38", "321", time + "");
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BooleanHolder booleanHolder) {
        if (booleanHolder.flag) {
            canExit = false;
            isSoftInputVisualBeforeAuth = mKeyboardVisable;
            AuthManager.getInstance().startAuthentication(this, this, !mKeyboardVisable);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(mEdit.getText())) {
            outState.putCharSequence(INTENT_KEY_SAVE_COMMENT_TEXT, mEdit.getText());
        }
        if (imgPath != null) {
            outState.putString(INTENT_KEY_SAVE_COMMENT_IMG, imgPath);
            if (DebugLog.debugEnabled) {
                DebugLog.log("handy", "onSaveInstanceState " + imgPath);
            }
        }
    }

    /**
     * Looks up every view, creates the face PopupWindow at its default height and wires all the
     * listeners. mFrom is read at the end because it decides whether the checkbox row is shown.
     */
    private void initView() {
        mViewRoot = findViewById(R.id.ll_read_comment_write_root);
        mViewWindowRoot = findViewById(R.id.ll_read_comment_write_window_root);
        mViewBlank = findViewById(R.id.view_read_comment_write_blank);
        mViewCover = findViewById(R.id.view_read_comment_write_cover);
        mTvTitle = (TextView) findViewById(R.id.tv_read_comment_write_title);
        mEdit = (CustomEditText) findViewById(R.id.edit_read_comment_write);
        mIvInsertFace = (NightImageView) findViewById(R.id.iv_read_comment_write_face);
        mIvInsertGif = (NightImageView) findViewById(R.id.iv_read_comment_write_gif);
        mIvInsertImg = (NightImageView) findViewById(R.id.iv_read_comment_write_img);

        mCheckboxLL = findViewById(R.id.comment_checkbox_ll);
        mCheckbox = (CheckBox) findViewById(R.id.comment_checkbox);
        mCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    DataSend.sendLogPair("39", "165");

                } else {
                    DataSend.sendLogPair("39", "166");
                }
            }
        });

        mIvInsertImgDel = (NightImageView) findViewById(R.id.comment_delete_btn);
        mIvInsertShowRL = findViewById(R.id.iv_read_comment_write_show_rl);
        mIvInsertShow = (RecyclingImageView) findViewById(R.id.iv_read_comment_write_show);
        mBtnCancel = (TextView) findViewById(R.id.btn_read_comment_write_cancel);
        mBtnSubmit = (TextView) findViewById(R.id.btn_read_comment_write_submit);
        maxMsg = (TextView) findViewById(R.id.maxMsg);
        maxMsg.setText(getString(R.string.read_comment_input_too_long_tip, "" + EDIT_TEXT_MAX_LENGTH_VALID));
        maxMsg.setVisibility(View.GONE);

        popWindowView = getLayoutInflater().inflate(R.layout.pop_comment_face, null);
        mGvFace = (GridViewPager) popWindowView.findViewById(R.id.gv_read_comment_face);
        mPopHeight = getResources().getDimensionPixelSize(R.dimen.read_comment_inputface_def_height);
        mPopWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, mPopHeight);

        // Measured once from the editor's paint, so a later change of text size would not resize
        // faces.
        mImageSpanSize = (int) (mEdit.getPaint().measureText("国") * EMOJISIZE);

        // Tapping the editor closes the face panel so that the soft keyboard takes over the input.
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                CommentGuideToast.dismiss();
            }
        });

        // Consumes the back key from the editor and goes through realExit, so the draft is saved
        // as a cancel result, unless authentication is running.
        mEdit.setOnBackKeyPressedListener(new CustomEditText.OnBackKeyPressedListener() {
            @Override
            public boolean onBackKeyPressed() {
                realExit();
                return true;
            }
        });

        // Keyboard detection: heightDiff is the root view height minus the bottom of the visible
        // frame. Example: a root of 2000px with a visible bottom of 1200px gives 800, over the
        // 100px threshold, so the keyboard counts as open and is 800px tall. The pending flags
        // from onShowFacesClick run only on the matching transition.
        mViewRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view that area still visible.
                        mViewRoot.getWindowVisibleDisplayFrame(r);
                        int screenHeight = mViewRoot.getRootView().getHeight();
                        int heightDiff = screenHeight - r.bottom;
                        DebugLog.log("height diff = " + heightDiff);
                        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                            mKeyboardVisable = true;
                            mKeyboardHeight = heightDiff;
                            if (mIsPendingOpen) {
                                // The keyboard has just appeared, so the face panel can now be
                                // placed over the keyboard area.
                                mPopWindow.showAtLocation(mViewRoot, Gravity.BOTTOM, 0, 0);
                                mIsPendingOpen = false;
                            }
                        } else {
                            mKeyboardVisable = false;
                            if (mIsPendingClose) {
                                mPopWindow.dismiss();
                                mIsPendingClose = false;
                            } else if (mIsPendingOpenWithCover) {
                                mViewCover.setVisibility(View.VISIBLE);
                                mPopWindow.showAtLocation(mViewRoot, Gravity.BOTTOM, 0, 0);
                                mIsPendingOpenWithCover = false;
                            }
                        }

                    }
                });

        // Every dismissal, whatever its cause, hides the cover and switches the toggle icon back
        // to the face image.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mViewCover.setVisibility(View.GONE);
                mIvInsertFace.setImageResource(R.drawable.comment_emoji_ic_01);
            }
        });

        mViewBlank.setOnClickListener(this);
        mIvInsertFace.setOnClickListener(this);
        mIvInsertGif.setOnClickListener(this);
        mIvInsertImgDel.setOnClickListener(this);
        mIvInsertShowRL.setOnClickListener(this);
        mIvInsertImg.setOnClickListener(this);
        mIvInsertShow.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // Submit is debounced here and checked again with ViewUtils.isDoubleClick in onClick.
        ClickGuard.setDebouncedClickListener(mBtnSubmit, this);

        mFrom = getIntent().getIntExtra(INTENT_KEY_FROM, -1);
        if (FROM_DETAIL_FRAGMENT != mFrom) {
            mCheckboxLL.setVisibility(View.GONE);
        } else {
            DataSend.sendLogPair("39", "164");
        }
    }

    private void dealFromInfo() {
        // This runs on every resume, not only the first. Because onShowFacesClick toggles the
        // panel, it is only called when the panel is not already open.
        if (mFrom == FROM_COMMENT_EMOJI) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mPopWindow.isShowing()) {
                        onShowFacesClick();
                    }
                }
            }, 450);
        }
    }

    /**
     * Fails when params are missing, or when a reply is requested without its entity, because the
     * reply hint and submitReply read that entity.
     */
    private boolean parseIntent() {
        mCommentParams = (CommentParams) getIntent().getParcelableExtra(KEY_PARAMS);
        if (mCommentParams == null) {
            return false;
        } else if (mCommentParams.hasEntity && mCommentParams.entity == null) {
            return false;
        } else {
            mTvTitle.setText("写评论");
            return true;
        }
    }

    /**
     * The callbacks keep submit and the overflow hint in step with the text. An empty editor
     * disables submit only when no image is attached; overflow disables it whatever the
     * attachment.
     */
    private void initTextWatcher() {
        TextLimitWatcher.TextLimitListener callback = new TextLimitWatcher.TextLimitListener() {
            @Override
            public void onEmpty() {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onInputEmpty  [] ");
                }
                refreshHintMsg(0, false);
                // An attached image alone is enough to send, so emptying the text must not disable
                // submit then.
                if (TextUtils.isEmpty(imgPath)) {
                    refreshSubmitBtnState(false);
                }

            }

            @Override
            public void onOverflow(int overLen) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onInputOverLength  [overLen] " + overLen);
                }
                tipsTooLong(overLen);
                refreshHintMsg(overLen, true);
                refreshSubmitBtnState(false);
            }

            @Override
            public void onWithinLimit() {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onInputHasSpace  [] ");
                }
                refreshHintMsg(0, false);
                refreshSubmitBtnState(true);
            }
        };

        mLimitLengthTextWatcher = new TextLimitWatcher(mEdit, EDIT_TEXT_MAX_LENGTH_VALID, EDIT_TEXT_MAX_LENGTH_INPUT, callback);
        mEdit.addTextChangedListener(mLimitLengthTextWatcher);

        // Refills the editor from the draft and puts the cursor at the end, then rebuilds the
        // attachment the same way onRestoreInstanceState does, this time keeping the draft's type.
        LastComment lastComment = getIntent().getParcelableExtra(INTENT_KEY_LAST_UNSUBMIT_COMMENT);
        if (lastComment != null) {
            String lastText = lastComment.getText();
            mEdit.setText(mFaceManager.replaceExpressions(lastText, mImageSpanSize));
            mEdit.setSelection(mEdit.length());

            imgPath = lastComment.getImgPath();
            if (!TextUtils.isEmpty(imgPath)) {
                mIvInsertShowRL.setVisibility(View.VISIBLE);
                setEditTextMag(true);
                uri = Uri.parse(imgPath);
                type = lastComment.getType();
                ImageCache.create(imgPath).placeholder(getDefaultPlaceHolder()).options(true, false).into(mIvInsertShow);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "initTextWatcher " + uri + " path " + imgPath + " type " + type);
                }

                // Only creates the entity when none exists yet, then overwrites its type, size and
                // URL from the draft path.
                if (mGifEntity == null) {
                    mGifEntity = new GifEntity();
                }
                if (imgPath.startsWith("http")) {
                    mGifEntity.setType("gif");
                    mGifEntity.setOtype(1);
                } else {
                    mGifEntity.setOtype(0);
                    dealwithPic(UriPathUtils.decodeBitmap(imgPath));
                }
                mGifEntity.setHeight(140);
                mGifEntity.setWidth(140);
                mGifEntity.setUrl(imgPath);

                refreshSubmitBtnState(true);
            }
        }
        // For replies, the hint names the user being answered.
        if (mCommentParams.hasEntity) {
            mEdit.setHint("回复" + mCommentParams.entity.getUserName() + "：");
            mEdit.setHintTextColor(getResources().getColor(R.color.load_more_text_comment));
        }
    }

    /**
     * overLen fills the same tip string that tipsTooLong shows as a toast; visible decides whether
     * the hint line is shown or removed.
     */
    private void refreshHintMsg(int overLen, boolean visible) {
        String msg = getString(R.string.read_comment_input_too_long_tip, "" + overLen);
        maxMsg.setText(msg);
        maxMsg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Enabled state, background and text colour are always changed together, so the button looks
     * the way it behaves.
     */
    private void refreshSubmitBtnState(boolean enable) {
        mBtnSubmit.setEnabled(enable);
        if (enable) {
            mBtnSubmit.setBackground(getResources().getDrawable(R.drawable.comment_commit_btn_enable_style));
            mBtnSubmit.setTextColor(getResources().getColor(R.color.comment_sent_txt_enable));
        } else {
            mBtnSubmit.setBackground(getResources().getDrawable(R.drawable.comment_commit_btn_disable_style));
            mBtnSubmit.setTextColor(getResources().getColor(R.color.comment_sent_txt_disable));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_read_comment_write_blank:
                onCancelClick();
                break;
            case R.id.btn_read_comment_write_submit:
                if (!ViewUtils.isDoubleClick()) {
                    if (LoginManager.getInstance().isLoggedIn()) {
                        onSubmitClick();
                    } else {
                        // A logged-out user is sent to login after playback stops; nothing is
                        // submitted, so they must press send again once logged in.
                        PlayerFacade.getInstance().stop();
                        LoginManager.getInstance().loginFromActivity(this, -1);
                    }
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
                break;
            case R.id.iv_read_comment_write_show:
                // Opens the preview with the entity's URL and otype when one exists. Otherwise
                // otype is taken from the path: 1 for http, 0 for a local file.
                if (mGifEntity != null) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("handy", "onClick " + mGifEntity.getOtype() + mGifEntity.getUrl());
                    }
                    DataSend.sendLogPair("39", "154");
                    ImageDetailActivity.gotoActivity(this, mGifEntity.getUrl(), new ImageFromInfo(0, mGifEntity.getOtype()));
                } else {
                    if (!TextUtils.isEmpty(imgPath)) {
                        DataSend.sendLogPair("39", "154");
                        ImageDetailActivity.gotoActivity(this, imgPath, new ImageFromInfo(0, imgPath.startsWith("http") ? 1 : 0));
                    }
                }
                break;
            case R.id.comment_delete_btn:
                onDeleteImg();
                DataSend.sendLogPair("39", "156");

                break;
            case R.id.iv_read_comment_write_face:
                CommentGuideToast.dismiss();
                onShowFacesClick();
                break;

            case R.id.iv_read_comment_write_gif:
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                CommentGuideToast.dismiss();
                //在评论页内，点击GIF按钮
                DataSend.sendLogPair("39", "149");
                // The panel views and listeners are set up again on every GIF click, then the hot
                // list is fetched.
                initGifPopWindow();
                getGifList();
                type = 2;
                break;

            case R.id.iv_read_comment_write_img:
                //在评论页内点击加图按钮
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                DataSend.sendLogPair("39", "150");
                onGalleryClick();
                break;

            case R.id.btn_read_comment_write_cancel:
                onCancelClick();
                DataSend.sendLogPair("39", "53");
                break;
        }
    }

    /**
     * Requires initGifPopWindow to have run, since it toggles the panel's views. Offline shows the
     * error view at once. A response hides loading, then shows the list, the no-data view for an
     * empty list, or the error view on failure.
     */
    private void getGifList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mNodataView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            ServiceLocator.getWeixinTopicService().fetchHotEmoji(CommentWriteActivity.this, new ResponseCallback<GifListResult>() {
                @Override
                public void onResponse(HttpResponse2<GifListResult> response) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("handy", "onResponse " + response.toString());
                    }
                    mLoadingView.setVisibility(View.GONE);
                    if (response.isSuccess()) {
                        if (ListUtils2.isNotEmpty(response.getBody().gifs)) {
                            updateGifUI(response.getBody().gifs);
                        } else {
                            mNodataView.setVisibility(View.VISIBLE);
                        }
                    } else {//失败
                        mErrorView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as getGifList with the query text, except that an empty result keeps the previous
     * list visible if the adapter still holds items.
     */
    private void getSearchList(String text) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mNodataView.setVisibility(View.GONE);
            ServiceLocator.getWeixinTopicService().searchEmoji(CommentWriteActivity.this, text, new ResponseCallback<GifListResult>() {
                @Override
                public void onResponse(HttpResponse2<GifListResult> response) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("handy", "onResponse " + response.toString());
                    }
                    mLoadingView.setVisibility(View.GONE);
                    if (response.isSuccess()) {
                        if (ListUtils2.isNotEmpty(response.getBody().gifs)) {
                            updateGifUI(response.getBody().gifs);
                        } else {
                            if (mSearchGifAdapter.getItemCount() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                mNodataView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {//失败
                        mErrorView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    private View mLoadingView, mErrorView, mNodataView,mRetry;

    private View mGifCancel, mGifDel;

    /**
     * Shows the panel and binds its views. The horizontal two-row grid starts with a null list
     * that updateGifUI fills later. Retry repeats the search when there is query text, otherwise
     * it reloads the hot list.
     */
    private void initGifPopWindow() {
        mGifPopWindowView = findViewById(R.id.comment_gif_popwindow);
        mGifPopWindowView.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.comment_gif_rl);
        mGifCancel = findViewById(R.id.gif_cancel);
        mGifDel = findViewById(R.id.gif_search_del);
        mLoadingView = findViewById(R.id.loading_view_ll);
        mErrorView = findViewById(com.video.R.id.error_ll);
        mNodataView = findViewById(R.id.comment_gif_no_data_view);
        mEditText = (CustomEditText) findViewById(R.id.search_gif_et);
        mRetry = findViewById(R.id.error_retry);
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEditText.getText())) {
                    getGifList();
                } else {
                    getSearchList(mEditText.getText().toString().trim());
                }
            }
        });
        DataSend.sendLogPair("39", "151");
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        mSearchGifAdapter = new SearchGifAdapter(CommentWriteActivity.this, null);
        mRecyclerView.setAdapter(mSearchGifAdapter);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                DataSend.sendLogPair("39", "152");
            }

        });

        // Picking an item makes that entity the attachment, marked as a network GIF (otype 1),
        // before gifItemSelected shows it.
        mSearchGifAdapter.setOnGifClickListener(new SearchGifAdapter.OnGifClickListener() {
            @Override
            public void onGifClick(GifEntity entry) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "newsOnclick " + entry.getUrl());
                }
                mGifEntity = entry;
                mGifEntity.setOtype(1);
                gifItemSelected(entry.getUrl());
            }
        });

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Opens the keyboard on the search field so typing can start right away.
        KeyboardUtils.showKeyboard(this, mEditText);
        mEditText.requestFocus();

        mGifDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mGifDel.setVisibility(View.INVISIBLE);
            }
        });


        mGifCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGifView();
            }
        });

        // Each text change fires a request: a non-empty query searches, and clearing it reloads
        // the hot list.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onTextChanged  s " + s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("handy", "afterTextChanged  [s] " + s.toString());
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    getSearchList(s.toString());
                    mGifDel.setVisibility(View.VISIBLE);
                } else {
                    getGifList();
                    mGifDel.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clearing the query fires the search watcher, which requests the hot list once more just
     * before the panel is hidden.
     */
    private void closeGifView() {
        mEditText.setText("");
        mGifPopWindowView.setVisibility(View.GONE);
    }

    /**
     * Replaces the adapter contents and scrolls back to the first item, so a new search result
     * starts at the beginning.
     */
    private void updateGifUI(List<GifEntity> gifs) {
        mRecyclerView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mNodataView.setVisibility(View.GONE);
        mSearchGifAdapter.setGifs(gifs);
        mRecyclerView.scrollToPosition(0);

    }

    /**
     * Clears every attachment field. Submit is disabled only when the trimmed text is also empty,
     * since text alone can still be sent.
     */
    private void onDeleteImg() {
        type = 0;
        imgPath = "";
        uri = null;
        mGifEntity = null;
        if (TextUtils.isEmpty(mEdit.getText().toString().trim())) {
            refreshSubmitBtnState(false);
        }
        mIvInsertShowRL.setVisibility(View.GONE);
        setEditTextMag(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.debugEnabled) {
            DebugLog.log("onActivityResult.");
        }
        isHide = true;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_LOAD_IMAGE_FROM_LOCAL) {
                if (data != null && data.getData() != null) {
                    Uri imageUri = data.getData();
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("imageUri : " + imageUri.getPath());
                    }
                    handlePhotoFromGallerySelected(imageUri);
                }
            }
        }
    }

    /**
     * Sets the attachment as a local picture, resolves a file path and shows a preview. The full
     * bitmap from MediaStore gives the size and is handed to dealwithPic; the keyboard reopens
     * after 500ms. Any exception is only printed, which can leave the attachment partly set.
     */
    private void handlePhotoFromGallerySelected(Uri imageUri) {
        try {
            if (imageUri != null) {
                mGifEntity = new GifEntity();
                mGifEntity.setOtype(0);
                uri = imageUri;
                type = 1;
                imgPath = UriPathUtils.getPath(this, uri);
                mIvInsertShowRL.setVisibility(View.VISIBLE);
                setEditTextMag(true);
                if (!TextUtils.isEmpty(imgPath)) {
                    File file = new File(imgPath);
                    if (file.exists() && file.isFile()) {
                        // Size in KB. Example: 5,242,880 bytes gives 5120 KB, under the 10240 KB
                        // limit, so the file is loaded straight into the preview.
                        long imgSize = file.length() / 1024;//kb
                        if (imgSize < 10 * 1024) {
                            ImageCache.create(imgPath).placeholder(getDefaultPlaceHolder()).options(true, false).into(mIvInsertShow);
                        }
                    }
                } else {
                    // With no resolvable path the preview loads straight from the content URI.
                    mIvInsertShow.setVisibility(View.VISIBLE);
                    mIvInsertShow.setImageURI(uri);
                }

                refreshSubmitBtnState(true);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", uri.getPath() + " \n handlePhotoFromGallerySelected \n " + uri.toString());
                }

                imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                mGifEntity.setWidth(imgBitmap.getWidth());
                mGifEntity.setHeight(imgBitmap.getHeight());
                mGifEntity.setUrl(imgPath);
                dealwithPic(imgBitmap);
                showDelayKeyboard();
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "handlePhotoFromGallerySelected  [imageUri] ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showDelayKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(this, mEdit);
    }

    /**
     * Builds the upload bytes off the main thread. Files under 10 MB are read raw. Larger ones are
     * scaled down, encoded as PNG and also saved to a JPEG by paseUri. If the path is empty or the
     * file is missing, imgByte keeps its old value. The thread is kept so the submit paths can
     * join it.
     */
    private void dealwithPic(final Bitmap bitmap) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(imgPath)) {
                    File file = new File(imgPath);
                    if (file.exists() && file.isFile()) {
                        long imgSize = file.length() / 1024;//kb
                        if (imgSize < 10 * 1024) {
                            imgByte = FileCopyUtils.readBytes(imgPath);
                        } else {
                            imgBitmap = BitmapUtils.scaleDownIfLarge(bitmap);
                            imgByte = BitmapUtils.toPngBytes(imgBitmap);
                            paseUri(imgBitmap);
                        }
                    }
                }
            }
        });
        mPicThread = thread;
        thread.start();
    }

    /**
     * Writes the bitmap to a temp JPEG named by the current time, then points imgPath and the
     * entity URL at that file. After that the preview shows the bitmap, unless the activity is
     * finishing, in which case it is recycled. It is started from the worker thread of
     * dealwithPic.
     */
    @SuppressLint("StaticFieldLeak")
    private void paseUri(final Bitmap source) {
        new AsyncTask<Void, Void, Void>() {
            Bitmap bitmap;

            @Override
            protected Void doInBackground(Void... param) {
                try {
                    if (source != null) {
                        bitmap = source;
                        File file = new File(PathManager.getTempDir(), System.currentTimeMillis() + ".jpg");
                        BitmapUtils.saveJpeg(bitmap, file);
                        imgPath = file.getPath();
                        mGifEntity.setUrl(imgPath);

                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "doInBackground  " + imgPath);

                        }
                    }
                } catch (Throwable e) {
                    DebugLog.error("handy", " e " + e.toString());
                }
                if (bitmap == null) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                if (isFinishOrDestroy()) {
                    BitmapUtils.recycleSafely(bitmap);
                    return;
                }
                if (bitmap == null) {
                } else {
                    mIvInsertShow.setImageBitmap(bitmap);
                    mIvInsertShow.requestLayout();
                }
            }

            @Override
            protected void onCancelled() {
                BitmapUtils.recycleSafely(bitmap);
            }
        }.execute();
    }

    private Bitmap getBitmap(Uri uri) {
        return BitmapUtils.decodeUriSampled(this, uri, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    /**
     * Plain colour drawable used as the placeholder while ImageCache loads a preview.
     */
    public ColorDrawable getDefaultPlaceHolder() {
        return new ColorDrawable(getResources().getColor(DEF_IV_COLOR_ID));
    }

    /**
     * With an attachment the editor's end margin grows to 78dp to leave room for the thumbnail;
     * without one it goes back to 8dp.
     */
    public void setEditTextMag(boolean flag) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEdit.getLayoutParams();
        if (flag) {
            params.setMarginEnd(ScreenUtils.dp2px(78.0f));
        } else {
            params.setMarginEnd(ScreenUtils.dp2px(8.0f));
        }
        mEdit.setLayoutParams(params);
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", flag + " setEditTextMag " + params.getMarginEnd());
        }
    }

    /**
     * Empty URLs are ignored. The entity is already set by the click listener, so this only closes
     * the panel, shows the thumbnail and records the URL as imgPath with type 1.
     */
    private void gifItemSelected(String url) {
        if (!TextUtils.isEmpty(url)) {

            DataSend.sendLogPair("39", "153");

            closeGifView();
            mIvInsertShowRL.setVisibility(View.VISIBLE);
            setEditTextMag(true);
            ImageCache.create(url).placeholder(getDefaultPlaceHolder()).options(true, false).into(mIvInsertShow);
            imgPath = url;
            type = 1;
            refreshSubmitBtnState(true);
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", url);
            }

        }
    }

    private String getPath(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    /**
     * Opens any app that returns an image; the result comes back through onActivityResult. isHide
     * is cleared only after the launch succeeds, and a launch exception is swallowed.
     */
    private void onGalleryClick() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, REQ_CODE_LOAD_IMAGE_FROM_LOCAL);
            isHide = false;
        } catch (Exception ignored) {
        }
    }

    /**
     * Toggles the face panel. Its height is the keyboard height minus any navigation bar, but
     * never below 254dp. Example: an 800px keyboard, a 120px bar and 762px for 254dp give 762,
     * which is taller than 680, so the keyboard is hidden and the panel opens with a cover. If the
     * panel fits, it is placed over the keyboard, opening the keyboard first when needed.
     */
    private void onShowFacesClick() {
        try {
            if (!mPopWindow.isShowing()) {
                mMinPopHeight = calcMinFaceGridViewHeight();
                int keyboardHeight = mKeyboardHeight;
                if (NotchUtils.checkNavigationBarView(this)) {//有虚拟按键时减去导航栏高度
                    keyboardHeight -= NotchUtils.getNavigationBarHeight(this);
                }
                mPopHeight = Math.max(keyboardHeight, mMinPopHeight);
                mPopWindow.setHeight(mPopHeight);
                mViewCover.getLayoutParams().height = mPopHeight;
                mViewCover.requestLayout();
                initGridViewIfNessesary();
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onShowFacesClick4 "
                            + " mKeyboardHeight " + mKeyboardHeight
                            + " mMinPopHeight " + mMinPopHeight
                            + " mPopHeight " + mPopHeight);
                }
                // When mKeyboardHeight is still 0, no height fits, so this always takes the cover
                // branch.
                if (mPopHeight <= keyboardHeight) {
                    if (mKeyboardVisable) {
                        mPopWindow.showAtLocation(mViewRoot, Gravity.BOTTOM, 0, 0);
                    } else {
                        KeyboardUtils.showKeyboard(this, mEdit);
                        mIsPendingOpen = true;
                    }
                } else {
                    if (mKeyboardVisable) {
                        KeyboardUtils.hideKeyboard(this, mEdit);
                        mIsPendingOpenWithCover = true;
                    } else {
                        mViewCover.setVisibility(View.VISIBLE);
                        mPopWindow.showAtLocation(mViewRoot, Gravity.BOTTOM, 0, 0);
                    }
                }
                mIvInsertFace.setImageResource(R.drawable.comment_kb_ic);
            } else {
                mPopWindow.dismiss();
                if (!mKeyboardVisable) {
                    KeyboardUtils.showKeyboard(this, mEdit);
                }
                mIvInsertFace.setImageResource(R.drawable.comment_emoji_ic_01);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets the click listener, height and faces again on every open, so the grid follows the
     * current mPopHeight.
     */
    private void initGridViewIfNessesary() {

        mGvFace.setGridItemClickListener(new FaceGridItemClickListener() {
            @Override
            public void onGridItemClick(int pageIndex, int faceIndex, String faceName) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "click "
                            + pageIndex + " "
                            + faceIndex + " "
                            + faceName
                            + " getCount " + mGvFace.getGridViewAdapter().getCount());
                }
                // 选择的是删除按钮
                FaceItem faceItem = mGvFace.getGridViewAdapter().getItem(faceIndex);
                // Item index 23, or the adapter's last index, sends a backspace; every other index
                // inserts the face.
                if (faceIndex == 23 || faceIndex == mGvFace.getGridViewAdapter().getSize() - 1) {
                    delClickOnEditText();
                } else {
                    insertFaceIntoEditText(faceItem);
                }
            }
        }).setHeight(mPopHeight)
                .init(mFaceManager.getFaces());
    }

    private int calcMinFaceGridViewHeight() {
        return ScreenUtils.dp2px(254.0f);
    }


    /**
     * The face text is kept as the characters and an ImageSpan of mImageSpanSize draws over them,
     * so getText() and the submitted string hold the face text. Inserts at the cursor, or appends
     * when the cursor is at the end or missing.
     */
    private void insertFaceIntoEditText(FaceItem faceItem) {
        ImageSpan imageSpan = new BaselineImageSpan(this, faceItem.normalBitmap);
        imageSpan.getDrawable().setBounds(0, 0, mImageSpanSize, mImageSpanSize);

        SpannableString spannableString = new SpannableString(faceItem.text);
        spannableString.setSpan(imageSpan, 0, faceItem.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int selectionIndex = mEdit.getSelectionStart();
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", " mImageSpanSize " + mImageSpanSize + " insertFaceIntoEditText " + selectionIndex);
        }
        if (selectionIndex >= 0 && selectionIndex < mEdit.getEditableText().length()) {
            mEdit.getEditableText().insert(selectionIndex, spannableString);
        } else {
            mEdit.append(spannableString);
        }
    }

    private void tipsTooLong(int length) {
        ToastUtils.showToast(this, getString(R.string.read_comment_input_too_long_tip, "" + length));
    }

    /**
     * Dispatches a synthetic soft-keyboard DEL key to the editor, so deletion works like the
     * keyboard's backspace.
     */
    private void delClickOnEditText() {
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        mEdit.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "onBackPressed.");
        }
        onCancelClick();
    }

    private void onCancelClick() {
        setIntent();
        exit();
    }

    /**
     * Recovers a path from the URI when imgPath is empty, then returns the text, type and path as
     * a LastComment so the caller can reopen the draft.
     */
    private void setIntent() {
        Intent intent = new Intent();
        intent.putExtra(RESPONSE_INTENT_KEY_COMMENT, mEdit.getText());
        if (uri != null && TextUtils.isEmpty(imgPath)) {
            imgPath = UriPathUtils.getPath(this, uri);
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "setIntent " + type + " " + imgPath + " " + mEdit.getText().toString() + " " + uri.getScheme() + " " + uri.getPathSegments());
            }

        }
        LastComment param = new LastComment(type, mEdit.getText().toString(), imgPath);
        intent.putExtra(RESPONSE_INTENT_KEY_COMMENT_PARAM, param);
        setResult(RESPONSE_CODE_CANCEL, intent);
    }

    /**
     * Same as cancel but without the animation, and ignored while authentication runs.
     */
    private void realExit() {
        if (canExit) {
            setIntent();
            doExit();
        }
    }

    /**
     * Steps in order: capture the trimmed text, check the network, filter emoji, reject a comment
     * with no text and no attachment, show the dialog, guard against a send already in flight,
     * then choose comment or reply. The logging at the end runs after a dispatch or its caught
     * failure.
     */
    private void onSubmitClick() {
        mCommentContent = mEdit.getText().toString().trim();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.comment_no_net);
            return;
        }
        // Filtering happens after the trim, and its result is trimmed again. Text made only of
        // filtered symbols and spaces ends up empty and counts as no content unless an image or
        // GIF is attached.
        mCommentContent = filterEmoji(mCommentContent).trim();

        if (TextUtils.isEmpty(mCommentContent) && mGifEntity == null) {
            ToastUtils.showToast(this, R.string.read_comment_submit_failed_no_content);
            return;
        }

        showLoadingDlg();
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "onSubmitClick " + mCheckbox.isChecked());
        }

        if (isCommitCommenting) {
            return;
        }
        if (!mCommentParams.hasEntity) {
            submitComment();
        } else {
            submitReply();
        }
        DataSend.sendLogPair("38", "101");
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handyCommentWriteActivity", "onSubmitClick  from " + mFrom);
        }
        if (FROM_DETAIL_FRAGMENT == mFrom) {
            DataSend.sendLogPair("38", "208");
            UmengStat.onEvent("weixin_comments_detail_page_input_box_send_click");

        }
    }

    // 去掉代理对(U+D83C/U+D83D 开头)以及 2300-27BF 区间内的符号字符
    public static String filterEmoji(String source) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < source.length(); i++) {
            char codePoint = source.charAt(i);
            if (codePoint == '\ud83c' || codePoint == '\ud83d') {
                // Skips the character after the lead unit too, removing the whole pair. A lead
                // unit at the very end simply ends the loop.
                i++;
                continue;
            }
            boolean isEmoji = (codePoint >= '\u2600' && codePoint <= '\u26ff')
                    || (codePoint > '\u2300' && codePoint <= '\u23ff')
                    || (codePoint >= '\u2700' && codePoint <= '\u27bf');
            if (isEmoji) {
                continue;
            }
            buf.append(codePoint);
        }
        return buf.toString();
    }

    private boolean hasFaces(Spannable spannableString) {
        ImageSpan[] spans = spannableString.getSpans(0, spannableString.length(), ImageSpan.class);
        return ArrayUtils.isNotEmpty(spans);
    }

    /**
     * The GIF panel takes priority: when it is visible, only the panel is hidden and the activity
     * stays. Otherwise, with the keyboard up the activity exits at once; with it down the box
     * slides out first and doExit runs when the animation ends.
     */
    private void exit() {
        if (mKeyboardVisable) {
            if (mGifPopWindowView != null && mGifPopWindowView.isShown()) {
                mGifPopWindowView.setVisibility(View.GONE);
            } else {
                doExit();
            }
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.read_comment_out_to_bottom);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doExit();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (mGifPopWindowView != null && mGifPopWindowView.isShown()) {
                mGifPopWindowView.setVisibility(View.GONE);
            } else {
                mViewWindowRoot.startAnimation(animation);

                if (mPopWindow.isShowing()) {
                    mPopWindow.setAnimationStyle(R.style.ReadCommentGridFaceStyle);
                    mPopWindow.dismiss();
                }
            }
        }
    }

    /**
     * mKeyboardVisable is cleared so that finish does not hide the keyboard a second time; finish
     * then runs 10ms later on a new Handler.
     */
    private void doExit() {
        KeyboardUtils.hideKeyboard(this);
        mKeyboardVisable = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 10L);
    }

    @Override
    public void finish() {
        if (mKeyboardVisable) {
            KeyboardUtils.hideKeyboard(this);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    public void onAuthenticationSuc() {
        restoreSoftInputState();
        canExit = true;
    }

    @Override
    public void onAuthenticationFail(String message) {
        restoreSoftInputState();
        canExit = true;
    }

    private void restoreSoftInputState() {
        if (isSoftInputVisualBeforeAuth) {
            KeyboardUtils.showKeyboard(this, mEdit);
        } else {
            KeyboardUtils.hideKeyboard(this, mEdit);
        }
    }


    public byte[] compressBitmap(Bitmap source) {
        return BitmapUtils.compressToBytesLimited(source, Bitmap.CompressFormat.JPEG, 1000);
    }

    /**
     * Comment types 2 and 3 are logged. A request with no attachment, a GIF or any non-picture
     * entity goes out with the entity. Pictures wait for mPicThread so imgByte is complete before
     * upload. isCommitCommenting is set only when no exception occurred; an interrupted join
     * dismisses the dialog and shows a toast.
     */
    private void submitComment() {

        try {
            if (2 == mCommentParams.commentType || 3 == mCommentParams.commentType) {
                DataSend.sendLogPair("49", "51");
            }
            if (mGifEntity == null || !mGifEntity.isPic()) {
                CommentRequestManager.getInstance().sendComment(mCommentParams.getTargetId(), mCommentContent, mCommentParams.getParentId(), mCommentParams.getSourceTitle(),
                        mCommentParams.getExtra(), mCommentParams.getCommentType(), mCommentResultCallback, mGifEntity);
            } else {
                if (mPicThread != null) {
                    mPicThread.join();
                }
                CommentRequestManager.getInstance().sendImageComment(imgByte, mCommentParams.getTargetId(), mCommentContent, mCommentParams.getParentId(), mCommentParams.getSourceTitle(),
                        mCommentParams.getExtra(), mCommentParams.getCommentType(), mCommentResultCallback);
            }
            isCommitCommenting = true;
        } catch (Exception e) {
            dismissLoadingDlg();
            ToastUtils.showToast(this, R.string.comment_submit_fail);
        }
    }

    /**
     * Like submitComment, but with the params object itself. The checkbox state is written to
     * extraFlag before sending, whatever the origin.
     */
    private void submitReply() {
        if (NovelUtils.isSpecialTopicComment(mCommentParams.entity)) {
            DataSend.sendLogPair("49", "54");
        }
        mCommentParams.extraFlag = mCheckbox.isChecked() ? 1 : 0;
        if (mGifEntity == null || !mGifEntity.isPic()) {
            CommentRequestManager.getInstance().sendReply(mCommentParams, mCommentContent, mCommentResultCallback, mGifEntity);
        } else {
            try {
                if (mPicThread != null) {
                    mPicThread.join();
                }
                CommentRequestManager.getInstance().sendImageReply(imgByte, mCommentParams, mCommentContent, mCommentResultCallback);
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoadingDlg();
                ToastUtils.showToast(this, R.string.comment_submit_fail);
                return;
            }
        }

        isCommitCommenting = true;
    }

    /**
     * Reuses the dialog while it exists; dismissLoadingDlg drops it, so the next call creates a
     * new one.
     */
    private void showLoadingDlg() {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog2(this, mHandler, "评论中...");
        }
        mLoadingDlg.show();
    }

    /**
     * Also clears isCommitCommenting, which makes every failure and success path re-enable
     * sending.
     */
    private void dismissLoadingDlg() {
        isCommitCommenting = false;
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }

    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        if (isHide) {
            KeyboardUtils.hideKeyboard(this, mEdit);
        }
    }

    @Subscribe
    public void onWriteCommentSuccess(CommentSuccessEvent event) {
        DataSend.sendLogPair("39", "155");
        onDeleteImg();
    }

}

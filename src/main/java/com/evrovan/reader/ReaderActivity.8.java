package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.MarqueeTextView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.transcode.ReportErrUtils;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.tts.TTSPlayerController;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.utils.StatusBarUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.webview.R;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements Handler.Callback, View.OnClickListener, ReaderListener {

    private static final String TAG = "ReaderActivity";
    private static final String PRE_KEY_MAX_FLAG = "maxFontFlag";
    private static final String PRE_KEY_MIN_FLAG = "minFontFlag";
    private static final String NOVEL_SHOW_VOLUME_CONTROL_DIALOG_FALG = "showVolumeControlDialogFlag";
    private static final int AUTO_ADD_BOOKRACK_COUNT = 5;

    private String mSourceText;
    private volatile int mChapterIndex;
    private static int begin = 0;
    private com.evrovan.reader.bean.NovelChapterState mBookInfoHolder;
    private NovelItem mBookInfo;
    private int mSwitchChapterCount = 0;
    private ArrayList<AuthChapterItem> mAuthChapterList;
    private ArrayList<FreeChapterItem> mFreeChapterList;
    private boolean mIsAuthMode;
    private boolean mIsLocalMode;
    private boolean mIsFreeMode;
    private boolean mIsTransCodeMode;
    private boolean mIsVrMode;
    private boolean statTrasmode;

    private Context mContext = null;
    private Boolean isPopShowing = false;
    private boolean prePageFlag;
    private boolean nextPageFlag;
    private boolean chapterDownloading;
    private boolean maxFontFlag;
    private boolean minFontFlag;
    private boolean isLandScape;
    private NovelSourceItem mCurrentSourceItem = new NovelSourceItem();

    private PageController mPageController;
    private PreComposeManager mPreComposeManager;
    private TransCodeManager mTranscodeManager;
    private TTSPlayerController mTTSPlayerController;
    public Handler mHandler = null;
    private int mCheckFailIndex;

    private View layoutMain;
    private View mReaderSettingsContainer;
    private View mTopView;
    private TextView mChangeSourceBtn;
    private MarqueeTextView mVrSourceUrl;
    private PageWidget mPageWidget;
    private View mBottomSettingsView;
    private LinearLayout mChapterSwitchView;
    private View mCurrentPopView;
    private Bitmap mCurPageBitmap, mNextPageBitmap;
    private Canvas mNextPageCanvas;
    private String mChapterUrl;
    private Toast mSwitchChapterToast;
    private View mSwitchChapterToastLayout;
    private View mHotWordViewContainer;

    private SharedPreferences.Editor editor;
    private boolean volumeKeyControl;
    private boolean showVolumeControlDialogFlag;
    private int mFontSize;
    private int maxFontSize;
    private int minFontSize;
    private ImageView mLargerFontButton;
    private ImageView mSmallerFontButton;
    private View mVoiceBottomSettingsView;
    private String mChapterPath;

    /**
     * Returns null when no PreComposeManager exists.
     */
    public PreComposeManager.PreComposeResult getPreComposeResult(String key) {
        if (mPreComposeManager != null) {
            return mPreComposeManager.getResult(key);
        }

        return null;
    }
    /**
     * Returns false, and the activity is finishing, when there is no chapter list or when reading
     * the holder throws. For example, an index outside the free chapter list ends up in the catch
     * block.
     */
    private boolean parseBookInfo() {
        try {
            mBookInfo = mBookInfoHolder.getBook();
            if (mBookInfo.isTransCodeNovel()) {
                // The trans-code branch leaves mChapterIndex and the chapter lists untouched and
                // only sets the start offset.
                begin = mBookInfoHolder.getChapterPosition();
                mIsTransCodeMode = true;
                statTrasmode = true;
            } else {
                if (mBookInfoHolder.getCurrentChapters() == null) {
                    finishWithDefaultAnim();
                    return false;
                } else {
                    checkMode();
                    mSourceText = mBookInfo.getSite();
                    mChapterIndex = mBookInfoHolder.getPosition();
                    begin = mBookInfoHolder.getChapterPosition();
                    if (mIsFreeMode) {
                        mChapterUrl = mFreeChapterList.get(mChapterIndex).getUrl();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mContext, R.string.open_chapter_failed);
            finishWithDefaultAnim();
            return false;
        }
        return true;
    }

    private void setChapterUpdateListener() {
        mTranscodeManager.setListener(new TransCodeManager.ChapterReadyListener() {
            @Override
            public void onReady() {
                updateSeekProgressForTransMode();
                initAndLoadComment();
            }
        });
    }

    /**
     * 读取阅读模式及对应的章节列表
     */
    private void checkMode() {
        mIsAuthMode = mBookInfoHolder.isAuthMode();
        mIsLocalMode = mBookInfoHolder.isLocalMode();
        mIsFreeMode = mBookInfoHolder.isFreeMode();
        // Overwrites the trans-code flag with the holder's chapter-info flag.
        mIsTransCodeMode = mBookInfoHolder.isChapterInfoMode();
        // Only one chapter list is loaded. Auth mode takes precedence over free mode.
        if (mIsAuthMode) {
            mAuthChapterList = mBookInfoHolder.getAuthChapters();
        } else if (mIsFreeMode) {
            mFreeChapterList = mBookInfoHolder.getFreeChapters();
        }
        if (mBookInfo.getIsFreeVr() == 1) {
            mIsVrMode = true;
            DataSend.sendLogPair("47", "54");
        } else {
            mIsVrMode = false;
        }
    }


    /**
     * 打开章节，成功返回true。
     */
    private boolean openChapter(int checkFailIndex, int begin) {
        hideChangeSourceView();
        checkShowDialog();
        hidePayInfo();
        hideHotWordView();
        enableChapterButton(true);
        chapterDownloading = false;
        mCheckFailIndex = checkFailIndex;
        try {
            if (mIsFreeMode) {
                // Free-mode chapter files are keyed by the MD5 of the chapter URL, so the same URL
                // always maps to the same cached path.
                setChapterPath(Md5Utils.md5String(mBookInfoHolder.getFreeChapterUrl(checkFailIndex)),
                        mBookInfoHolder.getFreeChapterUrl(checkFailIndex));
                // Reads mCheckFailIndex, so it must run after the assignment above.
                buildCurSourceItem(mCheckFailIndex);
            } else if (mIsAuthMode) {
                String key = mBookInfoHolder.getAuthChapterKey(checkFailIndex);
                setChapterPath(key, null);
            } else if (mIsLocalMode) {
                String chapterKey = mBookInfoHolder.getLocalChapterKey(checkFailIndex);
                setChapterPath(chapterKey, null);
            } else if (mIsTransCodeMode) {
                mChapterPath = TransCodeManager.getInstance(mContext).getCurrentFilePath();
                updateSeekProgressForTransMode();
            }

            // The parameter shadows the static field of the same name, so the class qualifier is
            // required here. The value is static, so it is shared by every ReaderActivity
            // instance.
            ReaderActivity.begin = begin;
            if (mIsLocalMode) {
                // Must run after setChapterPath and before loadFile, so the encoding is set for
                // the file about to be read.
                checkCharsetForLocalNovel();
            }

            mPageController.clearEdgeFlags();
            mPageController.setFontSize(mFontSize);
            if(mIsFreeMode) {
                mPageController.setTitle(mCurrentSourceItem.getName());
            }else if(mIsAuthMode){
                mPageController.setTitle(mAuthChapterList.get(checkFailIndex).getName());
            }
            mPageController.loadFile(mChapterPath, begin);
            setTitleText();
            saveReadProgress();
            // prePageFlag is not cleared on this path, while nextPageFlag is cleared below.
            if (prePageFlag) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "openBook prePageFlag, do nothing here");
                }
                checkContent();
                DebugLog.debug("openPrev---curindex--->"+checkFailIndex);
                startPreChapterCompose(checkFailIndex);
            } else if (nextPageFlag) {
                nextPageFlag = false;
                // 先把新章节的页面绘制到下一页画布上
                mPageController.drawPage(mNextPageCanvas);

                mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                checkContent();
                DebugLog.debug("openNext---curindex--->"+checkFailIndex);
                startPreChapterCompose(checkFailIndex);
            } else {
                // When no page turn is pending, the method returns here, so the invalidate and TTS
                // resume below are skipped. The finally block still hides the loading dialog.
                updateUI(false, checkFailIndex);
                checkContent();
                return true;
            }
            mPageWidget.setStopMoving(false);
            mPageWidget.postInvalidate();
            if (isVoiceMode()) {
                if (mTTSPlayerController != null) {
                    mTTSPlayerController.play(false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (mIsLocalMode) {
                // 本地小说打开失败打点
                DataSend.sendLogPair("46", "91");
            }

            if (BookDownloadUtil.isReportEnabled()) {
                String message = ErrorReporter.getStackTraceString(e);
                BookDownloadUtil.appendFailLog("ReaderActivity-openChapter-Exception:" + message);

                message = "ReaderActivity-openChapter:" + message;
                BookDownloadUtil.reportFailLog(message);
            }

            ReportErrUtils.reportException(e);
            // On any failure the chapter file and the novel cache are deleted, and the reader
            // closes, so a broken file is not reopened.
            NovelUtils.deleteFile(mChapterPath);
            deleteChapterInfoAndExit();
            return false;
        } finally {
            // Runs on every exit path, including the early return and the failure path.
            hideLoadingDialog();
        }
    }

    private void startPreChapterCompose(int index) {
    }

    /**
     * 检查本地小说编码，并进行设置
     */
    private void checkCharsetForLocalNovel() {
        String novelId = mBookInfo.getId();
        // For a book on the shelf, the charset is detected once and stored in LocalNovelTable, and
        // later opens reuse it.
        if (novelInBookRack(novelId)) {
            String charset = LocalNovelTable.queryById(novelId).getCharSet();
            if (TextUtils.isEmpty(charset)) {
                String detectCharset = BookDownloadUtil.detectFileEncoding(mChapterPath);
                mPageController.setEncoding(detectCharset);
                LocalNovelTable.updateCharset(novelId, detectCharset);
            } else {
                mPageController.setEncoding(charset);
            }
        } else {
            // 没有加入书架，只需在内存设置编码，并不需要写入数据库
            if (!mPageController.isEncodingSet()) {
                // For a book not on the shelf, detection happens only while the controller has no
                // encoding, and the result is never persisted.
                String detectCharset = BookDownloadUtil.detectFileEncoding(mChapterPath);
                mPageController.setEncoding(detectCharset);
            }
        }
    }

    private void checkShowDialog() {
        // This counts every chapter open. From the fifth open on, each call checks whether to add
        // the book to the shelf.
        mSwitchChapterCount++;

        if (mSwitchChapterCount >= AUTO_ADD_BOOKRACK_COUNT) {
            checkAutoAddNovel();
        }

        if (mSwitchChapterCount > 6 && !mIsLocalMode) {
        }
    }


    private void checkAutoAddNovel() {
        // 没有加入过书架
        if (!novelInBookRack(mBookInfo.getId())) {
            if (mIsLocalMode) {
                addLocalNovel(true, true);
            } else if (mIsTransCodeMode) {
                addTransNovel(true, true);
            } else {
                sendAddCmd(true, false, false, false);
            }
        }
    }

    private void setTitleText() {
        if (mIsFreeMode) {
            if (mIsVrMode) {
                mVrSourceUrl.setText(mChapterUrl);
            } else {
                mChangeSourceBtn.setText(mSourceText);
            }
        } else if (mIsTransCodeMode) {
            // Trans-code mode shows the current source URL in the same view that VR free mode
            // uses.
            mVrSourceUrl.setText(mTranscodeManager.getCurrentUrl());
        }
    }

    private void deleteChapterInfoAndExit() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "deleteChapterInfoAndExit");
        }
        // Clears the novel's cache before closing, so the next open starts from fresh data.
        BookDownloadUtil.clearNovelCache(mBookInfo);
        ToastUtils.showToast(mContext, R.string.open_chapter_failed);
        finishWithDefaultAnim();
    }

    @Override
    public void onBackPressed() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onBackPressed");
        }
        // Back first dismisses the loading dialog. Only a second back goes on to the bookshelf or
        // shortcut handling.
        if (loadingDialogShowing()) {
            hideLoadingDialog();
        } else {
            checkAdd2BookRackOrAddShortcut();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // When volume-key paging is off, or voice mode is on, the method returns false so
                // the system still handles volume.
                if (volumeKeyControl && !isVoiceMode()) {
                    // volumeKeyControl is already true here, so this only tests
                    // chapterDownloading. While a chapter downloads, the key is consumed and does
                    // nothing.
                    if (!volumeKeyControl || !chapterDownloading) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG, "onKeyDown KEYCODE_VOLUME_UP");
                        }
                        if (!hidePop()) {
                            // 页尾正在显示试读页，直接跳转到上一章
                            if (isPayInfoPageShowing()) {
                                openPreChapter(true);
                            }else{
                                mPageWidget.onVolumeKeyUp();
                            }
                        }
                    }
                } else {
                    result = false;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumeKeyControl && !isVoiceMode()) {
                    if (!volumeKeyControl || !chapterDownloading) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG, "onKeyDown KEYCODE_VOLUME_DOWN");
                        }
                        if (!hidePop()) {
                            // 页尾正在显示试读页，直接跳转到下一章
                            if (isPayInfoPageShowing()) {
                                openNextChapter();
                            }else{
                                mPageWidget.onVolumeKeyDown();
                            }
                        }
                    }
                } else {
                    result = false;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                dealControlPanel();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "onConfigurationChanged: ");
        }
        super.onConfigurationChanged(newConfig);

        if (isFinishOrDestroy()) {
            return;
        }

        // The layout is chosen from isLandScape, not from newConfig, so orientation must be set
        // through setOrientation first.
        if (isLandScape) {
            layoutMain = LayoutInflater.from(this).inflate(R.layout.activity_reader_land, null);
        } else {
            layoutMain = LayoutInflater.from(this).inflate(R.layout.activity_reader, null);
        }
        StatusBarUtils.setImmersiveMode((Activity) mContext, isLandScape);
        isPopShowing = false;
        // The whole view tree is replaced, so the widgets, canvases and view references must be
        // set up again after this call, in this order.
        setContentView(layoutMain);
        initPageWidget();
        initCanvas();
        initView();
        setDefaultTheme(isLandScape);
        setManualBrightness();
        // Lowers the count checked against AUTO_ADD_BOOKRACK_COUNT by one before the book is
        // reopened.
        mSwitchChapterCount--;

        if (!isFinishOrDestroy()) {
            checkAndOpenBook();
        }

        StatusBarUtils.applyStatusBarPadding(this, mHotWordViewContainer);
    }

    void setOrientation(boolean isLandScape) {
        this.isLandScape = isLandScape;
        if (this.isLandScape) {
            // The stats value is "0" for landscape and "1" for portrait.
            DataSend.sendLogWithValue("47", "88", "0");
        } else {
            DataSend.sendLogWithValue("47", "88", "1");
        }
        if (isLandScape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Each press changes the size by 3. The size is clamped when a further step would cross the
     * limit. For example, with maxFontSize 30, the sizes go 26, 29, then 32, which is clamped to
     * 30 and sets the max flag.
     */
    private void setReaderTextSize(boolean plus) {
        if (plus) {
            if (maxFontFlag) {
                ToastUtils.showToast(mContext, R.string.already_the_largest_font);
            } else {
                showLoadingDialog(false);
                // The work is posted so that the loading dialog can show before re-layout.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any step up leaves the minimum, so the smaller button and its persisted
                        // flag are reset.
                        if (minFontFlag) {
                            mSmallerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_font_smaller_selector));
                            minFontFlag = false;
                            editor.putBoolean(PRE_KEY_MIN_FLAG, false);
                            editor.apply();
                        }
                        mFontSize = mFontSize + 3;
                        // This compares the already-increased size plus one more step. So 27 with
                        // max 30 stays 27 without the flag, and the next press reaches 30.
                        if (mFontSize + 3 > maxFontSize) {
                            mFontSize = maxFontSize;
                            mLargerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.text_jiada_ic03));
                            ToastUtils.showToast(mContext, R.string.already_the_largest_font);

                            maxFontFlag = true;
                            editor.putBoolean(PRE_KEY_MAX_FLAG, true);
                            editor.apply();
                        }
                        storeFontSize(mFontSize);
                        mPageController.setFontSize(mFontSize);
                        updateUI(true, -1);
                        hideLoadingDialog();
                    }
                });
            }
        } else {
            if (minFontFlag) {
                ToastUtils.showToast(mContext, R.string.already_the_smallest_font);
            } else {
                showLoadingDialog(false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any step down leaves the maximum, so the larger button and its persisted
                        // flag are reset.
                        if (maxFontFlag) {
                            mLargerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_font_bigger_selector));
                            maxFontFlag = false;
                            editor.putBoolean(PRE_KEY_MAX_FLAG, false);
                            editor.apply();
                        }
                        mFontSize = mFontSize - 3;
                        // This mirrors the increase: 24 with min 18 gives 21, then 18 with the min
                        // flag set.
                        if (mFontSize - 3 < minFontSize) {
                            mFontSize = minFontSize;
                            mSmallerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.text_jianxiao_ic03));
                            ToastUtils.showToast(mContext, R.string.already_the_smallest_font);

                            minFontFlag = true;
                            editor.putBoolean(PRE_KEY_MIN_FLAG, true);
                            editor.apply();
                        }
                        storeFontSize(mFontSize);
                        mPageController.setFontSize(mFontSize);
                        updateUI(true, -1);
                        hideLoadingDialog();
                    }
                });
            }
        }
    }

    private void showSwitchChapterToast(int chapterIndex, String chapterTitle) {
        // The toast and its layout are built once and reused. Only the texts and colors change per
        // call.
        if (null == mSwitchChapterToast) {
            int bottom = ScreenUtils.dpToPx(95.0F);

            mSwitchChapterToastLayout = getLayoutInflater().inflate(R.layout.toast_switch_chapter, null);
            mSwitchChapterToast = new Toast(this);
            mSwitchChapterToast.setView(mSwitchChapterToastLayout);
            mSwitchChapterToast.setDuration(Toast.LENGTH_SHORT);
            mSwitchChapterToast.setGravity(Gravity.BOTTOM, 0, bottom);
        }

        TextView index = (TextView) mSwitchChapterToastLayout.findViewById(R.id.index);
        index.setText("[" + chapterIndex + "]");

        // The title id comes from a different R class than the index id.
        TextView title = (TextView) mSwitchChapterToastLayout.findViewById(com.video.R.id.text);
        title.setText(chapterTitle);

        if (NightModeHelper.isNightModeOn()) {
            index.setTextColor(getResources().getColor(com.video.R.color.night_text_01));
            title.setTextColor(getResources().getColor(com.video.R.color.night_text_01));
        } else {
            index.setTextColor(getResources().getColor(R.color.color_activity_downloadbook));
            title.setTextColor(getResources().getColor(R.color.color_activity_downloadbook));
        }


        ToastUtils.showToastCompat(this, mSwitchChapterToast);
    }

    /**
     * 无动画地隐藏阅读控制面板
     */
    public void hideReaderControlPanelWithNoAnimation() {
        // The status bar goes back to immersive, and the pop state is cleared before the views are
        // hidden.
        StatusBarUtils.setImmersiveMode((Activity) mContext, isLandScape);
        isPopShowing = false;
        hideCurrentPopView();

        if (mBottomSettingsView.getVisibility() == View.VISIBLE) {
            mBottomSettingsView.setVisibility(View.GONE);
        }
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.setVisibility(View.GONE);
        }
        hideCachePromptWindow();
        checkShowAddBtn(false);
    }

    /**
     * 非语音模式下清除音量键控制提示标志
     */
    private void checkShowVolumeControlDialog() {
        if (isVoiceMode()) {
            return;
        }

        // The flag is cleared and persisted once, so later calls only check it.
        if (showVolumeControlDialogFlag) {
            showVolumeControlDialogFlag = false;
            editor.putBoolean(NOVEL_SHOW_VOLUME_CONTROL_DIALOG_FALG, false).apply();
        }
    }

    private void showVoiceControlPanel() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showVoiceControlPanel: ");
        }

        DataSend.sendLogPair("47", "44");
        UmengStat.onEvent("book_readpage_readfunction_show");

        // Hides the normal reading panel first, so only the voice bottom bar is shown with the top
        // view.
        hideReaderControlPanelWithNoAnimation();
        StatusBarUtils.setLayoutFullscreen((Activity) mContext, isLandScape);
        isPopShowing = true;
        showTopView();

        checkSpeedBtn();

        showVoiceButtonSettingsView();

    }

    private void hideVoiceControlPanel() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "hideVoiceControlPanel: ");
        }

        StatusBarUtils.setImmersiveMode((Activity) mContext, isLandScape);

        hideVoiceButtonSettingView();

        hideTopView();

        isPopShowing = false;
    }


    private void showVoiceButtonSettingsView() {
        // The visibility check keeps the show animation from replaying when the view is already
        // visible.
        if (mVoiceBottomSettingsView != null && mVoiceBottomSettingsView.getVisibility() != View.VISIBLE) {
            mVoiceBottomSettingsView.setVisibility(View.VISIBLE);
            mVoiceBottomSettingsView.setAnimation(AnimationUtils
                    .loadAnimation(this.getApplicationContext(), R.anim.bottombar_show));

        }
    }

    private void hideVoiceButtonSettingView() {
        // The visibility check keeps the dismiss animation from running on a view that is already
        // hidden.
        if (mVoiceBottomSettingsView != null && mVoiceBottomSettingsView.getVisibility() == View.VISIBLE) {
            mVoiceBottomSettingsView.setVisibility(View.GONE);
            mVoiceBottomSettingsView.setAnimation(AnimationUtils
                    .loadAnimation(this.getApplicationContext(), R.anim.bottombar_dismiss));
        }
    }


    public void showReaderControlPanel() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showReaderControlPanel: ");
        }
        StatusBarUtils.setLayoutFullscreen((Activity) mContext, isLandScape);
        isPopShowing = true;
        showTopView();

        mBottomSettingsView.setVisibility(View.VISIBLE);
        mBottomSettingsView.setAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bottombar_show));


        mChapterSwitchView.setVisibility(View.VISIBLE);
        // The chapter switch view becomes the current pop, so hideCurrentPopView will close it.
        mCurrentPopView = mChapterSwitchView;


        mChapterSwitchView.setAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bottombar_show));


        // The settings container starts hidden whenever the panel opens.
        mReaderSettingsContainer.setVisibility(View.GONE);


        // Trans-code reading is logged under its own stats event, without the Umeng event.
        if (statTrasmode) {
            DataSend.sendLogPair("47", "192");
        } else {
            DataSend.sendLogPair("47", "1");
            UmengStat.onEvent("book_novel_set");
        }
        checkShowAddBtn(true);
    }

}

package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.dlg.CustomDialog3;
import com.evrovan.base.view.dlg.CustomDialog6;
import com.evrovan.base.view.dlg.DialogStateListener;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.share.NovelShareHelper;
import com.evrovan.reader.transcode.ReportErrUtils;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.utils.ReaderUploadCmdUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements Handler.Callback, View.OnClickListener, ReaderListener {

    private Context mContext = null;

    private int from;// 页加载是从哪进入的

    private boolean mIsFreeMode;
    private boolean mIsAuthMode;

    private boolean mIsVrMode;

    private boolean mIsTransCodeMode;
    private boolean statTrasmode;

    private PageWidget mPageWidget;

    private NovelItem mBookInfo;

    private ImageView mSettingsButton, more, mTtsBtn;
    private ImageView mDownloadAnimationView;
    private ImageView popRaw;

    private View mReaderSettingsContainer, mCurrentPopView;
    private LinearLayout mDownloadPopView, ttsTipsView;

    private LinearLayout mAddShortcutBubbleView;

    private SogouPopupWindow mAddShortCutBubbleWindow;

    private SogouPopupWindow ttsPopWindow;

    private LinearLayout mChapterSwitchView;

    private SogouPopupWindow mMenuPopWindow;
    private LinearLayout mMenuPopWindowView;

    /**
     * Indexed by pageMode, so the size must match the three page modes (0, 1 and 2) set in
     * setPageMode.
     */
    private TextView[] mPageModeButtons = new TextView[3];
    /**
     * Indexed by ttsMode, so the size must match the five voices (0 to 4) set in setTtsMode.
     */
    private TextView[] mTtsButtons = new TextView[5];

    private SharedPreferences.Editor editor;

    private int pageMode, ttsMode;

    private boolean goBookrack;

    private View layoutMain;

    public interface ReaderActionListener {
        void onSuccess();

        void onFailure();
    }

    private TranslateAnimation mDownloadAnimation;

    public Handler mHandler;

    /**
     * A null or empty argument does nothing, but a null element inside the array would throw.
     */
    private void uncheckRadioButton(RadioButton... arr) {
        if (arr != null && arr.length > 0) {
            for (RadioButton rb : arr) {
                rb.setChecked(false);
            }
        }
    }

    private void hideMenuPop() {
        if (null != mMenuPopWindow && mMenuPopWindow.isShowing()) {
            mMenuPopWindow.dismiss();
        }
    }

    private void showMenuPop() {
        hideChangeSourceView();
        if (null != mMenuPopWindow && !mMenuPopWindow.isShowing()) {
            // The x offset is the screen density truncated to int, minus 15. For example, density
            // 3.0 gives an offset of -12 px.
            mMenuPopWindow.showAsDropDown(more, (int) ScreenUtils.getDensity() - 15, 0);
        }
    }

    private void hideShortcutBubble() {
        if (null != mAddShortCutBubbleWindow && mAddShortCutBubbleWindow.isShowing()) {
            mAddShortCutBubbleWindow.dismiss();
        }
    }

    private void showShortcutBubble() {
        if (null != mAddShortCutBubbleWindow && !mAddShortCutBubbleWindow.isShowing()) {
            mAddShortCutBubbleWindow.showAsDropDown(more, (int) ScreenUtils.getDensity() - 15, 0);
            // 3秒自动消失
            mHandler.sendEmptyMessageDelayed(54, 3000);
        }
    }

    private void initMenuPopWindow() {
        initWindowMenuPopView();
        mMenuPopWindow = new SogouPopupWindow(mMenuPopWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup needs a non-null background, even an empty one, for outside touches and the
        // back key to dismiss it on older Android releases.
        mMenuPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mMenuPopWindow.update();
        mMenuPopWindow.setTouchable(true);
        mMenuPopWindow.setFocusable(true);
        mMenuPopWindow.setOutsideTouchable(true);
        // The arrow can only be placed after layout, so it is positioned from a global layout
        // listener.
        initRawView(mMenuPopWindowView);
    }

    private void initTtsTipsWindow() {
        // When this returns early, ttsPopWindow and ttsTipsView stay null, so any later code that
        // uses them must null-check them as dismissTtsTipsWindow does.
        if (mIsVrMode || SogouPrefs.getInstance().readBoolean("tts_tips_shown", false)) {
            return;
        }
        ttsTipsView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tts_tips, null);
        ttsPopWindow = new SogouPopupWindow(ttsTipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ttsPopWindow.setBackgroundDrawable(new BitmapDrawable());
        ttsPopWindow.setTouchable(true);
        // The tips window does not take focus, so key input stays with the reader.
        ttsPopWindow.setFocusable(false);
        ttsPopWindow.setOutsideTouchable(true);
        // Every touch on the tips window closes it, and the touch is consumed rather than passed
        // on.
        ttsPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissTtsTipsWindow();
                return true;
            }
        });
        initTtsTipsRawView();
    }

    private void dismissTtsTipsWindow() {
        // Any failure while dismissing is logged and then ignored.
        try {
            if (ttsPopWindow != null) {
                if (ttsPopWindow.isShowing()) {
                    ttsPopWindow.dismiss();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void initTtsTipsRawView() {
        try {
            final ImageView rawView = (ImageView) ttsTipsView.findViewById(R.id.read_pop_raw);
            final TextView tipsTextView = (TextView) ttsTipsView.findViewById(R.id.tts_tips_text);
            // Widths are zero before the first layout, so the margins are computed in a layout
            // listener.
            layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mTtsBtn != null && more != null) {
                                // This lines the arrow up with the middle of the TTS button, which
                                // sits left of the "more" button. For example, more = 120 px, TTS
                                // = 96 px and 7 dp = 21 px at density 3 give 120 + 48 - 21 = 147
                                // px.
                                int rawMargin = more.getWidth() + (mTtsBtn.getWidth() / 2) - ScreenUtils.dp2px(7);
                                LinearLayout.LayoutParams rawParams = (LinearLayout.LayoutParams) rawView.getLayoutParams();
                                rawParams.rightMargin = rawMargin;
                                rawView.setLayoutParams(rawParams);

                                int textMarginRight = more.getWidth();
                                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) tipsTextView.getLayoutParams();
                                textParams.rightMargin = textMarginRight;
                                tipsTextView.setLayoutParams(textParams);

                                // The listener removes itself only when both buttons exist. Until
                                // then it runs again on every layout pass.
                                layoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View initWindowMenuPopView() {
        mMenuPopWindowView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.window_reader_menu_pop, null);
        // A touch anywhere on the menu that no item takes closes the menu and is consumed.
        mMenuPopWindowView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideMenuPop();
                return true;
            }
        });
        if (mIsAuthMode) {
            mMenuPopWindowView.findViewById(R.id.to_detail_page).setVisibility(View.VISIBLE);
            mMenuPopWindowView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        } else {
            mMenuPopWindowView.findViewById(R.id.to_detail_page).setVisibility(View.GONE);
            mMenuPopWindowView.findViewById(R.id.divider1).setVisibility(View.GONE);
        }
        // This block runs after the auth-mode check and sets divider1 in both branches, so it
        // decides the divider's final visibility.
        if (mIsVrMode || mIsTransCodeMode) {
            mMenuPopWindowView.findViewById(R.id.shortcut_button).setVisibility(View.GONE);
            mMenuPopWindowView.findViewById(R.id.to_url_btn).setVisibility(View.VISIBLE);
            mMenuPopWindowView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        } else {
            mMenuPopWindowView.findViewById(R.id.shortcut_button).setVisibility(View.VISIBLE);
            mMenuPopWindowView.findViewById(R.id.to_url_btn).setVisibility(View.GONE);
            mMenuPopWindowView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        }

        // There is no else branch because the view is freshly inflated with the report item
        // visible.
        if (mBookInfo.isLocalNovel()) {
            mMenuPopWindowView.findViewById(R.id.error_report_button).setVisibility(View.GONE);
        }

        // 书架
        mMenuPopWindowView.findViewById(R.id.bookrack_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The checks run in this order, so transcode mode is logged before auth or
                        // free mode. Only the default path also sends the Umeng event.
                        if (statTrasmode) {
                            DataSend.sendLogPair("47", "188");
                        } else if (mIsAuthMode) {
                            DataSend.sendLogPair("47", "227");
                        } else if (mIsFreeMode) {
                            DataSend.sendLogPair("47", "232");
                        } else {
                            DataSend.sendLogPair("47", "35");
                            UmengStat.onEvent("book_readpage_shelf_click");
                        }
                        goBookrack = true;
                        checkAdd2BookRackOrAddShortcut();
                    }
                }
        );
        // 详情
        mMenuPopWindowView.findViewById(R.id.to_detail_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAuthMode) {
                    DataSend.sendLogPair("47", "225");
                }
                NovelUtils.startNovelWebView(mContext, mBookInfo.getId(), 7);
                hideMenuPop();
            }
        });
        // 快捷方式
        mMenuPopWindowView.findViewById(R.id.shortcut_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        if (mIsAuthMode) {
                            DataSend.sendLogPair("47", "228");
                        } else if (mIsFreeMode) {
                            DataSend.sendLogPair("47", "233");
                        } else {
                            DataSend.sendLogPair("47", "49");
                            UmengStat.onEvent("book_readpage_more_shortcut");
                        }
                        // Online novels can always get a shortcut. Local novels can get one only
                        // when they are already in the bookrack.
                        if (!mBookInfo.isLocalNovel() || novelInBookRack(mBookInfo.getId())) {
                            ReaderUploadCmdUtils.createShortcut(mContext, mBookInfo);
                        } else {
                            ToastUtils.showToast(mContext, "请先将小说加入书架再使用此功能哦");
                        }
                        hideMenuPop();
                    }
                }
        );
        // 报错
        mMenuPopWindowView.findViewById(R.id.error_report_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        if (mIsAuthMode) {
                            DataSend.sendLogPair("47", "226");
                        } else if (mIsFreeMode) {
                            DataSend.sendLogPair("47", "231");
                        } else if (mIsTransCodeMode) {
                            DataSend.sendLogPair("47", "187");
                        }
                        ReportErrUtils.reportError(mContext, novelInBookRack(mBookInfo.getId()));
                        hideMenuPop();
                    }
                }
        );
        // 跳目标网页
        mMenuPopWindowView.findViewById(R.id.to_url_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View marg0) {
                        openSourceUrl();
                    }
                }
        );
        // 调试用
        mMenuPopWindowView.findViewById(R.id.show_error_dialog_for_debug_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View marg0) {
                        // 弹出错误提示框
                        showFailDialog(ReaderActivity.this, novelInBookRack(mBookInfo.getId()));
                    }
                }
        );
        return mMenuPopWindowView;
    }

    private Dialog mFailDlg;

    /**
     * 章节内容出错时的提示对话框
     */
    public void showFailDialog(final Activity activity, final boolean inBookRack) {
        // No dialog is shown for an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Only one failure dialog is shown at a time. A second call while it is visible does
        // nothing.
        if (mFailDlg != null && mFailDlg.isShowing()) {
            return;
        }

        // The dialog is built only when the shared chapter state holds a book. Otherwise the call
        // shows nothing. Stats use mBookInfo, while the search terms come from this book.
        final NovelItem novel = NovelChapterState.getInstance().getBook();
        if (novel != null) {
            DataSend.sendLogWithValue("47", "261",
                    NovelStatsReporter.getReportType(mBookInfo));
            // Loc 4 uses CustomDialog3 and every other loc uses CustomDialog6. The same test
            // before show() decides the cast, so the two checks must stay identical.
            if (4 != mBookInfo.getLoc()) {
                mFailDlg = new CustomDialog6(activity);
            } else {
                mFailDlg = new CustomDialog3(activity);
            }
            mFailDlg.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mFailDlg.dismiss();
                            if (novel.isTransCodeNovel()) {
                                DataSend.sendLogPair("47", "171");
                            } else {
                                DataSend.sendLogPair("47", "167");
                            }
                        }
                    }
            );

            DialogStateListener callback = new DialogStateListener() {

                @Override
                public void onShow() {
                    // 点了原网页
                    DataSend.sendLogWithValue("47", "262",
                            NovelStatsReporter.getReportType(mBookInfo));

                    openSourceUrl();
                }

                @Override
                public void onDismiss() {
                    mFailDlg.dismiss();
                    // 点了报错
                    DataSend.sendLogWithValue("47", "264",
                            NovelStatsReporter.getReportType(mBookInfo));
                    ReportErrUtils.reportError(activity, inBookRack);
                }

                @Override
                public void onCancel() {
                    mFailDlg.dismiss();
                    if (novel.isTransCodeNovel()) {
                        if (!TransCodeManager.isNovelItemValid(novel)) {
                            NovelSuggestionActivity.startActivity(activity, 0);
                        } else {
                            // The query is the name and author joined by "+", appended directly to
                            // the search URL.
                            SogouSearchActivity.openUrl(activity, SogouConstants.searchListUrlAlt + novel.getName() + "+" + novel.getAuthor(), 27);
                        }
                    } else {
                        SogouSearchActivity.openUrl(activity, SogouConstants.searchListUrl + novel.getName() + "+" + novel.getAuthor(), 27);
                    }
                    DataSend.sendLogWithValue("47", "263",
                            NovelStatsReporter.getReportType(mBookInfo));
                    // The reader is finished after the new page starts, so back does not return to
                    // the broken chapter.
                    activity.finish();
                }
            };
            if (4 != mBookInfo.getLoc()) {
                ((CustomDialog6) mFailDlg).show("章节内容出错了，建议选择其他方式继续阅读",
                        "回原网页", "更换网站", "章节报错", callback);
            } else {
                ((CustomDialog3) mFailDlg).show("章节内容出错了，建议选择其他方式继续阅读",
                        null, null, "章节报错", "更换网站", callback);
            }
        }

    }

    private void share() {
        hidePop();
        NovelShareSchemeBean novelBean = new NovelShareSchemeBean();
        novelBean.setId(mBookInfo.getId());
        // Loc 0 is shared by its md value. Every other loc is shared as loc 4, with the VR flag
        // set when getIsFreeVr() is 1.
        if (mBookInfo.getLoc() == 0) {
            novelBean.setMd(mBookInfo.getBookMd());
        } else {
            novelBean.setLoc(4);
            novelBean.setIsvr(1 == mBookInfo.getIsFreeVr());
        }

        // Stats branch on the book's own loc, not on the loc written into the share bean.
        if (4 == mBookInfo.getLoc()) {
            DataSend.sendLogPair("47", "139");
        } else if (mIsFreeMode) {
            if (mBookInfo.getIsFreeVr() == 1) {
                DataSend.sendLogPair("47", "141");
            } else {
                DataSend.sendLogPair("47", "140");
            }
        }

        // Share failures are ignored.
        NovelShareHelper.getInstance().share(this, novelBean, new NovelShareHelper.ShareCallback() {
            @Override
            public void onFailed() {
            }
        });
    }

    /*
     * 初始化添加快捷方式吧气泡窗口
     */
    private void initShortcutBubbleWindow() {
        mAddShortcutBubbleView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.reader_pop_add_shortcut, null);
        mAddShortcutBubbleView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch hides only the bubble's content view. The popup window itself stays open
                // until it is dismissed.
                mAddShortcutBubbleView.setVisibility(View.GONE);
                return true;
            }
        });
        mAddShortCutBubbleWindow = new SogouPopupWindow(mAddShortcutBubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAddShortCutBubbleWindow.setBackgroundDrawable(new BitmapDrawable());
        mAddShortCutBubbleWindow.update();
        mAddShortCutBubbleWindow.setTouchable(true);
        mAddShortCutBubbleWindow.setFocusable(true);
        mAddShortCutBubbleWindow.setOutsideTouchable(true);
        initRawView(mAddShortcutBubbleView);
    }

    private void initRawView(View view) {
        popRaw = (ImageView) view.findViewById(R.id.read_pop_raw);
        layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // This centres the arrow under the "more" button. For example, a 120 px
                        // button and 7 dp = 21 px at density 3 give 60 - 21 = 39 px. The listener
                        // removes itself after its first run.
                        int rawMargin = (more.getWidth() / 2) - ScreenUtils.dp2px(7);
                        LinearLayout.LayoutParams rawParams = (LinearLayout.LayoutParams) popRaw.getLayoutParams();
                        rawParams.rightMargin = rawMargin;
                        popRaw.setLayoutParams(rawParams);

                        layoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
    }

    /**
     * Start the download animation.
     */
    private void startDownloadAnimation() {
        // The animation repeats forever, so hasEnded() stays false while it runs. Repeated calls
        // are then no-ops until it has ended.
        if (mDownloadAnimation == null || mDownloadAnimation.hasEnded()) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("reader-ani", "startDownloadAnimation");
            }
            // The icon moves vertically from -5 px to +5 px over one second, then jumps back to
            // the start because the repeat mode is RESTART.
            mDownloadAnimation = new TranslateAnimation(0.0f, 0.0f, -5.0f, 5.0f);
            mDownloadAnimation.setDuration(1000);
            mDownloadAnimation.setRepeatCount(-1);
            mDownloadAnimation.setRepeatMode(Animation.RESTART);
            mDownloadAnimation.setAnimationListener(mAnimationListener);
            mDownloadAnimationView.clearAnimation();
            mDownloadAnimationView.setAnimation(mDownloadAnimation);
            mDownloadAnimation.start();
        }
    }

    /**
     * Stop the download animation.
     */
    private void stopDownloadAnimation() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("reader-ani", "stopDownloadAnimation");
        }
        // The animation view may be null here, so it is checked first.
        if (mDownloadAnimationView != null) {
            mDownloadAnimationView.clearAnimation();
        }
    }


    /**
     * Only the container that matches the current pop view's id is hidden. Any other id is
     * ignored.
     */
    private void hideCurrentPopView() {
        if (mCurrentPopView != null) {
            switch (mCurrentPopView.getId()) {
                case R.id.switch_chapter_container:
                    mChapterSwitchView.setVisibility(View.GONE);
                    break;
                case R.id.reader_settings_container:
                    mSettingsButton.setSelected(false);
                    mReaderSettingsContainer.setVisibility(View.GONE);
                    break;
                case R.id.reader_download_container:
                    mDownloadPopView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    private void setPageMode(final int id) {
        // pageMode must already be 0, 1 or 2. An unmatched id leaves pageMode unchanged, so the
        // same button is selected again.
        mPageModeButtons[pageMode].setSelected(false);
        switch (id) {
            case R.id.pagemode_chain_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "205");
                } else {
                    DataSend.sendLogPair("47", "152");
                }
                pageMode = 0;
                break;
            case R.id.pagemode_newspaper_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "206");
                } else {
                    DataSend.sendLogPair("47", "153");
                }
                pageMode = 1;
                break;
            case R.id.pagemode_no_button:
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "208");
                } else {
                    DataSend.sendLogPair("47", "154");
                }
                pageMode = 2;
                break;
        }
        mPageModeButtons[pageMode].setSelected(true);
        mPageWidget.setPageMode(pageMode);
        // The chosen page mode is saved under "pageMode" with apply(), which writes
        // asynchronously.
        editor.putInt("pageMode", pageMode).apply();
    }

    private void setTtsMode(final int id) {
        // ttsMode must already be 0 to 4. An unmatched id keeps the current voice selected.
        mTtsButtons[ttsMode].setSelected(false);
        switch (id) {
            case R.id.zhineng_btn:
                DataSend.sendLogPair("47", "138");
                ttsMode = 0;
                break;
            case R.id.nvsheng_btn:
                DataSend.sendLogPair("47", "128");
                ttsMode = 1;
                break;
            case R.id.nansheng_btn:
                DataSend.sendLogPair("47", "129");
                ttsMode = 2;
                break;
            case R.id.luoli_btn:
                DataSend.sendLogPair("47", "130");
                ttsMode = 3;
                break;
            case R.id.wangzai_btn:
                DataSend.sendLogPair("47", "131");
                ttsMode = 4;
                break;
        }
        mTtsButtons[ttsMode].setSelected(true);
    }

}

package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.reader.adapter.NovelSourceListAdapter;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelSourceInfo;
import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.reader.storage.NovelChangeSourceTable;
import com.evrovan.reader.transcode.ReportErrUtils;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.reader.utils.StatusBarUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.translator.core.TranslateException;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import java.util.ArrayList;

/**
 * 阅读器入口页
 */
@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements Handler.Callback, OnClickListener, ReaderListener {

    private int mReadPageCount = 0;
    private boolean menuPopWindowInit;
    private Context mContext = null;
    private PageWidget mPageWidget;
    private Boolean isPopShowing = false;
    private ImageView mAddBtn;
    private boolean addBtnShown;
    private LinearLayout mChangeSourceListViewContainer;
    private boolean mChangeSourceListShowing;
    private TextView mOpenSourceUrlBtn;
    private TextView mReportErrorBtn;
    private SharedPreferences.Editor editor;
    private View mGuideView;
    private int mStatusBarHeight;
    private boolean isLandScape;
    private View cachePromptView;
    private PopupWindow cachePromptWindow;
    private CustomDialog2 mDownloadConfirmDlg;
    private NovelSourceItem mCurrentSourceItem = new NovelSourceItem();

    private ListView mSourceListView;
    private NovelSourceListAdapter mSourceListAdapter;
    private ArrayList<NovelSourceItem> mSourceList;
    private ReaderDownloadService mReaderDownloadService;
    private LinearLayout mChapterSwitchView;
    private View mLoadingView;
    private TextView mLoadingViewText;
    private RecyclingImageView mConfigView;
    private View mTopView;
    private View mBottomSettingsView;
    private SeekBar mChapterSwitchSeekBar;
    private TextView mPreChapterButton;
    private TextView mNextChapterButton;
    private TextView mChangeSourceBtn;
    private View mCurrentPopView;

    /**
     * The index is volatile so writes are visible to threads other than the one that made them.
     */
    private volatile int mChapterIndex;
    private int mChapterSeekProgress;

    private boolean chapterDownloading;
    private NovelChapterState mBookInfoHolder;
    //获取的书籍完整信息
    private NovelItem mBookInfo;
    private ArrayList<FreeChapterItem> mFreeChapterList;
    private boolean mIsAuthMode;
    private boolean mIsTransCodeMode;
    private TransCodeManager mTranscodeManager;
    private boolean statTrasmode;
    private boolean openChapterFromChangeSource;
    View nightModeMask;
    private int mDownloadCount = 0;

    public interface ReaderActionListener {
        void onSuccess();

        void onFailure();
    }

    public void hideReaderControlPanel() {
        if (DebugLog.DEBUG) {
            DebugLog.log("ReaderActivity", "hideReaderControlPanel: ");
        }
        // Hiding the panel restores immersive mode for the current orientation.
        StatusBarUtils.setImmersiveMode((Activity) mContext, isLandScape);
        hideCurrentPopView();
        if (mCurrentPopView != null) {
            mCurrentPopView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottombar_dismiss));
        }
        // The dismiss animation plays only if the view was visible, so hiding an already hidden
        // panel does not replay it.
        if (mBottomSettingsView.getVisibility() == View.VISIBLE) {
            mBottomSettingsView.setVisibility(View.GONE);
            mBottomSettingsView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottombar_dismiss));
        }
        isPopShowing = false;
        hideTopView();
        hideCachePromptWindow();
        checkShowAddBtn(false);
    }

    /**
     * show 为 true 且书未加入书架时显示加号按钮，否则隐藏
     */
    private void checkShowAddBtn(boolean show) {
        // mBookInfo is read only when show is true. A call with false just hides the button.
        if (show && !novelInBookRack(mBookInfo.getId())) {
            if (statTrasmode)
                DataSend.sendLogPair("47", "190");
            ViewUtils.setVisible(mAddBtn, true);
            // The exposure report for the add button is sent once per activity instance, however
            // often the button is shown again.
            if (!addBtnShown) {
                NovelStatsReporter.reportBookAction(mBookInfo, "99");//   加号按钮直接展示
                addBtnShown = true;
            }
        } else {
            ViewUtils.setVisible(mAddBtn, false);
        }
    }

    private void showTopView() {
        if (DebugLog.DEBUG) {
            DebugLog.log("ReaderActivity", "showTopView: ");
        }
        if (mImmersionBar != null) {
            mImmersionBar.a(false, 0.2f).a().b();
        }
        if (isLandScape && null != mImmersionBar) {
            mImmersionBar.a(R.color.bottom_settings_bg).b();
        }
        // The top bar is padded by the status bar height so its content sits below the status bar.
        mTopView.setPadding(0, mStatusBarHeight, 0, 0);
        mTopView.setVisibility(View.VISIBLE);
        mTopView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.topsearchbar_show));
        // The menu, TTS tips and shortcut bubble windows are created lazily on the first time the
        // top bar is shown, and never again afterwards.
        if (!menuPopWindowInit) {
            initMenuPopWindow();
            initTtsTipsWindow();
            initShortcutBubbleWindow();
            menuPopWindowInit = true;
        }
    }

    private void hideTopView() {
        if (DebugLog.DEBUG) {
            DebugLog.log("ReaderActivity", "hideTopView: ");
        }
        // Same guard as the bottom panel: only a visible top bar is hidden and animated.
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.setVisibility(View.GONE);
            mTopView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.topsearchbar_dismiss));
        }
    }

    private void showCachePrompt() {
        int xoff = ScreenUtils.dpToPx(20.0F);
        int yoff = ScreenUtils.dpToPx(36.0F);

        cachePromptView = getLayoutInflater().inflate(R.layout.download_notification, null);
        cachePromptWindow = new SogouPopupWindow(cachePromptView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cachePromptWindow.showAtLocation(mPageWidget, Gravity.BOTTOM | Gravity.RIGHT, xoff, yoff);
        // The flag is written asynchronously with apply, so a read right after may still see the
        // old value.
        editor.putBoolean("promptShown", true);
        editor.apply();

    }

    private void hideCachePromptWindow() {
        if ((cachePromptWindow != null) && cachePromptWindow.isShowing()) {
            cachePromptWindow.dismiss();
        }
    }

    /**
     * 初始化各种控件及相关事件
     */
    private void initView() {
        initNightModeDarkMask();
        initGuideView();
        // This must run before initChapterSwitchView, which looks up its views inside
        // mBottomSettingsView.
        initBottomSettingsView();
        initTopView();
        initVoiceSettingsView();
        initTTSDownloadView();
        initTTSDownloadFailedView();
        initChapterSwitchView();
        initSettingsPop();
        initDownloadPopView();
        initLoadingDialog();
        initSourceChangeView();
        initPayInfoView();
        initHotWordView();
    }

    private void initNightModeDarkMask() {
        nightModeMask = findViewById(R.id.night_mode_dark_mask);
        setManualBrightness();
    }

    private void initSettingsPop() {
        // The settings layout is chosen once, from the orientation known at init time.
        if (isLandScape) {
            initSettingsLandScape();
        } else {
            initSettingsPortrait();
        }
    }

    private void initSourceChangeView() {
        mChangeSourceListViewContainer = (LinearLayout) findViewById(R.id.source_list_container);
        mReportErrorBtn = (TextView) findViewById(R.id.btn_report_err);
        mReportErrorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "98");
                hideChangeSourceView();
                ReportErrUtils.reportError(mContext, novelInBookRack(mBookInfo.getId()));
            }
        });
        mOpenSourceUrlBtn = (TextView) findViewById(R.id.btn_open_novel_url);
        mOpenSourceUrlBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "97");
                DataSend.sendLogPair("47", "234");
                hideChangeSourceView();
                startSourcePageActivity();
            }
        });
        mChangeSourceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("47", "92");
                // The button toggles the panel. When the panel is closed it fetches the list,
                // which opens it; when open it closes it.
                if (!mChangeSourceListShowing) {
                    getSourceList();
                } else {
                    hideChangeSourceView();
                }
            }
        });
        mSourceListAdapter = new NovelSourceListAdapter(mContext);
        mSourceListView = (ListView) findViewById(R.id.source_list_view);
        mSourceListView.setAdapter(mSourceListAdapter);
        mSourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataSend.sendLogPair("47", "95");

                // Voice reading is stopped before the chosen source's chapter is opened.
                quitVoiceMode(false);
                openSourceChapter(position);
                hideChangeSourceView();
            }
        });
    }

    /**
     * 打开选中的源网页
     */
    private void openSourceChapter(int postion) {
        if (DebugLog.DEBUG) {
            DebugLog.log("ReaderActivity", "openSourceChapter: position = " + postion);
        }

        // 无网络时提示，不进行无谓的请求
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showNetworkErrorToast();
            return;
        }

        // Only positions inside the current source list are honoured. A larger position leaves the
        // current source unchanged and does nothing.
        if (postion < mSourceList.size()) {
            mCurrentSourceItem = mSourceList.get(postion);
            mBookInfoHolder.setSource(mCurrentSourceItem);

            // The cache is looked up with the MD5 of the source URL as key. A cached chapter opens
            // at once and the manual choice is saved for this chapter. Otherwise a download is
            // started.
            if (BookDownloadUtil.isChapterCached(mBookInfo, Md5Utils.md5String(mCurrentSourceItem.getUrl()),
                    mCurrentSourceItem.getUrl())) {
                //用户手动选择源，切章节的时候按手动选择的 源下载并记录本地
                NovelChangeSourceTable.saveItem(mBookInfoHolder.getFreeChapterCmd(mChapterIndex), mCurrentSourceItem);
                // The flag marks that the next open comes from a source change.
                openChapterFromChangeSource = true;
                openChapter(mChapterIndex, 0);
            } else {
                downloadNewChapter(34);
            }
        }
    }

    private void getSourceList() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            DataSend.sendLogPair("47", "93");
            showNetworkErrorToast();
            return;
        }
        HttpRequest.get(buildGetSourceUrl())
                .cancelByContext(mContext)
                .prepare()
                .setListener(new TransformCallback<Boolean>() {
                    @Override
                    public Boolean parse(HttpResponse2 response) {
                        return parseSources(response);
                    }

                    private Boolean parseSources(HttpResponse2<String> response) {
                        try {
                            NovelSourceInfo sInfo = GsonProvider.getGson().fromJson(
                                    response.getBody(), NovelSourceInfo.class);
                            // A ret of 0 counts as success, but parsing reports true only for a
                            // non-empty list. Any parse error is caught and reported as false.
                            if (sInfo.getRet() == 0) {
                                mSourceList = sInfo.getData();
                                if (mSourceList != null && mSourceList.size() > 0) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public void onParsed(HttpResponse2<String> response, Boolean result) {
                        // The source panel is opened even when no sources came back, so the "no
                        // more sources" toast appears with the panel visible.
                        showChangeSourceView();
                        if (mSourceList == null || mSourceList.size() == 0) {
                            ToastUtils.showToast(mContext, "没有更多源啦");
                            return;
                        }
                        for (NovelSourceItem item : mSourceList) {
                            if (item.getUrl().equals(mCurrentSourceItem.getUrl())) {
                                // The loop stops right after the removal. Continuing to iterate
                                // after removing from the list in a for-each loop would throw
                                // ConcurrentModificationException. Only the first entry whose URL
                                // matches the current source is dropped.
                                mSourceList.remove(item);
                                break;
                            }
                        }
                        mSourceListAdapter.setDate(mSourceList);
                        mSourceListAdapter.notifyDataSetChanged();
                        mSourceListView.smoothScrollToPosition(0);
                    }

                    @Override
                    public void onFailure(HttpResponse2<String> response) {
                        DebugLog.logError("ReaderActivity", "getSourceList onFail: ");
                        showNetworkErrorToast();
                    }
                });
    }

    private void showNetworkErrorToast() {
        // The toast is posted to the UI thread so this can be called from network callbacks on any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
            }
        });
    }

    private void showChangeSourceView() {
        DataSend.sendLogPair("47", "94");
        hideTTSDownloadFailView();
        hideTTSDownloadView();
        // The showing flag changes only together with a real visibility change, which keeps it in
        // step with the container.
        if (mChangeSourceListViewContainer != null && mChangeSourceListViewContainer.getVisibility() != View.VISIBLE) {
            mChangeSourceListViewContainer.setVisibility(View.VISIBLE);
            mChangeSourceListShowing = true;
        }
    }

    private void hideChangeSourceView() {
        // Hiding mirrors showing: the flag is cleared only when the container actually goes from
        // visible to gone.
        if (mChangeSourceListViewContainer != null && mChangeSourceListViewContainer.getVisibility() == View.VISIBLE) {
            mChangeSourceListViewContainer.setVisibility(View.GONE);
            mChangeSourceListShowing = false;
        }
    }


    private String buildGetSourceUrl() {
        StringBuilder builder = new StringBuilder("http://api.reader.example/api/aps/similar?");
        // The query is built from the currently selected source item, which starts as a new empty
        // item until a source is picked.
        builder.append("id=").append(mCurrentSourceItem.getId());
        builder.append("&md=").append(mCurrentSourceItem.getMd());
        builder.append("&cmd=").append(mCurrentSourceItem.getCmd());
        return builder.toString();
    }

    /**
     * 下载全部章节，弹出确认框
     */
    public void showDownloadConfirmDialog() {
        if (isFinishOrDestroy()) {
            return;
        }
        // Only one confirmation dialog at a time. While one is showing, a new call does nothing
        // instead of stacking another.
        if (mDownloadConfirmDlg == null || !mDownloadConfirmDlg.isShowing()) {
            mDownloadConfirmDlg = new CustomDialog2(mContext);
            mDownloadConfirmDlg.show1("缓存小说", "确定缓存至最新章节？", 0, "取消", "缓存", new DialogButtonListener() {
                @Override
                public void onLeftBtnClicked() {
                    mDownloadConfirmDlg.dismiss();
                }

                @Override
                public void onRightBtnClicked() {
                    mDownloadConfirmDlg.dismiss();
                    DataSend.sendLogPair("47", "30");
                    UmengStat.onEvent("book_readpage_cache_confirm");
                    mDownloadCount = getChapterListSize();
                    // The batch download starts at the chapter after the one being read. With
                    // mChapterIndex 4 it starts at 5, and the count passed is the full chapter
                    // list size.
                    int lastDownloadPosition = mChapterIndex + 1;
                    //免费书缓存免费章节处理
                    if (CardDbAdapter.getInstance(mContext).getAllCached(mBookInfo.getId()) == 1) {
                        ToastUtils.showToast(mContext, R.string.pre_download_succ);
                        return;
                    }
                    // Only books on the shelf are downloaded directly. Other books go through
                    // sendAddCmd instead.
                    if (ReaderActivity.this.novelInBookRack(mBookInfo.getId())) {
                        if (mReaderDownloadService != null) {
                            mReaderDownloadService.downloadBook(mBookInfo, mFreeChapterList, lastDownloadPosition, mDownloadCount, true);
                        }
                        mReadPageCount = mReadPageCount + 2;
                    } else {
                        sendAddCmd(false, true, false, false);
                    }
                }
            });
        }
    }

    private void initLoadingDialog() {
        mLoadingView = findViewById(R.id.reader_loading_view);
        // The message view is looked up inside the loading view with an id from the video module's
        // resources.
        mLoadingViewText = (TextView) mLoadingView.findViewById(com.video.R.id.message);
        mLoadingViewText.setText("努力转码中");
    }

    private void initChapterSwitchView() {
        mChapterSwitchView = (LinearLayout) mBottomSettingsView.findViewById(R.id.switch_chapter_container);
        initConfigView();
        mPreChapterButton = (TextView) mChapterSwitchView.findViewById(R.id.pre_chapter_button);
        mPreChapterButton.setOnClickListener(this);
        mNextChapterButton = (TextView) mChapterSwitchView.findViewById(R.id.next_chapter_button);
        mNextChapterButton.setOnClickListener(this);
        mChapterSwitchSeekBar = (SeekBar) mChapterSwitchView.findViewById(R.id.chapter_seek_bar);
        // The bar's maximum is the last chapter index, e.g. 120 chapters give a range of 0..119.
        // An empty list sets the maximum to -1.
        mChapterSwitchSeekBar.setMax(getChapterListSize() - 1);
        mChapterSwitchSeekBar.setProgress(mChapterIndex);
        if (mIsTransCodeMode) {
            mChapterSwitchSeekBar.setVisibility(View.GONE);
        } else {
            mChapterSwitchSeekBar.setVisibility(View.VISIBLE);
        }
        mChapterSwitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 如果是用户改变的进度条则跟新进度
                if (fromUser && getChapterListSize() > 0) {
                    mChapterSeekProgress = progress;
                    String chapterName = mBookInfoHolder.getChapterName2(progress);
                    showSwitchChapterToast(progress + 1, chapterName);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Seeks are ignored while a chapter download is running or when the chapter
                    // list is empty. Any exception while opening is caught and only printed, so
                    // the bar can be left where the user dropped it.
                    if (!chapterDownloading && getChapterListSize() > 0) {
                        mReadPageCount = mReadPageCount + 2;
                        clearSwipeFlags();
                        //转码小说处理
                        if (mIsTransCodeMode) {
                            seekForTransCode();
                        } else if (BookDownloadUtil.isChapterCached(mBookInfo, mBookInfoHolder.getNavigationKey(mChapterSeekProgress), mBookInfoHolder.getNextChapterUrl(mChapterSeekProgress))) {
                            //没有转码，且章节已经下载好了
                            mChapterIndex = mChapterSeekProgress;
                            openChapter(mChapterIndex, 0);
                            downloadFreeNovelChaptersBackground();
                        } else {
                            // A download starts only when a network is connected. Either way the
                            // bar is reset below.
                            if (BookDownloadUtil.checkNetworkConnected()) {
                                downloadNewChapter(30);
                            }
                            if (mIsAuthMode) {
                                // In auth mode the index moves to the sought chapter before the
                                // bar is reset. Otherwise the bar snaps back to the chapter still
                                // open, even after a download was started.
                                mChapterIndex = mChapterSeekProgress;
                            }
                            mChapterSwitchSeekBar.setProgress(mChapterIndex);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initConfigView() {
        mConfigView = (RecyclingImageView) mChapterSwitchView.findViewById(R.id.img_config);
        final NovelInfoDataManager.NovelBannerBean banner = NovelInfoDataManager.getInstance().getReaderBanner();
        // Without a banner the config image stays hidden. The exposure log and click handler are
        // set up only when a banner exists.
        if (banner == null) {
            mConfigView.setVisibility(View.GONE);
        } else {
            DataSend.sendLogPair("47", "247");
            mConfigView.setVisibility(View.VISIBLE);
            mConfigView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataSend.sendLogPair("47", "248");
                    NovelInfoDataManager.getInstance().handleEntranceClick(mContext, banner.getTo_type(), banner.getTo_url());
                }
            });

            ImageCache.create(banner.getImg_url())
                    .error(R.drawable.reader_config_err)
                    .reset(mConfigView);
        }
    }

    /**
     * 转码失败或异常状态的处理方式汇总
     */
    private void dealTransCodErr(TranslateException e) {
        //转码报错都要做静音切屏
        checkQuitVoiceMode();
        // Every branch below runs after voice mode has been checked and quit. Reason -1 and -8
        // both fall through to the timeout toast, -9 shows the no-network toast, and any other
        // value except -6 opens the failure dialog and logs the current URL.
        if (e.reason == -6) {
            if (mTranscodeManager.isLoadingPrev()) {
                ToastUtils.showToast(mContext, mTranscodeManager.isLoadingPrev() ? R.string.reader_trans_allready_first_page : R.string.reader_trans_allready_last_page);
            } else {
                goToRecommendPage();
            }

        } else if (-1 != e.reason && -8 != e.reason) {
            if (-9 == e.reason) {
                ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
            } else {
                showFailDialog(this, novelInBookRack(mBookInfo.getId()));
                DataSend.sendLogWithType("46", "66", mTranscodeManager.getCurrentUrl());
                ToastUtils.showToast(mContext, R.string.reader_trans_load_text_fail);
            }
        } else {
            ToastUtils.showToast(mContext, R.string.novel_download_timeout_err);
        }
    }

    private void initGuideView() {
        mGuideView = findViewById(R.id.guide_page);
        mGuideView.setOnClickListener(this);
        // The guide is shown when the preference has never been written. This method only ever
        // makes it visible.
        if (ReaderPrefs.getInstance().getBoolean("showGuide", true)) {
            mGuideView.setVisibility(View.VISIBLE);
        }
    }
}

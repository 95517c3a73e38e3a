package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.MarqueeTextView;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.reader.font.FontSettings;
import com.evrovan.reader.font.NovelFontActivity;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements
        Handler.Callback, View.OnClickListener, ReaderListener {

    private View mTopView;
    private View mBottomSettingsView, mReaderSettingsContainer;
    private ImageView mBackButton, mShareBtn;
    private ImageView more;
    private TextView mFontBtn;
    private TextView mChangeSourceBtn, mVolumeControlButton;
    private LinearLayout mDotContainer, bgButtonContainer;

    private boolean volumeKeyControl;


    private boolean isLandScape;
    private boolean isDownChapter;


    private boolean mIsFreeMode, mIsAuthMode;

    private boolean mIsLocalMode;

    private View mBuyButton;
    private View layoutExchangeContainer;

    private CheckBox cbAutoBuy, cbAutoExchange;

    private View redDot;


    private boolean mIsVrMode, statTrasmode, openChapterFromChangeSource;
    private String mSourceText;

    private Boolean isNightMode = false;

    private ArrayList pageViews;
    private SettingsPagerAdapter mPageAdapter;

    private static final int NUM_PAGES = 2;
    private ImageView[] dotImageViews = new ImageView[NUM_PAGES];
    private ImageView dotImageView;

    private boolean minFontFlag, maxFontFlag;

    private ImageView mLargerFontButton;
    private ImageView mSmallerFontButton;

    private int light;//屏幕亮度
    private ImageView mSmallLightView;
    private ImageView mBigLightView;
    private SeekBar mBrightnessSeekBar;
    private int from;
    private RadioButton mRadioDownload10,
            mRadioDownload100,
            mRadioDownload500,
            mRadioDownload1000,
            mRadioDownloadFollowup;

    private LinearLayout mDownloadPopView;//下载弹出框布局


    private View mTTSDownloadView;
    private ProgressBar mTTSDownloadProgressbar;

    private DisplayMetrics mDisplayMetrics;

    private com.evrovan.reader.transcode.TransCodeManager mTranscodeManager;

    private boolean mIsTransCodeMode;

    private int mCheckFailIndex;                    // 记录失败chapter的索引
    private  CustomDialog2 mLoginGuideDlg;
    private int loginFromId;
    private MarqueeTextView mVrSourceUrl;
    private  ImageView mTtsBtn;
    private Context mContext = null;
    private NovelSourceItem  mCurrentSourceItem = new NovelSourceItem();
    private NovelItem mBookInfo;
    private NovelChapterState mBookInfoHolder;
    private String mChapterUrl;
    private PageController mPageController;

    /**
     * 判断当前章节内容是否无效
     *
     * @return 章节状态已记录或正文含未抓到的提示时返回true，否则返回false
     */
    private boolean isInValidContent() {
        boolean succMsg = false;
        String url = "";
        // Reading this flag also clears it, so only the first check after a source change uses the
        // new source's URL; later checks fall back to the free chapter at mCheckFailIndex.
        if (openChapterFromChangeSource) {
            url = mCurrentSourceItem.getUrl();
            openChapterFromChangeSource = false;
        } else
            url = mBookInfoHolder.getFreeChapterUrl(mCheckFailIndex);

        // A recorded chapter status counts as invalid on its own; the page text is examined only
        // when no status exists for this book and URL.
        if (BookDownloadUtil.isChapterStatusExists(mBookInfo.getId(), url)) {
            succMsg = true;
        } else {
            String text = mPageController.getPageText();
            // Empty or missing page text is treated as valid, not as a failed fetch.
            succMsg = !TextUtils.isEmpty(text) && text.contains("这章内容没有抓到");
        }

        return succMsg;
    }

    /**
     * 检查当前章节是否有效（缓存或者服务端请求都有可能）
     * <p/>
     * 如果无效，弹框提示用户, 或者重新请求
     */

    public void checkContent() {
        // A downloaded chapter gets a dialog, and the flag is cleared whether or not the content
        // was invalid, so the dialog shows at most once per download.
        if (isDownChapter) { // 被下载
            if (isInValidContent())
                showFailDialog(this, novelInBookRack(NovelChapterState.getInstance().getBook().getId()));
            isDownChapter = false;
        } else { // 单章
            // A single chapter is re-requested only when it is invalid and the network is up;
            // offline, nothing happens.
            if (isInValidContent() && NetworkUtils.isNetworkAvailable(mContext))
                downloadNewChapter(36);
        }
    }

    private void initVolumeCtrlBtn() {
        mVolumeControlButton = (TextView) mReaderSettingsContainer.findViewById(R.id.volume_page_control);
        mVolumeControlButton.setOnClickListener(this);
        setVolumeControlButtonUI(volumeKeyControl);
    }

    public boolean isVolumeControl() {
        return volumeKeyControl;
    }

    //初始化横竖屏样式
    private void initLandScapeBtn(final boolean isLandScape2) {
        final RelativeLayout landBtnLayout = (RelativeLayout) findViewById(R.id.land_btn);
        TextView landBtnText = (TextView) findViewById(R.id.land_text);
        // The red dot is looked up and shown only in portrait, and it stays visible until the
        // preference is set on the first click.
        if (!isLandScape) {
            redDot = (View) findViewById(R.id.ret_dot_land_btn);
            if (ReaderPrefs.getInstance().getBoolean("show_red_dot_landscape", false) == false) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }

        // The parameter, not the field, picks the label and the orientation the click switches to.
        if (isLandScape2) {
            landBtnText.setText("横屏阅读");
        } else {
            landBtnText.setText("竖屏阅读");
        }

        // Screens narrower than 480 pixels hide the button; INVISIBLE keeps its space in the
        // layout.
        if (mDisplayMetrics.widthPixels < 480) {
            landBtnLayout.setVisibility(View.INVISIBLE);
        } else {
            landBtnLayout.setVisibility(View.VISIBLE);
        }

        landBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(statTrasmode){
                    DataSend.sendLogPair("47", "203");
                }
                if(redDot.getVisibility() == View.VISIBLE){
                    ReaderPrefs.getInstance().putBoolean("show_red_dot_landscape",true);
                    redDot.setVisibility(View.GONE);
                }
                setOrientation(isLandScape2);
            }
        });
    }

    /**
     * 初始化设置界面的点击事件
     */
    private void initSettingsLandScape() {//初始横屏界面

        mReaderSettingsContainer = findViewById(R.id.reader_settings_container);

        // Consumes every touch so taps on the panel never reach the reading page underneath.
        mReaderSettingsContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initFont(); //初始化字体

        // Needs mReaderSettingsContainer assigned above, since the seek bar and icons are looked
        // up inside it.
        initBrightnessSeekBar();//初始化亮度

        bgButtonContainer = (LinearLayout) findViewById(R.id.bgbutton_container);
        // Reached only by touches that no child button consumed; returning true keeps them from
        // passing further.
        bgButtonContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isNightMode)  // 在夜间模式下点击背景提示语
                    ToastUtils.showToast(mContext , R.string.cannot_change_background_in_light_mode);

                return true;
            }
        });


        initThemeButtons();//选择白天还是黑夜
        setDefaultTheme(isLandScape);
        initLandScapeBtn(false);//选择横竖屏按钮
        initPageModeButtons();//初始化翻页按钮

        initTtsButtons(true);//初始化语音按钮


        // Also looks its button up inside mReaderSettingsContainer.
        initVolumeCtrlBtn();//初始化音量键控制按钮


        initSwitcher();//初始化自动购买,自动兑换的开关


        initFontSettingsBtn(); // 初始化字体设置按钮
    }


    //字体设置
    private void initFontSettingsBtn() {
        mFontBtn = (TextView) findViewById(R.id.font_setting);
        setFontBtnText();
        mFontBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startFontActivity();
            }
        });
        View fontSettingContainer = findViewById(R.id.font_setting_container);
        fontSettingContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startFontActivity();
            }
        });
    }

    // 显示当前所选字体的名称
    private void setFontBtnText() {
        // The current font index must lie within sFontNameChinese, or this throws.
        mFontBtn.setText("字体设置:" + NovelFontActivity.sFontNameChinese[FontSettings.getCurrentFontIndex()]);
    }

    //初始化自动购买,自动兑换的开关
    private void initSwitcher() {
        View switcherView = findViewById(R.id.reader_settings_swticher_container);
        cbAutoBuy = (CheckBox) findViewById(R.id.cb_auto_buy);
        boolean isChecked = ReaderPrefs.getInstance().getBoolean("is_auto_buy", false);
        cbAutoBuy.setChecked(isChecked);
        cbAutoBuy.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When logged out the touch is consumed, so the box never toggles; loginFromId
                // records which switch started the login.
                boolean result = false;
                if (!LoginManager.getInstance().isLoggedIn()) {//没有登录,点击登录弹出框
                    loginFromId = R.id.cb_is_auto_buy_switcher;
                    showLoginGuideDialog();
                    result = true;
                }
                return result;
            }
        });
        cbAutoBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Auto-buy logs "true" or "false", while auto-exchange below logs "1" or "2".
                DataSend.sendLogWithValue("62", "4", isChecked + "");
                ReaderPrefs.getInstance().putBoolean("is_auto_buy", isChecked);
            }
        });

        layoutExchangeContainer = findViewById(R.id.layout_exchange_container);
        if (NovelInfoDataManager.isExchangeCreditsEnabled()) {
            layoutExchangeContainer.setVisibility(View.VISIBLE);
        } else {
            layoutExchangeContainer.setVisibility(View.GONE);
        }

        cbAutoExchange = (CheckBox) findViewById(R.id.cb_exchange);
        boolean isAutoExchange2 = ReaderPrefs.isAutoExchangeSodou();
        cbAutoExchange.setChecked(isAutoExchange2);
        cbAutoExchange.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (!LoginManager.getInstance().isLoggedIn()) {//没有登录,点击登录弹出框
                    loginFromId = R.id.cb_is_auto_exchange_switcher;
                    showLoginGuideDialog();
                    result = true;
                }
                return result;
            }
        });
        cbAutoExchange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataSend.sendLogWithValue("47", "155", (isChecked ? "1" : "2"));
                ReaderPrefs.getInstance().putBoolean("is_auto_exchange_sodou", isChecked);
            }
        });

        // Shown only when getLoc() is non-zero; INVISIBLE keeps the row's space.
        if (mBookInfo.getLoc() != 0)//判断阅读的是否是免费状态
            switcherView.setVisibility(View.VISIBLE);
        else
            switcherView.setVisibility(View.INVISIBLE);

    }


    private void showLoginGuideDialog() {
        // No dialog on a finishing activity, and no second one while one is already showing.
        if (!isFinishOrDestroy() && (mLoginGuideDlg == null || !mLoginGuideDlg.isShowing())) {
            mLoginGuideDlg = new CustomDialog2(mContext);
            mLoginGuideDlg.setCanceledOnTouchOutside(false);
            mLoginGuideDlg.show1("该功能需要登录后才能使用", null, 0, "取消", "立即登录", new DialogButtonListener() {

                @Override
                public void onLeftBtnClicked() {
                    // Cancelling clears the pending switch so a later login does not act on it.
                    loginFromId = -1;
                    mLoginGuideDlg.dismiss();
                }

                @Override
                public void onRightBtnClicked() {
                    login(1);
                    mLoginGuideDlg.dismiss();
                }
            });
        }
    }

    private void login(int id) {
        // The observer is enabled before the login starts, so the result is not missed.
        enableLoginObserver();
        LoginManager.getInstance().loginFromActivity(this, id);
    }


    private void initSettingsPortrait() {//初始竖屏界面

        mReaderSettingsContainer = findViewById(R.id.reader_settings_container);
        // Must run before initDotContainer, which sizes the dots from pageViews.
        initViewPager();
        initDotContainer();
    }

    private void initDotContainer() {
        mDotContainer = (LinearLayout) findViewById(R.id.reader_dot_container);
        // pageViews may hold at most NUM_PAGES (2) views, the length of dotImageViews, or the
        // store below overflows.
        for (int i = 0; i < pageViews.size(); i++) {
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            margin.setMargins(8, 0, 0, 0);
            //将点同光标放入到容器中
            dotImageView = new ImageView(mContext);
            // Sizes and margins are raw pixels, not dp, so the dots look smaller on denser
            // screens.
            dotImageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
            dotImageViews[i] = dotImageView;
            // The first dot starts highlighted to match the pager opening on page 0.
            if (i == 0) {
                dotImageViews[i].setBackgroundResource(R.drawable.switcher_pic02);
            } else {
                dotImageViews[i]
                        .setBackgroundResource(R.drawable.switcher_pic01);
            }


            mDotContainer.addView(dotImageViews[i], margin);
        }
    }

    private void initViewPager() {

        ViewPager mViewPager = (ViewPager) findViewById(R.id.reader_view_pager);

        pageViews = new ArrayList();
        pageViews.add(LayoutInflater.from(this).inflate(
                R.layout.reader_settings_page1, null));
        pageViews.add(LayoutInflater.from(this).inflate(
                R.layout.reader_settings_page2, null));

        mPageAdapter = new SettingsPagerAdapter(pageViews);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Leaves the selected page's dot on switcher_pic02 and every other dot on
                // switcher_pic01.
                for (int i = 0; i < dotImageViews.length; i++) {
                    dotImageViews[arg0]
                            .setBackgroundResource(R.drawable.switcher_pic02);
                    if (arg0 != i) {
                        dotImageViews[i]
                                .setBackgroundResource(R.drawable.switcher_pic01);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so this logs once each time the user
                // starts a swipe.
                if (arg0 == 1) {
                    DataSend.sendLogPair("47", "84");
                }
            }
        });
    }

    //初始化字体的大小箭头
    private void initFont() {
        mSmallerFontButton = (ImageView) findViewById(R.id.smaller_font);
        mSmallerFontButton.setOnClickListener(this);
        mLargerFontButton = (ImageView) findViewById(R.id.larger_font);
        mLargerFontButton.setOnClickListener(this);
        // At the smallest or largest size the matching arrow switches to its ic03 icon.
        if (minFontFlag) {
            mSmallerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_font_small_ic03));
        }
        if (maxFontFlag) {
            mLargerFontButton.setImageDrawable(getResources().getDrawable(R.drawable.novel_font_big_ic03));
        }
    }

    //初始下载弹出框
    private void initDownloadPopView() {

        // mBottomSettingsView must already be assigned, as the whole pop-up is looked up inside
        // it.
        mDownloadPopView = (LinearLayout) mBottomSettingsView.findViewById(R.id.reader_download_container);

        View startDownloadBtn = mDownloadPopView.findViewById(R.id.start_download_button);
        startDownloadBtn.setOnClickListener(this);

        mRadioDownload10 = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_10);
        mRadioDownload100 = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_100);
        mRadioDownload500 = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_500);
        mRadioDownload1000 = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_1000);
        mRadioDownloadFollowup = (RadioButton) mDownloadPopView.findViewById(R.id.radio_download_followup);

        // Below API 17 the radio buttons get an extra 28-pixel left padding.
        if (android.os.Build.VERSION.SDK_INT < 17) {//判断手机版本
            mRadioDownload10.setPadding(28, 0, 0, 0);
            mRadioDownload100.setPadding(28, 0, 0, 0);
            mRadioDownload500.setPadding(28, 0, 0, 0);
            mRadioDownload1000.setPadding(28, 0, 0, 0);
            mRadioDownloadFollowup.setPadding(28, 0, 0, 0);
        }

        mRadioDownload10.setOnClickListener(this);
        mRadioDownload100.setOnClickListener(this);
        mRadioDownload500.setOnClickListener(this);
        mRadioDownload1000.setOnClickListener(this);
        mRadioDownloadFollowup.setOnClickListener(this);


        mDownloadPopView.setOnTouchListener(new View.OnTouchListener() {//背景触屏事件屏蔽掉

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }


    private void setVolumeControlButtonUI(boolean isSelected) {
        if (isSelected) {
            mVolumeControlButton.setSelected(true);
        } else {
            mVolumeControlButton.setSelected(false);
        }
    }


    private void initBrightnessSeekBar() {
        mSmallLightView = (ImageView) mReaderSettingsContainer.findViewById(R.id.light_small);
        mBigLightView = (ImageView) mReaderSettingsContainer.findViewById(R.id.light_big);
        mBrightnessSeekBar = (SeekBar) mReaderSettingsContainer.findViewById(com.ralrorex.score.R.id.seek_bar);
        // Brightness runs from 0 to 70; the stored light value is shown as the starting position.
        mBrightnessSeekBar.setMax(70);
        mBrightnessSeekBar.setProgress(light);

        mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                DataSend.sendLogPair("47", "33");
                UmengStat.onEvent("book_readpage_light");
                // The value is saved to the night or day setting depending on the current mode, so
                // each mode keeps its own brightness.
                if (isNightMode) {
                    ReaderPrefs.setNightBright(light);
                } else {
                    ReaderPrefs.setDayBright(light);
                }
                // Restores the icons swapped in onStartTrackingTouch.
                mSmallLightView.setImageDrawable(getResources().getDrawable(R.drawable.novel_light_small_ic02));
                mBigLightView.setImageDrawable(getResources().getDrawable(R.drawable.novel_light_big_ic01));
            }


            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                mSmallLightView.setImageDrawable(getResources().getDrawable(R.drawable.novel_light_small_ic01));
                mBigLightView.setImageDrawable(getResources().getDrawable(R.drawable.novel_light_big_ic02));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags change brightness; setProgress(light) during init does not call
                // setManualBrightness.
                if (fromUser) {
                    light = mBrightnessSeekBar.getProgress();
                    setManualBrightness();
                }
            }
        });
    }


    /**
     * 初始化顶部设置栏
     */
    private void initTopView() {
        mTopView = (View) findViewById(R.id.top_settings_container);
        mBuyButton = mTopView.findViewById(R.id.buy_button);

        mChangeSourceBtn = (TextView) findViewById(R.id.btn_change_source);

        // In auth mode mVrSourceUrl is never assigned here, so it stays null.
        if (mIsAuthMode) {
            mBuyButton.setVisibility(View.VISIBLE);
            mBuyButton.setOnClickListener(this);

            mTopView.findViewById(R.id.btn_change_source).setVisibility(View.GONE);
            mTopView.findViewById(R.id.vr_url).setVisibility(View.GONE);
            // Books already added hide the buy button again.
            if (NovelUtils.isNovelAdded(mBookInfo)) {
                mBuyButton.setVisibility(View.GONE);
            }

        } else {
            if (mIsTransCodeMode) { // 转码源
                mVrSourceUrl = (MarqueeTextView) findViewById(R.id.vr_url);
                mVrSourceUrl.setVisibility(View.VISIBLE);
                mBuyButton.setVisibility(View.GONE);
                mChangeSourceBtn.setVisibility(View.GONE);
            } else {
                mBuyButton.setVisibility(View.GONE);
                mVrSourceUrl = (MarqueeTextView) findViewById(R.id.vr_url);
                // Outside free mode neither the source URL nor the change-source button is changed
                // here; the layout's own visibility applies.
                if (mIsFreeMode) {
                    if (mIsVrMode) { // vr源
                        mVrSourceUrl.setVisibility(View.VISIBLE);
                        mChangeSourceBtn.setVisibility(View.GONE);
                    } else { // 非vr源
                        mChangeSourceBtn.setVisibility(View.VISIBLE);
                        mVrSourceUrl.setVisibility(View.GONE);
                        mChangeSourceBtn.setText(mSourceText);
                    }
                }
            }
        }
        mBackButton = (ImageView) mTopView.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);
        more = (ImageView) mTopView.findViewById(R.id.more_button);
        more.setOnClickListener(this);

        mTtsBtn = (ImageView) mTopView.findViewById(R.id.voice_button);

        initShareBtn();
        mTtsBtn.setVisibility(View.VISIBLE);
        mTtsBtn.setOnClickListener(this);
    }

    private void initShareBtn() {
        mShareBtn = (ImageView) mTopView.findViewById(R.id.share_btn);
        // Local and trans-code books hide sharing; the click listener is still attached.
        if (mIsLocalMode || mIsTransCodeMode) {
            mShareBtn.setVisibility(View.GONE);
        } else {
            mShareBtn.setVisibility(View.VISIBLE);
        }

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statTrasmode) {
                    DataSend.sendLogPair("47", "185");

                }
                share();
            }
        });
    }

    private void openSourceUrl() {//统计后打开原网页并关闭阅读页
        // The trans-code statistic wins; the free-mode one is sent only when statTrasmode is
        // false.
        if (statTrasmode) {
            DataSend.sendLogPair("47", "189");
        } else if (mIsFreeMode) {
            DataSend.sendLogPair("47", "234");
        }
        String url;
        // Trans-code mode opens the manager's current URL rather than mChapterUrl.
        if (mIsTransCodeMode) {
            url = mTranscodeManager.getCurrentUrl();
        } else {
            url = mChapterUrl;
        }
        NovelWebViewActivity.startNovelWebViewActivity(mContext, url, 7);
        // The reader closes after the web page is started.
        finish();
    }

    private void initTTSDownloadView() {
        mTTSDownloadView = (View) findViewById(R.id.tts_download_progress_view);
        mTTSDownloadProgressbar = (ProgressBar) findViewById(R.id.tts_download_progressbar);
        // The bar shows real progress from 0 rather than an endless spinner.
        mTTSDownloadProgressbar.setIndeterminate(false);
        mTTSDownloadProgressbar.setProgress(0);

    }

}

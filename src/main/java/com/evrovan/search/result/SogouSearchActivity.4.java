package com.evrovan.search.result;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.JsonSyntaxException;
import com.evrovan.activity.immersionbar.StatusBarUtils;
import com.evrovan.api2.PingbackParams;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.MikEntryView;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.SogouTextView;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.reader.FavNovelListActivity;
import com.evrovan.reader.bean.FavNovelItem;
import com.evrovan.reader.bean.FavNovelVrItem;
import com.evrovan.reader.storage.FavNovelTable;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class SogouSearchActivity extends AbstractSearchActivity implements
        Handler.Callback,
        View.OnClickListener,
        LongClickDialog.OnLongClickItemListener,
        FloatWindowView.FloatWindowClickListener,
        SuggestionFragment.SuggestionCallback,
        ResultWebViewClient.PageEventListener,
        SearchSuggestionListener,
        PageSwitcherListener,
        TranslateBannerProvider,
        // 语音识别接口
        SpeechFragmentCallback {

    // bottom bar
    private View mBottomMenuBar;
    private SogouImageButton refreshBtn;
    private MikEntryView mBottomMikLayout;
    private MikEntryView mBottomFakeMikLayout;

    private GridView mNavigationView;
    private LinearLayout mNavigationViewContainer;
    private boolean mIsNavigationViewState;
    private ArrayList<SearchSuggestion> mNavigationSitesList;
    private NewWindowNavigationGridAdapter mSuggestionNavigationGridAdapter;

    private ImageView divideLine;

    @Nullable
    private MenuFragment mMenuFragment;

    /**
     * Page Switcher Start
     */
    @Nullable
    private SwitchPagerFragment mPagerFragment;
    /**
     * Page Switcher End
     */

    // 浏览模式 (默认:0,全屏:1)
    public int browseMode = 0;
    private RelativeLayout mNovelVrLayout;
    private SogouTextView mCancelBtn;
    private TextView mNovelVrDesText;
    private ImageView mNovelVrCancelBtn;
    private TextView mNovelVrAddFavBtn;
    private ViewStub novelVrStub;
    private FavNovelVrItem mNovelVrItem;
    private View mCancelLine;
    /**
     * Channel Adapter and List
     */
    private RecyclerView mListChannel;
    private ChannelAdapter mListChannelAdapter;
    @SearchBoxTitleStyle.Style
    private int mTitleStyle = 0;
    /**
     * Tracks whether the top and bottom bars are visible in full-screen mode. The mic and
     * browse-mode logic checks it.
     */
    private boolean isTopBottomBarShowing = true;
    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();

    private ProgressBarHolder mProgressBarWrapper;

    /**
     * Guards initNavigationGridView so the grid, the adapter and the listener are created only
     * once.
     */
    private boolean hasNavigationViewInit = false;

    /**
     * 初始化主页九宫格网址收藏
     */
    private void initNavigationGridView() {
        // The grid is set up once. Later calls from showNavigationView only toggle visibility.
        if (!hasNavigationViewInit) {
            if (null == mNavigationViewContainer) {
                mNavigationViewContainer = (LinearLayout) ((ViewStub)findViewById(R.id.viewstub_navigation_site_container)).inflate();
            }
            mNavigationView = (GridView) findViewById(R.id.navigation_site_grid);
            // On M and above, the container is pushed below the top bar plus the status bar
            // height. This way it is not drawn under the translucent status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavigationViewContainer.getLayoutParams();
                params.topMargin = (int) (getResources().getDimension(R.dimen.web_topbar_height) + StatusBarUtils.getStatusBarHeight(this));
                mNavigationViewContainer.setLayoutParams(params);
            }
            // A transparent selector suppresses the default pressed highlight on grid cells.
            mNavigationView.setSelector(new ColorDrawable(0));
            mSuggestionNavigationGridAdapter = new NewWindowNavigationGridAdapter(this);
            try {
                String cachedSitesList = SogouPrefs.getInstance().readString("suggestion_cached_navivation_site_list", null);
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "cachedSitesList=" + cachedSitesList);
                }
                if (cachedSitesList != null) {
                    // The cached JSON is the last array saved by a successful network fetch. The
                    // adapter gets it only if it fully parses. Otherwise the adapter keeps its own
                    // defaults until the network reply arrives.
                    if (createNavigationList(new JSONArray(cachedSitesList))) {
                        mSuggestionNavigationGridAdapter.setData(mNavigationSitesList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNavigationView.setAdapter(mSuggestionNavigationGridAdapter);
            mNavigationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sendNavigationStatics(position);
                    if (mNavigationSitesList != null) {
                        // When no list has been parsed, the default URL table is indexed by grid
                        // position. That table therefore has to be at least as long as the
                        // adapter's default item count.
                        loadUrlFromNavigationItem(mNavigationSitesList.get(position).getTitle());
                    } else {
                        loadUrlFromNavigationItem(NewWindowNavigationGridAdapter.sDefaultSitesUrl[position]);
                    }
                }
            });
            hasNavigationViewInit = true;
        }
    }

    public void hideNovelVrPop() {
        if (mNovelVrLayout != null && mNovelVrLayout.getVisibility() == View.VISIBLE) {
            mNovelVrLayout.setVisibility(View.GONE);
        }
    }

    public void showNovelVrPop(String data) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showNovelVrPop() called with: data = [" + data + "]");
        }
        DataSend.sendLogPair("18", "13");
        UmengStat.onEvent("searchresult_book_show");
        try {
            mNovelVrItem = GsonProvider.getGson().fromJson(data,FavNovelVrItem.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        initNovelVrLayout();
        // The pop-up appears one second after the data arrives, and only if it is not already
        // showing. The favorite state below is applied straight away, so the label is already
        // correct when the layout becomes visible.
        if (mNovelVrLayout != null && mNovelVrLayout.getVisibility() != View.VISIBLE) {
            mNovelVrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNovelVrLayout.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
        setNovelFavStatus(FavNovelTable.isFavorite(mNovelVrItem.getUrl()));
    }

    private void setNovelFavStatus(boolean isFavorite) {
        if (mNovelVrLayout != null) {
            if (isFavorite) {
                mNovelVrAddFavBtn.setText(getResources().getString(R.string.vr_novel_fav_added));
                Drawable drawable = getResources().getDrawable(R.drawable.bt_icon02);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mNovelVrAddFavBtn.setCompoundDrawables(drawable,null,null,null);
                String tip = getResources().getString(R.string.novel_vr_pop_added_fav_text);
                SpannableStringBuilder style = new SpannableStringBuilder(tip);
                // The tip string must contain this exact phrase. The span starts at its index and
                // covers its length in characters. For example, a five-character phrase at index 3
                // colours characters 3 to 7.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(com.video.R.color.text_ee4035)),tip.indexOf("我的追书单"),tip.indexOf("我的追书单")+"我的追书单".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mNovelVrDesText.setText(style);
            } else {
                mNovelVrAddFavBtn.setText(getResources().getString(R.string.vr_novel_fav_add));
                Drawable drawable = getResources().getDrawable(R.drawable.bt_icon01);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mNovelVrAddFavBtn.setCompoundDrawables(drawable,null,null,null);
                String tip = getResources().getString(R.string.novel_vr_pop_add_fav_text);
                SpannableStringBuilder style = new SpannableStringBuilder(tip);
                // Same rule as the added-state tip. The phrase must appear in the resource text so
                // that the coloured span lands on it.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(com.video.R.color.text_ee4035)),tip.indexOf("书架追书单"),tip.indexOf("书架追书单")+"书架追书单".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mNovelVrDesText.setText(style);
            }
        }
    }

    public void initNovelVrPop() {
        novelVrStub = (ViewStub) findViewById(R.id.novel_vr_stub);
    }

    /**
     * The listener must be set before inflate(), because onInflate fires inside that call and
     * assigns every pop-up field. The null check on mNovelVrLayout makes the stub inflate only
     * once. Later calls reuse the inflated views.
     */
    private void initNovelVrLayout() {
        if (novelVrStub != null && mNovelVrLayout == null) {
            novelVrStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mNovelVrLayout = (RelativeLayout) findViewById(R.id.novel_vr_pop_container);
                    mNovelVrDesText = (TextView) findViewById(R.id.novel_vr_add_fav_des_text);
                    mNovelVrDesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideNovelVrPop();
                            FavNovelListActivity.startFavNovelActivity(SogouSearchActivity.this,3);
                            DataSend.sendLogPair("18", "16");
                            UmengStat.onEvent("searchresult_book_more");
                        }
                    });
                    mNovelVrCancelBtn = (ImageView) findViewById(R.id.novel_vr_cancel_btn);
                    mNovelVrCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideNovelVrPop();
                        }
                    });
                    mNovelVrAddFavBtn = (TextView) findViewById(R.id.novel_vr_add_fav_btn);
                    View novelVrAddFavBtnContainer = findViewById(R.id.novel_vr_add_fav_btn_container);
                    novelVrAddFavBtnContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button toggles on the current stored state rather than on the
                            // label. That keeps the button correct even if the favorite was
                            // changed elsewhere since the pop-up opened.
                            if (FavNovelTable.isFavorite(mNovelVrItem.getUrl())) {
                                FavNovelTable.removeFavorite(SogouSearchActivity.this,mNovelVrItem.getUrl());
                                setNovelFavStatus(false);
                                DataSend.sendLogPair("18", "15");
                                UmengStat.onEvent("searchresult_book_delete");
                            } else {
                                FavNovelTable.addFavorite(SogouSearchActivity.this,convert2NovelAuthItem(mNovelVrItem));
                                setNovelFavStatus(true);
                                DataSend.sendLogPair("18", "14");
                                UmengStat.onEvent("searchresult_book_add");
                                // The extra usage event is sent only while this pref flag reads
                                // false.
                                if (!SogouPrefs.getInstance().readBoolean("novel_vr_has_add_fav_for_new_user",false)) {
                                    DataSend.sendLogPair("18", "17");
                                    UmengStat.onEvent("searchresult_book_usernum");
                                }
                            }
                        }
                    });
                }
            });
            novelVrStub.inflate();
        }
    }

    private FavNovelItem convert2NovelAuthItem(FavNovelVrItem vrItem) {
        FavNovelItem authItem = new FavNovelItem();
        authItem.setIcon(vrItem.getIcon());
        authItem.setBook(vrItem.getBook());
        // The time is stored as epoch milliseconds written as a decimal string.
        authItem.setTime(new Long(System.currentTimeMillis()).toString());
        authItem.setUrl(vrItem.getUrl());
        authItem.setAuthor(vrItem.getAuthor());
        authItem.setUpdate_chapter_name(vrItem.getUpdate_chapter_name());
        authItem.setSite(vrItem.getSite());
        return authItem;
    }

    /**
     * Builds the whole list locally and replaces mNavigationSitesList only after every entry has
     * parsed. On any exception it returns false and leaves the current list untouched. An empty
     * array gives an empty list and returns true.
     */
    private boolean createNavigationList(JSONArray ja) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "createNavigationList: ja = " + ja.toString());
        }
        boolean result = false;
        try {
            ArrayList<SearchSuggestion> sitesList = new ArrayList<SearchSuggestion>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.setSummary(jo.optString("icon"));
                // The fields do not match the JSON keys. The title gets "link", the url gets
                // "name", the summary gets "icon" and the name gets "id". The click handler relies
                // on this, since it loads getTitle() as the address.
                suggestion.setTitle(jo.optString("link"));
                suggestion.setUrl(jo.optString("name"));
                suggestion.setName(jo.optString("id"));
                sitesList.add(suggestion);
            }
            mNavigationSitesList = sitesList;
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void hideNavigationView() {
        if (mNavigationViewContainer != null && mNavigationViewContainer.getVisibility() == View.VISIBLE) {
            mNavigationViewContainer.setVisibility(View.GONE);
            mIsNavigationViewState = false;
            // Restores the title style saved before the navigation grid took over.
            switchTitleStyle(mTitleStyle);
        }
        if (refreshBtn != null && refreshBtn.getVisibility() != View.VISIBLE) {
            refreshBtn.setVisibility(View.VISIBLE);
        }
        if (divideLine != null && divideLine.getVisibility() != View.VISIBLE) {
            divideLine.setVisibility(View.GONE);
        }
        if (mCancelBtn != null && mCancelBtn.getVisibility() == View.VISIBLE) {
            mCancelBtn.setVisibility(View.GONE);
        }
        if (mCancelLine != null && mCancelLine.getVisibility() == View.VISIBLE) {
            mCancelLine.setVisibility(View.GONE);
        }
        showBottomBar(); // 显示底部导航栏
    }

    private void showNavigationView() {
        initNavigationGridView();
        // The bottom bar is hidden while the navigation grid covers the page. hideNavigationView
        // brings it back.
        hideBottomBar();
        mTranslationWebViewProxy.reset();
        if (null != mNavigationViewContainer && mNavigationViewContainer.getVisibility() != View.VISIBLE) {
            mNavigationViewContainer.setVisibility(View.VISIBLE);
            mIsNavigationViewState = true;
            // Style 0 is applied here without changing mTitleStyle. hideNavigationView can then
            // restore the style that was active before the grid opened.
            switchTitleStyle(0);
        }
        switchSearchBarIconToSearch(false);
        if (refreshBtn != null && refreshBtn.getVisibility() != View.GONE) {
            refreshBtn.setVisibility(View.GONE);
        }
        if (divideLine != null && divideLine.getVisibility() != View.GONE) {
            divideLine.setVisibility(View.GONE);
        }
        if (mCancelBtn != null && mCancelBtn.getVisibility() != View.VISIBLE) {
            mCancelBtn.setVisibility(View.VISIBLE);
        }
        if (mCancelLine != null && mCancelLine.getVisibility() != View.VISIBLE) {
            mCancelLine.setVisibility(View.VISIBLE);
        }
        // When the request body cannot be built, no request is sent. The grid keeps the cached or
        // default sites.
        String navigationRequest = buildNavigationRequestBody();
        if (null != navigationRequest) {
            // The request is tied to this activity, so it is cancelled with it and onParsed cannot
            // touch a finished activity.
            HttpRequest.post("https://sa.search.example/allcards")
                    .cancelByContext(this)
                    .get(navigationRequest)
                    .build()
                    .setListener(new TransformCallback<HttpResponse2<String>, Boolean>() {
                        @Override
                        public void onParsed(HttpResponse2<String> response, Boolean success) {
                            if (success) {
                                mSuggestionNavigationGridAdapter
                                        .setData(mNavigationSitesList);
                                mSuggestionNavigationGridAdapter
                                        .notifyDataSetChanged();
                            }
                        }

                        @Override
                        public Boolean parse(HttpResponse2<String> response) {
                            try {
                                JSONObject newTabJsonObject = new JSONObject(
                                        response.a());
                                if (newTabJsonObject.has("code")) {
                                    if (newTabJsonObject.optString("code")
                                            .equals("ok")) {
                                        if (newTabJsonObject
                                                .has("newtabnavi")) {
                                            JSONArray ja = newTabJsonObject
                                                    .optJSONArray("newtabnavi");
                                            // An empty array counts as a failure, so it never
                                            // replaces a good cached list. A non-array
                                            // "newtabnavi" throws inside the try and also ends as
                                            // false.
                                            if (ja.length() == 0) {
                                                if (DebugLog.debugEnabled) {
                                                    DebugLog.debug(
                                                            TAG,
                                                            "doInBackgroundAfterNetwork: newtabnavi = null");
                                                }
                                                return false;
                                            }
                                            if (createNavigationList(ja)) {
                                                // 把 json串写入本地
                                                SogouPrefs
                                                        .getInstance()
                                                        .commitString(
                                                                "suggestion_cached_navivation_site_list",
                                                                ja.toString());
                                                return true;
                                            }
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        // Network failure is ignored on purpose, and the cached or default sites
                        // stay on screen.
                        @Override
                        public void onFailure(HttpResponse2 response) {
                        }
                    });
        }
    }

    /**
     * Returns null if building the pingback content or the JSON fails. Callers treat null as "skip
     * the request".
     */
    private String buildNavigationRequestBody() {
        String requestBody = null;
        try {
            Context context = SogouApplication.getInstance();
            // 构建用户信息
            String content = PingbackParams.create(context)
                    .addVer()
                    .addOp("getnewtabnavigation")
                    .addUid()
                    .addMid()
                    .addXid()
                    .addImsi()
                    .addPassportId()
                    .addClientId()
                    .addCardVer()
                    .addChannel()
                    .build();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ver", SogouApplication.VERSION_NAME);
            jsonObject.put("content", content);
            requestBody = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    private void hideBottomBar() {
        if (mBottomMenuBar != null && mBottomMenuBar.getVisibility() == View.VISIBLE) {
            mBottomMenuBar.setVisibility(View.GONE);
        }
        hideRealMikIcon();
    }

    private void showBottomBar() {
        if (mBottomMenuBar != null && mBottomMenuBar.getVisibility() != View.VISIBLE) {
            mBottomMenuBar.setVisibility(View.VISIBLE);
        }
        showRealMikIcon();
    }

    /**
     * 关闭全屏模式
     */
    @Override
    public void hideBrowserModeUI() {
        // In full-screen mode (browseMode 1) the first call only hides the bars. A later call,
        // with the bars already hidden, moves focus back to the web view.
        if (browseMode == 1 && isTopBottomBarShowing) {
            hiddenTopBarAndBottomBar();
        }
        else {
            if (browseMode == 1) {
                notifyBrowseModeUI(1);
            }
            if (getCurSearchWebView() != null) {
                try {
                    getCurSearchWebView().requestFocus(
                            View.FOCUS_DOWN | View.FOCUS_UP
                                    | View.FOCUS_FORWARD | View.FOCUS_BACKWARD);
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }

    @Override
    public void clickBottomBarHome() {
        // If the entry screen is still alive, the app returns to its current tab. Otherwise a
        // fresh home screen is started and this activity finishes.
        if (EntryActivity.sEntryInstance != null) {
            EntryActivity.backToEntry(SogouSearchActivity.this, EntryActivity.sEntryInstance.getCurrentTabIndex(), -1);
            finishWithDefaultAnim();
        } else {
            EntryActivity.goHome(SogouSearchActivity.this);
            finish();
        }
    }

    @Override
    public void clickBottomBarMenu() {
        // The page switcher is closed first, so the menu and the switcher are never shown
        // together.
        if (mPagerFragment != null && mPagerFragment.isVisible()) {
            mPagerFragment.dismiss(false);
        }
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            // 关闭弹窗
            mMenuFragment.dismiss();
        } else {
            // 打开弹窗
            if (mMenuFragment == null) {
                initMenuFragmentAndShow();
            } else {
                mMenuFragment.show();
            }
        }
    }

    @Override
    public void clickBottomBarPageSwitcher() {
        //优先dismiss掉MenuFragment
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss(false);
        }
        if (mPagerFragment != null && mPagerFragment.isVisible()) {
            // 关闭多页视图
            mPagerFragment.dismiss();
        } else {
            //传入当前的curWebView
            if (mPagerFragment == null) {
                initPageSwitcherFragmentAndShow();
            } else {
                mPagerFragment.popPageSwitcher(getCurSearchWebView());
            }
        }
    }

    @Override
    public void closeMenuOrSwitcherWindowIfShowing() {
        if (mPagerFragment != null && mPagerFragment.isVisible()) {
            mPagerFragment.dismiss(false);
        }
        if (mMenuFragment != null && mMenuFragment.isVisible()) {
            mMenuFragment.dismiss(false);
        }
    }

    @Override
    public void showRealMikIcon() {
        // In full-screen mode with the bars hidden, both mic views are left as they are so that
        // neither reappears.
        if (browseMode != 1 || isTopBottomBarShowing) {
            if (null != mBottomFakeMikLayout) {
                mBottomFakeMikLayout.setVisibility(View.INVISIBLE);
            }
            if (null != mBottomMikLayout) {
                mBottomMikLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideRealMikIcon() {
        // Mirrors showRealMikIcon. The fake mic takes the real one's place only when the bottom
        // bar area is visible.
        if (browseMode != 1 || isTopBottomBarShowing) {
            if (null != mBottomFakeMikLayout) {
                mBottomFakeMikLayout.setVisibility(View.VISIBLE);
            }
            if (null != mBottomMikLayout) {
                mBottomMikLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void hideMikLayoutWithDelay() {
        // Both mic views must exist before anything is scheduled. They are hidden after 100 ms on
        // the main looper of the calling thread.
        if (mBottomMikLayout != null && mBottomFakeMikLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBottomMikLayout != null) {
                        mBottomMikLayout.setVisibility(View.GONE);
                    }
                    if (mBottomFakeMikLayout != null) {
                        mBottomFakeMikLayout.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void openUploadFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        handleOpenFileChooserEvent(uploadMsg, acceptType);
    }

    @Override
    public void onUrlLoad(String url) {
        // The search box is shown unless the URL sets the no-head flag.
        updateSearchBoxVisibleState(!UrlUtils2.updateNoHeadFlag(url));
    }

    @Override
    public ProgressBarHolder getProgressBar() {
        return mProgressBarWrapper;
    }

    public void onSetChannel(int channelId, BrowserWebView webView) {
        onSetChannel(channelId, webView, AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }

    @Override
    public void onSetChannel(int channelId, BrowserWebView webView, AbstractSearchActivity.WebViewController.OpenMode openMode) {
        // 频道id为负时按0处理
        if (channelId < 0) {
            channelId = 0;
        }
        if (webView instanceof SearchWebView && !TextUtils.isEmpty(webView.getUrl())) {
            // Without a channel list, or when opening in a non-default mode, only the hint is
            // updated and the list selection stays as it was.
            if (mListChannelAdapter == null || openMode != AbstractSearchActivity.WebViewController.OpenMode.DEF) {
                updateSearchTextViewHint(((SearchWebView) webView).getQueryChannel());
                return;
            }
            int oldPos = mListChannelAdapter.getSelectedPosition();
            mListChannelAdapter.selectChannelById(channelId);
            int pos = mListChannelAdapter.getSelectedPosition();
            // The list scrolls only when the selection really moved, to avoid jumping on repeat
            // calls with the same channel.
            if (oldPos != pos) {
                mListChannel.scrollToPosition(pos);
            }
            updateSearchTextViewHint(((SearchWebView) webView).getQueryChannel());
        } else {
            // With no loaded URL, or a web view that is not a search view, the hint follows the
            // passed channel id, which is already clamped to 0 or above.
            updateSearchTextViewHint(channelId);
        }
    }

    @Override
    public void onSetQuery(String query, BrowserWebView webView, String channelName) {
        onSetQuery(query, webView, channelName, AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }

}

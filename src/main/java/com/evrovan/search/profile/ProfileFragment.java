/*
 * Builds and keeps up to date the personal-center screen: a login header with avatar, name and
 * credit text, a grid of eight shortcut buttons, and blocks for hot activities, text banners, the
 * game center and the skin center, each with its own badges. onCreateView inflates the layout,
 * wires every view through initView and then calls loadData, which first renders cached JSON on a
 * background task and then requests fresh data from the server. Both results are written into the
 * same list and bean fields and drawn by the update methods, so whichever result lands last is
 * what the screen shows. A login observer, the EventBus and a night-mode listener are registered
 * in onActivityCreated and removed in onDestroy, and the login callbacks hold their header refresh
 * in a flag while the fragment is hidden.
 */
package com.evrovan.search.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.activity.immersionbar.StatusBarUtils;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.BadgeStyler;
import com.evrovan.base.view.BadgeView;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.credit.CreditShopLauncher;
import com.evrovan.credit.CreditSummary;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.FreeWifiTipEvent;
import com.evrovan.data.SkinDrawables;
import com.evrovan.download.DownloadListActivity;
import com.evrovan.focus.MyFocusActivity;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.search.bookmark.BookmarkHistoryActivity;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.view.CustomSwipeRefreshLayout;
import com.evrovan.search.gamecenter.GameCenterWebviewActivity;
import com.evrovan.search.gamecenter.bean.AdsBean;
import com.evrovan.search.gamecenter.bean.GameBean;
import com.evrovan.search.gamecenter.bean.GameItemBean;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.rubbishcleaner.RubbishCleaner;
import com.evrovan.search.skin.SkinCenterHomeActivity;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.skin.bean.usercenter.SkinCenterBean;
import com.evrovan.search.skin.view.SkinCenterView;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.WeixinApiClient;
import com.evrovan.weixintopic.read.activity.MyCommentActivity;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the listener for credit summary requests (onGetCreditSummary) and for day/night switches
 * (onNightModeChanged), in addition to its role as a fragment.
 */
public class ProfileFragment extends BaseFragment implements CreditApi.CreditSummaryListener, NightModeListener {

    /**
     * Root view inflated in onCreateView. Every init and update method finds its views through it,
     * so it has to be set before initView or loadData runs.
     */
    private View mLayoutView;
    /** 下拉刷新组件 */
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Only visible while logged in. Taps on it open personal info management, and they do nothing
     * when logged out.
     */
    private ImageView imgProfileLogo;
    /** 用户名称 */
    private TextView txtProfileName;
    /** 积分文本 */
    private TextView tvHeaderCreditText;
    /** 登录 */
    private TextView mLoginView;
    /** 登录Loading */
    private View loginLoadingView;
    /** 小说书架 */
    private NightTextView mNovelSetView;
    /** 历史收藏 */
    private NightTextView mCollectSetView;
    /** 下载 */
    private NightTextView mDownloadSetView;
    /** 帮助中心 */
    private NightTextView mHelpSetView;
    /** 评论 */
    private NightTextView mCommentSetView;
    /** 关注 */
    private NightTextView mFocusSetView;
    /** 垃圾清理 */
    private NightTextView mRubbishSetView;
    /** 免费WiFi */
    private NightTextView mWiFiSetView;
    /** 个人中心设置 */
    private NightImageView personSetting;
    /** 积分提示 */
    private TextView mCreditHintView;
    /** 白天黑夜 */
    private NightImageView ivChangeMode;
    /** 皮肤 */
    private RecyclingImageView ivSkin;
    /** 垃圾清理分数 */
    private TextView mTvRubbishCleanScore;
    /** 小文本运营位 */
    private LinearLayout mActivityBannerLayout;
    /**
     * Shown and hidden in step with mActivityBannerLayout by updateAcitivityBannerView.
     */
    private View mActivityBannerDividerView;
    /**
     * Created and registered in onActivityCreated. onDestroy removes it only when it is non-null,
     * which covers a destroy that happens before onActivityCreated ever ran.
     */
    private LoginStateListener mLoginObserver;
    /** 热门活动列表 */
    private ArrayList<UserProfile> hotActivityBeanList = new ArrayList<UserProfile>();
    /** 游戏中心列表 */
    private ArrayList<GameBean> gameCenterBeanList = new ArrayList<GameBean>();
    /** 运营位列表 */
    private ArrayList<UserProfile> activityBannerList;
    /**  我的关注信息  */
    private ArrayList<FocusDetail> mFocusBeanList = null;
    /**  游戏中心状态信息 */
    private GameItemBean mGameItemBean;
    /** 皮肤中心状态信息 */
    private ArrayList<SkinCenterBean> skinCenterBeanArrayList;
    /** 热门活动内容布局 */
    private LinearLayout mHotActivityDataView;
    /**
     * Outer hot-activity block. It is hidden as a whole only when there is no activity data and
     * isShowHotAcitivityView is false.
     */
    private View mHotActivityLayout;
    // 皮肤中心
    private SkinCenterView skinCenterView;
    /** 热门活动无数据提示语 */
    private TextView tvNoHotAcitivtyData;
    /** 游戏中心标题 */
    private TextView mGameCenterText;
    /** 游戏中心数据 */
    private LinearLayout mGameCenterLayout;

    /**
     * Outer game-center block. statOnResume also checks whether it is visible to decide if it
     * sends a second log.
     */
    private LinearLayout mProfileGameCenterLayout;
    /** 无游戏数据提示语 */
    private TextView mTvNoGameData;
    /**
     * Tappable operate row in the game center. updateGameCenterLayout sets a new click listener on
     * it every time it runs, and which one depends on whether ads data is present.
     */
    private LinearLayout mLlGameCenterOperate;
    /** 游戏中心运营位图片View */
    private RecyclingImageView mIvGameOperateIcon;
    /**
     * Tip drawn over the top-left corner of the free WiFi button. showWifiTip shows it at most
     * once, because a stored preference flag records that it has been shown.
     */
    private TextView mTvWifiTip;
    /** 是否显示热门活动区域 */
    private boolean isShowHotAcitivityView = true;
    /** 热门活动条目宽度 */
    private int width = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(15.0f) * 2 - ScreenUtils.dp2px(10.0f)) / 2.0f);
    // 游戏中心条目宽度
    private int gameItemWidth = ScreenUtils.dp2px(72.0f);
    /** 未读小红点 */
    private BadgeView unReadView;
    /** 评论小红点 */
    private View mCommentRedView;
    /** 关注小红点 */
    private View mFocusRedView;
    /** 评论红点数量 */
    private int commentRed;
    /** 是否待显示免费WiFi提示 */
    private boolean isShowWifiTip = false;
    /** 延迟刷新个人信息 */
    private boolean isNeedRefreshUserInfoWhenShowing = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The credit text depends on today's check-in and task state kept by CreditTaskManager2,
        // so it is recomputed on every resume while logged in.
        if (LoginManager.getInstance().isLoggedIn()) {
            handleCreditText(LoginManager.getInstance().getCurrentAccount());
        }
        // Sends the page-view log pair on every resume, plus one more log value when the game
        // center block is currently visible.
        statOnResume();
        // The score shown here is read before RubbishCleaner.refreshScore is called in this same
        // pass. A refreshed value therefore appears at the next updateRubbishCleanScore call,
        // either on the next resume or after loadData.
        updateRubbishCleanScore();
        RubbishCleaner.refreshScore();
        // Reapplies the skin and recomputes the header height. The height differs between
        // logged-in and logged-out states.
        updateSkinStatus();
    }

    private void statOnResume() {
        DataSend.sendLogPair("33", "31");
        if (mProfileGameCenterLayout != null && mProfileGameCenterLayout.getVisibility() == View.VISIBLE) {
            DataSend.sendLogWithValue("33", "81", "1");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. Being hidden needs no work here.
        if (!hidden) {
            // 重新显示时刷新个人信息和皮肤
            mLayoutView.post(new Runnable() {
                @Override
                public void run() {
                    if (isNeedRefreshUserInfoWhenShowing) {
                        updateUserUI();
                        isNeedRefreshUserInfoWhenShowing = false;
                    }
                    updateSkinStatus();
                }
            });
        }
    }

    /**
     * Switches the header between the logged-in form (avatar, name, credit text) and the
     * logged-out form (login button, credit hint). It first recomputes the paddings and the skin
     * height, which both depend on login state.
     */
    private void updateUserUI() {
        adjustSetAreaPaddingTop();
        adjustSkinArea();
        if (LoginManager.getInstance().isLoggedIn()) {
            imgProfileLogo.setVisibility(View.VISIBLE);
            txtProfileName.setVisibility(View.VISIBLE);
            tvHeaderCreditText.setVisibility(View.VISIBLE);
            mLoginView.setVisibility(View.GONE);
            mCreditHintView.setVisibility(View.GONE);
            // The account may be null even when isLoggedIn is true. In that case the header shows
            // the logged-in views without filling in avatar, name or credit text.
            UserInfo2 userInfo = LoginManager.getInstance().getCurrentAccount();
            if (userInfo != null) {
                // A missing user name becomes an empty string, so the name view is cleared rather
                // than left holding an earlier account's name.
                String userName = StringUtils.defaultIfEmpty(userInfo.getUserName(), "");
                String avatarUrl = userInfo.getMidAvatar();
                showUserImageLogo(imgProfileLogo, avatarUrl);
                if (txtProfileName != null) {
                    txtProfileName.setText(userName);
                }
                handleCreditText(userInfo);
            }
        } else {
            imgProfileLogo.setVisibility(View.GONE);
            txtProfileName.setVisibility(View.GONE);
            tvHeaderCreditText.setVisibility(View.GONE);
            mLoginView.setVisibility(View.VISIBLE);
            mCreditHintView.setVisibility(View.VISIBLE);
            // Logged-out users never see the comment red dot, whatever commentRed holds.
            mCommentRedView.setVisibility(View.GONE);
        }
    }

    /**
     * 调整皮肤区域高度
     */
    private void adjustSkinArea() {
        // ivSkin is found last in initView, so this method does nothing when initLoginArea calls
        // it during setup. The height is applied later by updateSkinStatus.
        if (ivSkin != null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                // Falls back to the static entry activity instance when the fragment is not
                // attached, so the height can still be computed.
                activity = EntryActivity.sEntryInstance;
            }
            if (activity != null) {
                int statusBarHeight = 0;
                // The status bar height is added only on API 23 and above, which matches the
                // condition initImmersionBar uses before it sizes the status-bar placeholder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
                }
                ViewGroup.LayoutParams params = ivSkin.getLayoutParams();
                // Logged in uses 121dp and logged out uses 144dp. Example at density 3 with a 72px
                // status bar: logged in gives 72 + 363 = 435px, and logged out gives 72 + 432 =
                // 504px.
                if (LoginManager.getInstance().isLoggedIn()) {
                    params.height = statusBarHeight + DensityUtils.dp2px(activity, 121.0f);
                } else {
                    params.height = statusBarHeight + DensityUtils.dp2px(activity, 144.0f);
                }
                ivSkin.setLayoutParams(params);
            }
        }
    }

    /**
     * Chooses one of three header texts. If there is no check-in today the text is a sign-in
     * prompt. If the user has checked in but tasks remain, the text is a do-tasks prompt. If the
     * user has checked in and all tasks are done, the credit amount is shown and refreshed.
     */
    private void handleCreditText(UserInfo2 userInfo) {
        if (userInfo != null) {
            if (CreditTaskManager2.isCheckedInToday(userInfo.getUserId())) {
                if (CreditTaskManager2.isAllTasksDone()) {
                    // Passing true shows the credit text held by CreditApi now and also starts a
                    // summary request. Its callback, onGetCreditSummary, redraws the text.
                    showCacheCredit(true);
                } else {
                    tvHeaderCreditText.setText("做任务赚积分");
                }
            } else {
                tvHeaderCreditText.setText("签到赚积分");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("pageTag", ".");
        }
        // Inflated without a parent container, so the XML root's layout attributes are not
        // resolved against any parent.
        mLayoutView = inflater.inflate(R.layout.fragment_profile2, null, false);
        // initView has to run before loadData, because both the cache path and the network path
        // render straight into the views initView looks up. (true, true) renders the cache first
        // and then requests the server even without a network check.
        initView();
        loadData(true, true);
        return mLayoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes the status-bar placeholder here, after the activity has been created.
        initImmersionBar();
        // Each of the three registrations made here is undone in onDestroy. Login callbacks, skin
        // and WiFi-tip events, and night-mode changes only reach the fragment between these two
        // points.
        mLoginObserver = new LoginStateListener();
        LoginManager.getInstance().addObserver(mLoginObserver);
        EventBus.getDefault().register(this);
        NightModeNotifier.registerListener(this);
    }

    @Override
    public void onGetCreditSummary(boolean success, CreditSummary summary) {
        showCacheCredit(false);
    }

    private void showCacheCredit(boolean fetch) {
        // Does nothing while logged out, so a summary that arrives after logout does not put
        // credit text back.
        if (LoginManager.getInstance().isLoggedIn()) {
            if (tvHeaderCreditText != null) {
                tvHeaderCreditText.setText(CreditApi.getCreditText(LoginManager.getInstance()
                        .getUserId(), "积分"));
            }
            if (fetch) {
                CreditApi.fetchCreditSummary(this, LoginManager.getInstance().getUserId());
            }
        }
    }

    private void showUserImageLogo(ImageView view, String url) {
        if (view != null) {
            // An empty URL, a null URL or the literal text "null" all fall back to the default
            // avatar. A real URL loads through ImageCache with that same avatar as its
            // placeholder.
            if (url != null && !"".equals(url) && !"null".equals(url)) {
                ImageCache.create(url).placeholder(R.drawable.user_default_avatar).into(view);
            } else {
                view.setImageResource(R.drawable.user_default_avatar);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Any exception thrown while unregistering is printed and swallowed, so super.onDestroy
        // always runs.
        try {
            if (mLoginObserver != null) {
                LoginManager.getInstance().removeObserver(mLoginObserver);
            }
            EventBus.getDefault().unregister(this);
            NightModeNotifier.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 初始化布局和变量
     */
    private void initView() {
        // The order matters. initSetArea must come before initLoginArea, because updateUserUI
        // (called from initLoginArea) hides mCommentRedView when logged out. initNightMode and
        // initTopSet must also come first, because the skin updates use the icons they find.
        initSwipeRefreshLayout();
        initNightMode();
        initTopSet();
        initSetArea();//按钮区域
        initLoginArea();
        initGameCenterLayout();
        initCreditTask();//赚积分
        initCreditShop();//积分商城
        initSkin();//皮肤
        initWenWen();//问问
        initBaiKe();//百科
        initActivityBanner();//小文本区域
        initHotActivityLayout();
        ivSkin = (RecyclingImageView) mLayoutView.findViewById(R.id.iv_skin);
        skinCenterView = (SkinCenterView) mLayoutView.findViewById(R.id.skin_center_view);
    }

    /**
     * Reapplies the skin whenever a SkinDrawables event is posted on the main thread, but only
     * while the fragment is added, so a detached fragment does not touch its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinDrawables skinEvent){
        if (skinEvent != null && isAdded()){
            updateSkinStatus();
        }
    }


    /**
     * 修改皮肤状态
     */
    private void updateSkinStatus() {
        if (ivSkin != null) {
            // The condition reduces to three checks: a current skin exists, night mode is off, and
            // the current home effect cannot be used. In every other case, including night mode,
            // the default look is applied.
            if (!SkinUtils.hasNoCurrentSkin() && !NightModeHelper.isNightModeOn()
                    && (SkinUtils.hasNoCurrentSkin() || !SkinUtils.canUseCurrentHomeEffect())) {
                setUserSkin();
            } else {
                setDefaultSkin();
            }
            adjustSkinArea();
        }
    }

    /**
     * 设置用户使用的皮肤
     */
    private void setUserSkin() {
        // The background is loaded from the stored current skin ID together with the current skin
        // item's personal-center image.
        String skinId = PrefManager.getSkinPref().getCurrentSkinId();
        SkinItem1 item = SkinUtils.getCurrentSkinItem();
        ivSkin.setBackground(SkinUtils.loadSkinDrawable(skinId,item.getMe().getBgImg()));
        // A light skin colour gets the dark versions of the mode and settings icons and dark
        // header text. Any other skin gets the standard icons and text colour.
        if(SkinUtils.isLightThemeColor(item)){
            ivChangeMode.setImageResource(R.drawable.user_night_mode_skin);
            personSetting.setImageResource(R.drawable.user_set_skin);
            txtProfileName.setTextColor(getColorValue(R.color.profile_user_nickname_text_dark));
            mCreditHintView.setTextColor(getColorValue(R.color.profile_user_nickname_text_dark));
        }else{
            ivChangeMode.setImageResource(R.drawable.user_night_mode);
            personSetting.setImageResource(R.drawable.user_set);
            txtProfileName.setTextColor(getColorValue(R.color.profile_user_nickname_text));
            mCreditHintView.setTextColor(getColorValue(R.color.profile_user_nickname_text));
        }
    }

    /**
     * 设置默认皮肤
     */
    private void setDefaultSkin() {
        // Removing the background shows the plain layout behind the header. The icons and text
        // colours are reset to the same values setUserSkin uses for non-light skins.
        ivSkin.setBackground(null);
        ivChangeMode.setImageResource(R.drawable.user_night_mode);
        personSetting.setImageResource(R.drawable.user_set);
        txtProfileName.setTextColor(getColorValue(R.color.profile_user_nickname_text));
        mCreditHintView.setTextColor(getColorValue(R.color.profile_user_nickname_text));
    }

    /**
     * 获取主题文字颜色值
     */
    @ColorInt
    public int getColorValue(@ColorRes int id){
        // Goes through getResourcesObj, so a colour can still be resolved when the fragment has no
        // activity.
        return getResourcesObj().getColor(id);
    }

    /**
     * Tries three sources in order: the fragment's activity, then the static entry activity
     * instance, then the application's resources. It only logs, and only in debug builds, when it
     * has to fall back to the application.
     */
    private Resources getResourcesObj(){
        Activity act = getActivity();
        if(act == null){
            act = EntryActivity.sEntryInstance;
        }
        Resources res = null;
        if(act != null){
            res = act.getResources();
        }else{
            if(DebugLog.debugEnabled){
                DebugLog.log("Panda","getResourcesObj activity is null.");
            }
            res = SogouApplication.getInstance().getResources();
        }
        return res;
    }




    /**
     * 初始化小文本运营信息
     */
    private void initActivityBanner() {
        mActivityBannerLayout = (LinearLayout) mLayoutView.findViewById(R.id.ll_activity_banner);
        mActivityBannerDividerView = mLayoutView.findViewById(R.id.divider_activity_banner);
    }

    /**
     * 百科
     */
    private void initBaiKe() {
        // Logged-in users open the encyclopedia user page directly. Otherwise a login starts with
        // entry 26, and LoginStateListener.onLoginSuccess opens the same page once that login
        // succeeds.
        mLayoutView.findViewById(R.id.personal_baike).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "114");
                UmengStat.onEvent("personal_baike");
                if (LoginManager.getInstance().isLoggedIn()) {
                    enterChannelActivity("http://encyclopedia.example/m/user/center#/");
                } else {
                    LoginManager.getInstance().loginFromActivity((BaseActivity) getActivity(), 26);
                }
            }
        });
    }

    /**
     * 问问
     */
    private void initWenWen() {
        // Works like the encyclopedia button, but uses login entry 27. That entry value is what
        // makes onLoginSuccess open the Q&A user page afterwards.
        mLayoutView.findViewById(R.id.personal_wenwen).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "115");
                UmengStat.onEvent("personal_wenwen");
                if (LoginManager.getInstance().isLoggedIn()) {
                    enterChannelActivity("http://qa-center.example/user/center/");
                } else {
                    LoginManager.getInstance().loginFromActivity((BaseActivity) getActivity(), 27);
                }
            }
        });
    }

    /**
     * 初始化皮肤
     */
    private void initSkin() {
        // The click handler casts the host to EntryActivity, so this button only works when the
        // fragment sits in that activity.
        mLayoutView.findViewById(R.id.personal_skin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "42");
                Intent intent = new Intent(getActivity(), SkinCenterHomeActivity.class);
                ((EntryActivity) getActivity()).startActivityWithDefaultAnim(intent);
            }
        });
    }

    /**
     * 初始化积分商城
     */
    private void initCreditShop() {
        TextView creditShop = (TextView) mLayoutView.findViewById(R.id.personal_credit_shop);
        View creditShopDivider = mLayoutView.findViewById(R.id.divider_personal_credit_shop);
        // While the "review_period" switch is on, the shop entry and its divider are hidden and no
        // click listener is attached. The switch is read once, when the view is created.
        if (SwitchConfig.getInstance().isSwitchOn("review_period")) {
            creditShop.setVisibility(View.GONE);
            creditShopDivider.setVisibility(View.GONE);
        } else {
            creditShop.setVisibility(View.VISIBLE);
            creditShopDivider.setVisibility(View.VISIBLE);
            creditShop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("33", "25");//积分商城
                    // Opens the shop through CreditShopLauncher with a CreditActivity of type 1,
                    // tagged with the profile-center source string.
                    CreditShopLauncher.getInstance().openShopByType((BaseActivity) getActivity(), new CreditActivity(1), "profile_center");
                }
            });
        }
    }

    /**
     * 积分任务
     */
    private void initCreditTask() {
        // Same destination as tapping the header credit text, but it sends a different log pair.
        mLayoutView.findViewById(R.id.personal_credit_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "80");
                CreditCenterActivity.gotoCreditCenter(getActivity());
            }
        });
    }

    /**
     * 初始化按钮
     */
    private void initSetArea() {
        // Padding is set first so the grid is already spaced for the current login state. The
        // eight buttons profile_set_0 to profile_set_7 each get their text, icon and click handler
        // from one init method.
        adjustSetAreaPaddingTop();
        initCollectHistorySet((NightTextView) mLayoutView.findViewById(R.id.profile_set_0));
        initNovelSet((NightTextView) mLayoutView.findViewById(R.id.profile_set_1));
        initDownloadSet((NightTextView) mLayoutView.findViewById(R.id.profile_set_2));
        // Each red-dot view is looked up before its button's init method runs, because those
        // methods constrain the dot to the button.
        mCommentRedView = mLayoutView.findViewById(R.id.personal_comment_red);
        initCommentSet((NightTextView) mLayoutView.findViewById(R.id.profile_set_3));
        mFocusRedView = mLayoutView.findViewById(R.id.personal_focus_red);
        initFocusSet((NightTextView) mLayoutView.findViewById(R.id.profile_set_4));
        // The button's own ID is passed in so the score label, the WiFi tip and the help badge can
        // be constrained to that button's corner.
        initRubbishSet((NightTextView) mLayoutView.findViewById(R.id.profile_set_5), R.id.profile_set_5);
        initFreeWiFiSet((NightTextView) mLayoutView.findViewById(R.id.profile_set_6), R.id.profile_set_6);
        initHelpSet((NightTextView) mLayoutView.findViewById(R.id.profile_set_7), R.id.profile_set_7);
    }

    /**
     * 调整按钮区域顶边距
     */
    private void adjustSetAreaPaddingTop() {
        // Logged-in users get 13dp of top padding on the grid and 13dp of bottom padding on the
        // header. Logged-out users get 17dp for both. The grid's bottom padding is always 15dp.
        ConstraintLayout itemsetl = (ConstraintLayout) mLayoutView.findViewById(R.id.cl_set_container);
        ConstraintLayout rl_head = (ConstraintLayout) mLayoutView.findViewById(R.id.rl_header);
        int setPTop;
        int headPTop;
        if (LoginManager.getInstance().isLoggedIn()) {
            setPTop = ScreenUtils.dp2px(13.0f);
            headPTop = ScreenUtils.dp2px(13.0f);
        } else {
            setPTop = ScreenUtils.dp2px(17.0f);
            headPTop = ScreenUtils.dp2px(17.0f);
        }
        itemsetl.setPadding(0, setPTop, 0, ScreenUtils.dp2px(15.0f));
        rl_head.setPadding(0, 0, 0, headPTop);
    }

    private void initCollectHistorySet(NightTextView setView) {
        mCollectSetView = setView;
        setView.setText("收藏/历史");
        setView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_set_collect_ic, 0, 0);
        setView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "41");
                gotoBookmarkHistory();
            }
        });
    }

    private void gotoBookmarkHistory() {
        if (getActivity() != null) {
            try {
                Intent intent = new Intent(getActivity(), BookmarkHistoryActivity.class);
                // The extra "from" = 1 tells BookmarkHistoryActivity where it was opened from.
                intent.putExtra("from", 1);
                ((EntryActivity) getActivity()).startActivityWithDefaultAnim(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }

    }

    private void initNovelSet(NightTextView setView) {
        mNovelSetView = setView;
        setView.setText("小说书架");
        setView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_novel_set_ic, 0, 0);
        setView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "15");
                BookRackActivity.gotoBookrackActivity(getActivity());//小说书架
            }
        });
    }

    private void initDownloadSet(NightTextView setView) {
        mDownloadSetView = setView;
        setView.setText("下载");
        setView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_download_set_ic, 0, 0);
        setView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "4");
                Intent intent = new Intent(getActivity(), DownloadListActivity.class);
                ((EntryActivity) getActivity()).startActivityWithDefaultAnim(intent);
            }
        });
    }

    /**
     * 帮助中心
     */
    private void initHelpSet(NightTextView setView, int iTopView) {
        mHelpSetView = setView;
        setView.setText("帮助中心");
        setView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_help_set_ic, 0, 0);
        setView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The badge is hidden as soon as the button is tapped. After the update-count
                // request succeeds, the stored unread count becomes -1, so later showHelpUnreadMsg
                // calls skip it because they need a count above zero. The feedback page opens
                // without waiting for that request.
                if (unReadView != null) {
                    unReadView.setVisibility(View.GONE);

                }
                ServiceLocator.getWeixinTopicService().fetchUpdateCount(getActivity(), "2", new ResponseCallback<Integer>() {

                    @Override
                    public void onResponse(HttpResponse2<Integer> response) {
                        if (response.isSuccess()) {
                            PrefManager.getSettingPref().setFeedbackUnread(-1);
                        }
                    }
                });
                DataSend.sendLogPair("8", "18");
                FeedbackActivity.startFeedbackActivity(getActivity(), "33");
            }
        });
        // The stub is positioned before it is inflated: top-right of the help button with a 10dp
        // right margin. ViewStub passes its layout params on to the view it inflates, so
        // showHelpUnreadMsg's badge lands in that spot.
        ViewStub vsUnread = (ViewStub) mLayoutView.findViewById(R.id.stub_unread);
        ConstraintLayout.LayoutParams llParams = (ConstraintLayout.LayoutParams) vsUnread.getLayoutParams();
        llParams.rightToRight = iTopView;
        llParams.topToTop = iTopView;
        llParams.rightMargin = ScreenUtils.dp2px(10.0f);
        vsUnread.setLayoutParams(llParams);
    }

    private void initFreeWiFiSet(NightTextView setView, final int iTopView) {
        mWiFiSetView = setView;
        setView.setText("免费WIFI");
        setView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_wifi_set_ic, 0, 0);
        // Taps within 900ms of each other are debounced, so the WiFi plugin is not opened twice by
        // a double tap. Each tap also hides the tip.
        ClickGuard.setDebouncedClickListenerWithInterval(setView, 900L, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "153");//免费WIFI
                hideWifiTip();
                PluginManager.getInstance().openPlugin(getActivity(), "wifi_master");
            }
        });
        mTvWifiTip = (TextView) mLayoutView.findViewById(R.id.tv_wifi_tip);
        ConstraintLayout.LayoutParams llParams = (ConstraintLayout.LayoutParams) mTvWifiTip.getLayoutParams();
        llParams.topToTop = iTopView;
        llParams.leftToLeft = iTopView;
        mTvWifiTip.setLayoutParams(llParams);
        // A FreeWifiTipEvent that arrived while the fragment was not added only sets
        // isShowWifiTip. The tip is shown here, once the view exists.
        if (isShowWifiTip) {
            showWifiTip();
        }
    }

    private void initRubbishSet(NightTextView setView, int iTopView) {
        mRubbishSetView = setView;
        setView.setText("垃圾清理");
        setView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_clear_rubbish_ic, 0, 0);
        // Debounced with the same 900ms interval as the WiFi button before it opens the cleaner
        // plugin.
        ClickGuard.setDebouncedClickListenerWithInterval(setView, 900L, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "144");
                PluginManager.getInstance().openPlugin(getActivity(), "clean_master");
            }
        });
        ConstraintLayout.LayoutParams llParams;
        // The score label is pinned to the top-left of the rubbish button and then filled in right
        // away, so it is correct from the first frame.
        mTvRubbishCleanScore = (TextView) mLayoutView.findViewById(R.id.tv_score);
        llParams = (ConstraintLayout.LayoutParams) mTvRubbishCleanScore.getLayoutParams();
        llParams.topToTop = iTopView;
        llParams.leftToLeft = iTopView;
        mTvRubbishCleanScore.setLayoutParams(llParams);
        updateRubbishCleanScore();
    }

    private void initCommentSet(NightTextView setView) {
        mCommentSetView = setView;
        setView.setText("评论");
        setView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_comment_set_ic, 0, 0);
        setView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a logged-in tap clears the comment red dot. A logged-out tap starts a login
                // with entry 1, and LoginStateListener has no follow-up for that entry.
                if (LoginManager.getInstance().isLoggedIn()) {
                    MyCommentActivity.gotoAct(getActivity(), 0);
                    mCommentRedView.setVisibility(View.GONE);
                } else {
                    LoginManager.getInstance().loginFromActivity((BaseActivity) getActivity(), 1);
                }
            }
        });
        ConstraintLayout.LayoutParams rlLayoutParams;
        // Pins the comment dot to the top-right corner of profile_set_3, inset by 12dp.
        rlLayoutParams = (ConstraintLayout.LayoutParams) mCommentRedView.getLayoutParams();
        rlLayoutParams.topToTop = R.id.profile_set_3;
        rlLayoutParams.rightToRight = R.id.profile_set_3;
        rlLayoutParams.rightMargin = ScreenUtils.dp2px(12.0f);
        mCommentRedView.setLayoutParams(rlLayoutParams);
    }

    private void initFocusSet(NightTextView setView) {
        mFocusSetView = setView;
        setView.setText("我的关注");
        setView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_focus_set_ic, 0, 0);
        setView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The focus dot is cleared on any tap, without a login check. The next load sets
                // it again if a focus item still qualifies.
                if (mFocusRedView != null) {// 点击后红点消失
                    mFocusRedView.setVisibility(View.GONE);
                }
                MyFocusActivity.startAct(getActivity());
                DataSend.sendLogPair("33", "66");//我的关注
            }
        });
        ConstraintLayout.LayoutParams rlLayoutParams;
        // Pins the focus dot to the top-right corner of profile_set_4, inset by 12dp.
        rlLayoutParams = (ConstraintLayout.LayoutParams) mFocusRedView.getLayoutParams();
        rlLayoutParams.topToTop = R.id.profile_set_4;
        rlLayoutParams.rightToRight = R.id.profile_set_4;
        rlLayoutParams.rightMargin = ScreenUtils.dp2px(12.0f);
        mFocusRedView.setLayoutParams(rlLayoutParams);
    }

    private void initLoginArea() {
        imgProfileLogo = (ImageView) mLayoutView.findViewById(R.id.im_profile_logo);
        txtProfileName = (TextView) mLayoutView.findViewById(R.id.tv_profile_name);
        tvHeaderCreditText = (TextView) mLayoutView.findViewById(R.id.tv_header_personal_credit);
        mLoginView = (TextView) mLayoutView.findViewById(R.id.tv_login);
        loginLoadingView = mLayoutView.findViewById(R.id.login_loading_view);
        mCreditHintView = (TextView) mLayoutView.findViewById(R.id.ntv_credit_hint);
        // The header is filled before the listeners are attached. The login and credit views it
        // switches between are all found just above.
        updateUserUI();

        // The avatar and the name have identical handlers. Both open personal info management, and
        // only when logged in with an attached activity.
        imgProfileLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        PersonInfoManageActivity.openPersonInfoManageActivity(activity);
                    }
                }
            }
        });
        txtProfileName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        PersonInfoManageActivity.openPersonInfoManageActivity(activity);
                    }
                }
            }
        });
        // This view is visible only while logged in, so the tap always opens the credit center for
        // an account.
        tvHeaderCreditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "26");
                CreditCenterActivity.gotoCreditCenter(getActivity());
            }
        });
        mLoginView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap is logged before the network check, so offline taps are counted too.
                // They only show a network toast.
                DataSend.sendLogPair("33", "1");
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        // If the account needs phone auth and no login info cookie is stored yet,
                        // a loading view is shown and the login is queued with entry 36.
                        // LoginStateListener finishes it once network info arrives, whether or not
                        // that succeeds. Every other path calls loginPreferred straight away.
                        if (LoginManager.getInstance().needsPhoneAuth((BaseActivity) getActivity())) {
                            if (!LoginManager.getInstance().hasLoginInfoCookie()) {
                                displayLoginLoadingView();
                                LoginManager.getInstance().enqueueLogin((BaseActivity) getActivity(), 36);
                            } else {
                                LoginManager.getInstance().loginPreferred((BaseActivity) getActivity(), 36);
                            }
                        } else {
                            LoginManager.getInstance().loginPreferred((BaseActivity) getActivity(), 36);
                        }
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "请检查网络");
                }
            }
        });
    }

    /**
     * Undone by hideLoginLoadingView from the entry-36 network-info callbacks. Both methods accept
     * a view that was never found.
     */
    private void displayLoginLoadingView() {
        if (loginLoadingView != null) loginLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoginLoadingView() {
        if (loginLoadingView != null) loginLoadingView.setVisibility(View.GONE);
    }

    /**
     * 设置
     */
    private void initTopSet() {
        // Opens preferences through EntryActivity's default animation. The cast assumes that host,
        // just like the skin and download buttons.
        personSetting = (NightImageView) mLayoutView.findViewById(R.id.personal_setting);
        personSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "17");
                UmengStat.onEvent("personal_set");
                Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                ((EntryActivity) getActivity()).startActivityWithDefaultAnim(intent);
            }
        });
    }

    /**
     * 白天黑夜
     */
    private void initNightMode() {
        ivChangeMode = (NightImageView) mLayoutView.findViewById(R.id.iv_change_mode);
        ivChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target mode is the opposite of the stored preference, not of the icon's
                // state. Each direction sends its own log pair, and then the mode is applied with
                // source value 5.
                boolean targetModeNight = !SogouPrefs.getInstance().isNightMode();
                if (targetModeNight) {
                    DataSend.sendLogPair("33", "62");// 切换夜间模式
                } else {
                    DataSend.sendLogPair("33", "63");// 切换日间模式
                }
                NightModeHelper.applyNightMode(targetModeNight, getActivity(), 5);
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) mLayoutView.findViewById(R.id.swipe_profile_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("pageTag", "initViews -> onRefresh.");
                }
                // A pull-to-refresh skips the cache and requires a network. loadData stops the
                // spinner when the response arrives or when no network is available.
                loadData(false, false);
            }
        });
    }

    /**
     * 沉浸式状态栏
     */
    private void initImmersionBar() {
        // The status-bar placeholder is set to the real status bar height only on API 23 and
        // above, and only when that height is positive. Otherwise the layout's own height is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ScreenUtils.getStatusBarHeight(SogouApplication.getInstance()) > 0) {
            RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(SogouApplication.getInstance()));
            findViewById(R.id.view_status_bar).setLayoutParams(lpParams);
        }
    }

    /**
     * The label is hidden when the cleaner plugin is not installed. Otherwise it shows "<score>分",
     * styled by score.
     */
    private void updateRubbishCleanScore() {
        if (mTvRubbishCleanScore != null) {
            if (PluginManager.getInstance().isPluginInstalled("clean_master")) {
                // isShown also turns false when an ancestor is hidden, so visibility may be set to
                // VISIBLE even when it already is. That call has no visible effect.
                if (!mTvRubbishCleanScore.isShown()) {
                    mTvRubbishCleanScore.setVisibility(View.VISIBLE);
                }
                if (mTvRubbishCleanScore != null) {
                    int score = RubbishCleaner.getScore();
                    mTvRubbishCleanScore.setText(score + "分");
                    Resources res = getResourcesObj();
                    // Scores up to and including 60 use the low colour and low background.
                    // Example: 60 is styled as low, and 61 uses the normal style.
                    if (score <= 60) {
                        mTvRubbishCleanScore.setTextColor(res.getColor(R.color.rublish_clean_low_profile_score));
                        mTvRubbishCleanScore.setBackgroundResource(R.drawable.profile_tool_tip_bg2);
                    } else {
                        mTvRubbishCleanScore.setTextColor(res.getColor(R.color.rubbish_clean_profile_score));
                        mTvRubbishCleanScore.setBackgroundResource(R.drawable.profile_tool_tip_bg);
                    }
                }
            } else {
                mTvRubbishCleanScore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示免费wifi提示
     */
    private void showWifiTip() {
        // The stored flag is committed the first time the tip is actually shown. From then on
        // every event is ignored, even after restarts.
        if (!SogouPrefs.getInstance().readBoolean("profile_show_free_wifi_tip", false)) {
            if (mTvWifiTip != null && mTvWifiTip.getVisibility() == View.GONE) {
                mTvWifiTip.setVisibility(View.VISIBLE);
                SogouPrefs.getInstance().commitBoolean("profile_show_free_wifi_tip", true);
            }
        }
    }

    private void hideWifiTip() {
        if (mTvWifiTip != null && mTvWifiTip.getVisibility() == View.VISIBLE) {
            mTvWifiTip.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without an attached activity, which also guards the calls made from login
     * callbacks.
     */
    private void enterChannelActivity(String url) {
        if (getActivity() != null) {
            ChannelWebViewActivity.openUrl(getActivity(), url);
        }
    }

    /**
     * 初始化游戏中心布局
     */
    private void initGameCenterLayout() {
        mProfileGameCenterLayout = (LinearLayout) mLayoutView.findViewById(R.id.profile_game_center_layout);
        mGameCenterLayout = (LinearLayout) mLayoutView.findViewById(R.id.ll_game_center_data);
        mIvGameOperateIcon = (RecyclingImageView) mLayoutView.findViewById(R.id.iv_game_operate_icon);
        mGameCenterText = (TextView) mLayoutView.findViewById(R.id.game_center_text);
        mTvNoGameData = (TextView) mLayoutView.findViewById(R.id.tv_no_game_data);
        mLlGameCenterOperate = (LinearLayout) mLayoutView.findViewById(R.id.ll_game_center_operate);
    }

    /**
     * 游戏中心运营位布局
     * 审核期间或没有游戏数据时隐藏
     */
    @SuppressWarnings("deprecation")
    private void updateGameCenterLayout() {
        // isHasGameData returns true when there is no game data. So the block is hidden while the
        // review switch is on or when the bean is missing or all three of its parts are null.
        if (SwitchConfig.getInstance().isSwitchOn("review_period") || isHasGameData()) {
            if (DebugLog.debugEnabled) {
                Log.w("liming", "isGameCenterEnabled 1");
            }
            if (mProfileGameCenterLayout != null) mProfileGameCenterLayout.setVisibility(View.GONE);
        } else {
            if (mProfileGameCenterLayout != null && getActivity() != null) {
                // Nothing else in this branch runs without a bean, so the views below only ever
                // use the latest non-null bean.
                if (mGameItemBean == null) {
                    mProfileGameCenterLayout.setVisibility(View.GONE);
                } else {
                    mProfileGameCenterLayout.setVisibility(View.VISIBLE);
                    mTvNoGameData.setVisibility(View.GONE);
                    mGameCenterLayout.setVisibility(View.VISIBLE);
                    mGameCenterText.setVisibility(View.VISIBLE);
                    mIvGameOperateIcon.setVisibility(View.VISIBLE);
                    // The field is replaced with the bean's list here. The item click handlers
                    // read this field when they are tapped.
                    gameCenterBeanList = mGameItemBean.getGame();
                    final AdsBean ads = mGameItemBean.getAds();
                    // 运营区域展示
                    if (ads != null) {
                        mGameCenterText.setText(ads.getTitle());
                        if (TextUtils.isEmpty(ads.getIcon())) {
                            mIvGameOperateIcon.setVisibility(View.INVISIBLE);
                        } else {
                            ImageCache.create(ads.getIcon()).placeholder(R.color.bottom_background).cornerRadius(10.0f).into(mIvGameOperateIcon);
                        }
                        mLlGameCenterOperate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataSend.sendLogWithValue("33", "100", "1");
                                // An empty ad URL falls back to a fixed default game address.
                                GameCenterWebviewActivity.startGameWebviewActivity(getContext(), TextUtils.isEmpty(ads.getUrl()) ? "https://y-game.qidian.com" : ads.getUrl(), 1);
                            }
                        });
                    } else {
                        // Without ads, the title and icon are removed and the row opens the game
                        // web view through its no-network entry.
                        mGameCenterText.setVisibility(View.GONE);
                        mIvGameOperateIcon.setVisibility(View.GONE);
                        mLlGameCenterOperate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataSend.sendLogWithValue("33", "100", "1");
                                GameCenterWebviewActivity.startGameWebviewActivityWithoutNet(getContext());
                            }
                        });
                    }
                    if (!ListUtils2.isEmpty(gameCenterBeanList)) {
                        mGameCenterLayout.removeAllViews();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gameItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Spacer width is the width left over after two 5dp edges and four 72dp
                        // items, split into three gaps. Example at 1080px width and density 3:
                        // (1080 − 30 − 864) / 3 = 62px.
                        float itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(5.0f) * 2 - ScreenUtils.dp2px(72.0f) * 4) / 3.0f;
                        // At most four games are drawn. Old item views are removed first, so
                        // repeated loads do not stack up.
                        for (int i = 0; i < 4 && i < gameCenterBeanList.size(); i++) {
                            final int index = i;
                            View view = getGameCenterView(gameCenterBeanList.get(index));
                            // 条目活动点击
                            if (view != null) {
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DataSend.sendLogWithValue("33", "82", "1");
                                        DataSend.sendLogWithValue("33", "100", "1");
                                        // Clicking sends two log values and opens that game's info
                                        // URL. The index is final and reads gameCenterBeanList
                                        // when clicked, so it follows the list held at that
                                        // moment.
                                        GameCenterWebviewActivity.startGameWebviewActivity(getActivity(), gameCenterBeanList.get(index).getViewGameInfoUrl(), 1);
                                    }
                                });
                            }
                            if (view != null) {
                                view.setLayoutParams(params);
                                mGameCenterLayout.addView(view);
                                // 除最后一条视图外，都添加间隔
                                if (i < gameCenterBeanList.size() - 1) {
                                    // A spacer is added after every drawn item whose index is
                                    // below the list size minus one. Example with three games:
                                    // items 0 and 1 get spacers and item 2 does not.
                                    View viewSplitLine = new View(getContext());
                                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams((int) itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                                    mGameCenterLayout.addView(viewSplitLine, itemParams);
                                }
                            }
                        }
                    } else {
                        // An empty game list hides both the item row and the no-data text, leaving
                        // only the operate row and title.
                        mGameCenterLayout.setVisibility(View.GONE);
                        mTvNoGameData.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * 游戏中心数据是否为空：Ads、Game、More都为空时返回true
     */
    private boolean isHasGameData() {
        // Returns true when there is no data: either the bean is null or its ads, game list and
        // more part are all null. The name reads the other way round.
        if (mGameItemBean == null || (mGameItemBean.getAds() == null && mGameItemBean.getGame() == null && mGameItemBean.getMore() == null)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when no activity is attached. Callers skip null views.
     */
    private View getGameCenterView(GameBean bean) {
        View placeHolderView = null;
        if (getActivity() != null) {
            placeHolderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_game_item, null);
            ((TextView) placeHolderView.findViewById(R.id.tv_game_title)).setText(bean.getGameName());
            View igv = placeHolderView.findViewById(R.id.iv_gift_icon);
            int giftCount = bean.getGiftCount();
            // The gift icon appears only for a positive gift count. Zero or negative hides it.
            if (giftCount <= 0) {
                igv.setVisibility(View.GONE);
            } else if (giftCount > 0) {
                igv.setVisibility(View.VISIBLE);
            }
            RecyclingImageView iv = (RecyclingImageView) placeHolderView.findViewById(R.id.iv_game_logo);
            // With no icon URL the logo view keeps its layout default. Otherwise the icon loads
            // with 6dp rounded corners.
            if (!TextUtils.isEmpty(bean.getGameIcon())) {
                ImageCache.create(bean.getGameIcon()).placeholder(R.color.bottom_background).cornerRadius((float) ScreenUtils.dp2px(6.0f)).into(iv);
            }
        }
        return placeHolderView;
    }

    /**
     * 渲染小文本view数据
     */
    private void updateAcitivityBannerView() {
        // Does nothing until an activity is attached and the banner layout has been found. An
        // empty list hides the layout and its divider.
        if (getActivity() != null && mActivityBannerLayout != null) {
            if (ListUtils2.isEmpty(activityBannerList)) {
                mActivityBannerLayout.setVisibility(View.GONE);
                mActivityBannerDividerView.setVisibility(View.GONE);
            } else {
                mActivityBannerLayout.setVisibility(View.VISIBLE);
                mActivityBannerDividerView.setVisibility(View.VISIBLE);
                // Rows are rebuilt from scratch on every call, one inflated row per non-null item,
                // in list order.
                mActivityBannerLayout.removeAllViews();
                int size = activityBannerList.size();
                for (int i = 0; i < size; i++) {
                    View view = getActivityBannerItemView(activityBannerList.get(i), (i == size - 1));
                    if (view != null) {
                        mActivityBannerLayout.addView(view);
                    }
                }
            }
        }

    }

    private View getActivityBannerItemView(final UserProfile profile, boolean isLast) {
        View placeHolderView = null;
        if (getActivity() != null && profile != null) {
            placeHolderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_activity_banner_item, null);
            ((TextView) placeHolderView.findViewById(R.id.tv_activity_banner_title)).setText(profile.getTitle());
            // The hot marker is shown only for items whose isTypeOne() is true.
            placeHolderView.findViewById(R.id.iv_hot).setVisibility(profile.isTypeOne() ? View.VISIBLE : View.GONE);
            placeHolderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same page as a hot-activity tap, then logs and reports the title
                    // as the event label.
                    toHotAcitivityPage(profile);
                    DataSend.sendLogPair("33", "99");//小文本点击
                    UmengStat.onEventWithLabel("personal_textbanner_click", profile.getTitle());
                }
            });
        }

        return placeHolderView;
    }


    /**
     * 显示免费WiFi提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FreeWifiTipEvent wifiTipEvent) {
        // Shown right away when added. Otherwise the request is stored in isShowWifiTip, and
        // initFreeWiFiSet honours it when the view is built.
        if (wifiTipEvent != null) {
            if (isAdded()) {
                showWifiTip();
            } else {// fragment还未添加，添加完成后再显示
                isShowWifiTip = true;
            }
        }
    }

    /**
     * 热门活动布局
     */
    private void initHotActivityLayout() {
        mHotActivityLayout = mLayoutView.findViewById(R.id.profile_hot_activity_layout);
        mHotActivityDataView = (LinearLayout) mLayoutView.findViewById(R.id.ll_hot_activity_content);
        tvNoHotAcitivtyData = (TextView) mLayoutView.findViewById(R.id.tv_no_hot_activity_data);
    }

    /**
     * 更新热门活动区域，最多显示两个活动
     */
    private void updateHotactivitiesLayout() {
        // With no data, the block shows its no-data text while isShowHotAcitivityView is true. It
        // is hidden when that flag is false, which the network load sets after an empty result.
        if (ListUtils2.isEmpty(hotActivityBeanList)) {// 没有数据
            if (isShowHotAcitivityView) {
                if (mHotActivityLayout != null) mHotActivityLayout.setVisibility(View.VISIBLE);
                if (mHotActivityDataView != null) mHotActivityDataView.setVisibility(View.GONE);
                if (tvNoHotAcitivtyData != null) tvNoHotAcitivtyData.setVisibility(View.VISIBLE);
            } else {// 隐藏整个区域
                if (mHotActivityLayout != null) mHotActivityLayout.setVisibility(View.GONE);
            }
        } else {
            if (mHotActivityLayout != null) mHotActivityLayout.setVisibility(View.VISIBLE);
            if (tvNoHotAcitivtyData != null) tvNoHotAcitivtyData.setVisibility(View.GONE);
            if (mHotActivityDataView != null) {
                mHotActivityDataView.setVisibility(View.VISIBLE);
                mHotActivityDataView.removeAllViews();
                // No more than two items are drawn. Example: five activities still draw only the
                // first two.
                int size = hotActivityBeanList.size() > 2 ? 2 : hotActivityBeanList.size();
                // Each item is half of the screen minus two 15dp edges and a 10dp gap. Example at
                // 1080px width and density 3: (1080 − 90 − 30) / 2 = 480px wide, 270px tall.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ScreenUtils.dp2px(90.0f));
                for (int i = 0; i < size; i++) {
                    View view = getHotActivityView(hotActivityBeanList.get(i), i);
                    if (view != null) {
                        if (i == 0) {
                            // The same params object is used for every item and for the
                            // placeholder. The 10dp right margin set for the first item is carried
                            // by all views added after it.
                            params.setMargins(0, 0, ScreenUtils.dp2px(10.0f), 0);
                        }
                        view.setLayoutParams(params);
                        mHotActivityDataView.addView(view);
                    }
                }

                // 不足两个活动时添加占位
                if (hotActivityBeanList.size() < 2) {
                    View view = getHotActivityView(null, -1);
                    if (view != null) {
                        view.setLayoutParams(params);
                        mHotActivityDataView.addView(view);
                    }
                }
            }
        }
    }

    /**
     * A null profile inflates the tile with no image and no click handler, which is how the
     * placeholder is made. Index 0 and every other index log different values when tapped.
     */
    private View getHotActivityView(final UserProfile profile, final int index) {
        View placeHolderView = null;
        if (getActivity() != null) {
            placeHolderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_hot_activity_item, null);
            SimpleDraweeView imageView = (SimpleDraweeView) placeHolderView.findViewById(R.id.img_hot_activity);
            if (profile != null) {
                imageView.setImageURI(Uri.parse(profile.getImageUrl()));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toHotAcitivityPage(profile);
                        if (index == 0) {
                            DataSend.sendLogPair("33", "64");
                        } else {
                            DataSend.sendLogPair("33", "65");
                        }
                    }
                });
            }
        }
        return placeHolderView;
    }

    /**
     * 跳转到对应的热门活动页面
     */
    private void toHotAcitivityPage(UserProfile profile) {
        // Items with an empty URL do nothing. Otherwise device parameters are appended, and the
        // page opens in the search activity with source value 17.
        String url = profile.getUrl();
        if (!TextUtils.isEmpty(url)) {
            url = UrlUtils2.appendDeviceParams(url);
            SogouSearchActivity.openUrl(getActivity(), url, 17);
        }
    }

    /**
     * bDelay renders the stored JSON first. bCache lets the server request skip the network check
     * and marks the call as the initial load rather than a pull-to-refresh.
     */
    private void loadData(boolean bCache, boolean bDelay) {
        if (bDelay) {// 缓存
            loadCacheData();
        }
        // The initial load always sends the request. A refresh with no network stops the spinner
        // and only shows the network-error toast.
        if (bCache || NetworkUtils.isNetworkAvailable(getContext())) {
            ServiceLocator.getWeixinTopicService().fetchUserCenter(getActivity(), new ResponseCallback<ProfileData>() {

                @Override
                public void onResponse(HttpResponse2<ProfileData> response) {
                    // The response is dropped if the host activity is gone or finishing, so
                    // nothing is drawn into a dead screen.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.logMessage("ProfileFragment -> 获取个人信息异步返回 getActivity() == null or isFinish");
                        }
                        return;
                    }
                    // Only a refresh turns the spinner off here. The initial load never starts it.
                    if (!bCache && mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (response != null && response.isSuccess()) {
                        ProfileData profileData = response.getBody();
                        if (profileData != null) {
                            // Every field is overwritten from the body, including with null
                            // values. isShowHotAcitivityView is updated only here, which decides
                            // whether an empty hot list hides the whole block.
                            hotActivityBeanList = profileData.getHistoryItems();
                            if (ListUtils2.isEmpty(hotActivityBeanList)) {
                                isShowHotAcitivityView = false;
                            } else {
                                isShowHotAcitivityView = true;
                            }
                            activityBannerList = profileData.getFavoriteItems();
                            mFocusBeanList = profileData.getFocusItems();
                            commentRed = profileData.getCount();
                            mGameItemBean = profileData.getGameItem();
                            skinCenterBeanArrayList = profileData.getSkinCenterItems();
                        }
                    }else{
                        // A failed refresh shows a toast and returns without redrawing. A failed
                        // initial load falls through and redraws from whatever the fields already
                        // hold, usually cached data.
                        if (!bCache) {
                            ToastUtils.showToast(getContext(), "刷新失败");
                            return;
                        }
                    }
                    // Redraws every data-driven section. commentRed and the help badge are only
                    // refreshed on this network path, not on the cache path.
                    updateHotactivitiesLayout();
                    updateCommentRed();
                    updateFocusRedView();
                    updateRubbishCleanScore();
                    updateGameCenterLayout();
                    updateAcitivityBannerView();
                    showHelpUnreadMsg();
                    updateSkinCenterLayout();
                }
            });
        } else {
            if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
            ToastUtils.showToast(getContext(), R.string.net_error_tips);
        }
    }

    /**
     * 皮肤中心逻辑：只显示isShow为1的皮肤
     */
    private void updateSkinCenterLayout() {
        // Only beans whose personal info has isShow equal to "1" are passed on. If none qualify,
        // the view gets null, the same as for an empty list.
        if (ListUtils2.isEmpty(skinCenterBeanArrayList)) {
            skinCenterView.setData(null);
        } else {
            ArrayList<SkinCenterBean> list = new ArrayList<SkinCenterBean>();
            for (int i = 0; i < skinCenterBeanArrayList.size(); i++) {
                SkinCenterBean bean = skinCenterBeanArrayList.get(i);
                if (bean != null && bean.getPersonalInfo() != null &&
                        !TextUtils.isEmpty(bean.getPersonalInfo().getIsShow()) && bean.getPersonalInfo().getIsShow().equals("1")) {
                    list.add(bean);
                }
            }
            if (ListUtils2.isEmpty(list)) {
                skinCenterView.setData(null);
            } else {
                skinCenterView.setData(list);
            }
        }
    }

    /**
     * 更新评论红点
     */
    private void updateCommentRed() {
        // While the review switch is on, the comment dot is always hidden. Otherwise it is shown
        // for a count of one or more.
        if (SwitchConfig.getInstance().isSwitchOn("review_period")) {
            if (mCommentRedView != null) mCommentRedView.setVisibility(View.GONE);
            return;
        }
        if (mCommentRedView != null) {
            if (commentRed >= 1) {
                mCommentRedView.setVisibility(View.VISIBLE);
            } else {
                mCommentRedView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 我的关注红点更新
     */
    private void updateFocusRedView() {
        // The dot is shown when at least one focus item reports isRead() as true. An empty or null
        // list hides it. The loop stops at the first match.
        if (mFocusBeanList != null && mFocusBeanList.size() > 0) {
            boolean isRead = false;
            for (FocusDetail focusBean : mFocusBeanList) {
                if (focusBean.isRead()) {
                    isRead = true;
                    break;
                }
            }
            mFocusRedView.setVisibility(isRead ? View.VISIBLE : View.GONE);
        } else {
            mFocusRedView.setVisibility(View.GONE);
        }
    }

    private void showHelpUnreadMsg() {
        if (mLayoutView != null) {
            // Only positive stored counts show a badge. The -1 written after a help tap keeps it
            // hidden. A count of zero or less leaves an already shown badge unchanged.
            int readiedCount = PrefManager.getSettingPref().getFeedbackUnread();
            if (readiedCount > 0) {

                // The stub can be inflated only once, and after that it can no longer be found by
                // its ID. So the badge view is cached, and a missing stub without a cached badge
                // returns early.
                if (unReadView == null) {
                    ViewStub vs = (ViewStub) mLayoutView.findViewById(R.id.stub_unread);
                    if (vs != null) {
                        vs.inflate();
                        unReadView = (BadgeView) mLayoutView.findViewById(R.id.unread_msg);
                    } else {
                        return;
                    }
                }
                // BadgeStyler draws the count onto the badge each time this runs, so later counts
                // replace earlier ones.
                BadgeStyler.applyStyle(unReadView, readiedCount);
            }
        }
    }

    private void loadCacheData() {
        // Reading the store and parsing run in doInBackground. applyCache then fills the fields
        // and redraws the sections from onResult.
        AsyncTasks.execute(new AsyncTasks.ResultTask<Object>() {

            @Override
            public Object doInBackground() {
                // 获取离线数据
                return loadFromCache();
            }

            @Override
            public void onResult(Object result) {
                // 数据渲染
                applyCache((ProfileData) result);
            }

            public ProfileData loadFromCache() {
                ProfileData mOfflineInfo = null;
                // The stored string under "key_user_center_info" is parsed with the same
                // WeixinApiClient parser used for server data.
                String strProfileData = KeyValueStore2.getInstance(getActivity()).getString("key_user_center_info");
                if (!TextUtils.isEmpty(strProfileData)) {
                    try {
                        // A parse failure is printed and leaves the result null.
                        mOfflineInfo = WeixinApiClient.parseUserCenter(getActivity(), new JSONObject(strProfileData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return mOfflineInfo;
            }

            public void applyCache(ProfileData mOfflineInfo) {
                // A null result leaves the fields untouched, but the sections below are still
                // redrawn from whatever they hold. commentRed and isShowHotAcitivityView are not
                // taken from the cache.
                if (mOfflineInfo != null) {
                    hotActivityBeanList = mOfflineInfo.getHistoryItems();// 热门活动
                    mFocusBeanList = mOfflineInfo.getFocusItems();// 我的关注
                    activityBannerList = mOfflineInfo.getFavoriteItems();
                    mGameItemBean = mOfflineInfo.getGameItem();
                    skinCenterBeanArrayList = mOfflineInfo.getSkinCenterItems();
                }
                updateFocusRedView();
                updateHotactivitiesLayout();
                updateGameCenterLayout();
                updateRubbishCleanScore();
                updateAcitivityBannerView();
                updateSkinCenterLayout();
            }
        });
    }

    /**
     * 白天夜间模式切换回调
     */
    @Override
    public void onNightModeChanged(boolean turnNight) {
        // Reads the stored night preference rather than the turnNight argument. The badge gets the
        // notifier's own night state.
        boolean isNight = SogouPrefs.getInstance().isNightMode();
        updateChangeModeLayout(isNight);
        if (unReadView != null) {
            unReadView.onNightModeChanged(NightModeNotifier.isNightModeOn());
        }
        // Skins are only applied outside night mode, so a mode switch always reevaluates between
        // the user skin and the default look.
        updateSkinStatus();
    }

    /**
     * Each button's top icon is set again from the same resource ID, so it is loaded again from
     * the resources after the mode change. The nightModeOn argument is not read.
     */
    private void updateChangeModeLayout(final boolean nightModeOn) {

        if (mCollectSetView != null) {
            mCollectSetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_set_collect_ic, 0, 0);
        }

        if (mNovelSetView != null) {
            mNovelSetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_novel_set_ic, 0, 0);

        }
        if (mDownloadSetView != null) {
            mDownloadSetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_download_set_ic, 0, 0);

        }

        if (mCommentSetView != null) {
            mCommentSetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_comment_set_ic, 0, 0);
        }
        if (mFocusSetView != null) {
            mFocusSetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_focus_set_ic, 0, 0);
        }
        if (mRubbishSetView != null) {
            mRubbishSetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_clear_rubbish_ic, 0, 0);
        }
        if (mWiFiSetView != null) {
            mWiFiSetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_wifi_set_ic, 0, 0);

        }
        if (mHelpSetView != null) {
            mHelpSetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_help_set_ic, 0, 0);
        }
    }


    /**
     * Turns the spinner off only if it is currently running. Calling it before the view is built
     * does nothing.
     */
    public void stopRefreshing() {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 释放子FragmentManager
     */
    @Override
    public void onDetach() {
        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null after detaching. A missing or inaccessible field is rethrown as a RuntimeException
        // rather than ignored.
        super.onDetach();
        try {
            @SuppressWarnings("rawtypes")
            Class superClass = Fragment.class;
            Field field;
            field = superClass.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void goToNovelCenter() {
        Intent intent = new Intent(getActivity(), NovelCenterActivity.class);
        ((EntryActivity) getActivity()).startActivityWithDefaultAnim(intent);

    }

    /**
     * 帐号登录观察者
     */
    class LoginStateListener extends LoginObserver {

        /**
         * A null user or an unattached fragment ends the callback early. While hidden, the header
         * refresh is deferred through the flag that onHiddenChanged consumes.
         */
        @Override
        public void onLoginSuccess(UserInfo2 userInfo2, int entry) {
            super.onLoginSuccess(userInfo2, entry);
            if (userInfo2 == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            if (!isHidden()) {
                updateUserUI();
            } else {
                isNeedRefreshUserInfoWhenShowing = true;
            }
            // Entries 26 and 27 come from the encyclopedia and Q&A buttons. After such a login the
            // page the user asked for opens. Any other entry only refreshes the header.
            switch (entry) {
                case 26:
                    enterChannelActivity("http://encyclopedia.example/m/user/center#/");
                    break;
                case 27:
                    enterChannelActivity("http://qa-center.example/user/center/");
                    break;
            }
        }

        /**
         * Failed logouts change nothing. A successful one refreshes the header, or defers the
         * refresh while the fragment is hidden.
         */
        @Override
        public void onLogout(boolean isSuccess, String message, int entry) {
            super.onLogout(isSuccess, message, entry);
            if (!isSuccess)
                return;
            if (!isAdded()) {
                return;
            }
            if (!isHidden()) {
                updateUserUI();
            } else {
                isNeedRefreshUserInfoWhenShowing = true;
            }

        }

        /**
         * A name change refreshes the header right away, even while hidden, so the new nickname is
         * already in place when the fragment is shown.
         */
        @Override
        public void onAlterNameSuccess(String message, String nickname, int entry) {
            super.onAlterNameSuccess(message, nickname, entry);
            if (!isAdded()) {
                return;
            }
            updateUserUI();
        }

        @Override
        public void onUserInfoUpdate(int entry) {
            super.onUserInfoUpdate(entry);
            if (!isAdded()) {
                return;
            }
            updateUserUI();
        }

        /**
         * Only entry 36, queued by the login button, is handled. Once network info has been
         * requested, success and failure both go on to loginPreferred and remove the loading view.
         */
        @Override
        public void onRequestNetInfoSuccess(int entry) {
            super.onRequestNetInfoSuccess(entry);
            if (entry == 36) {
                LoginManager.getInstance().loginPreferred((BaseActivity) getActivity(), 36);
                hideLoginLoadingView();
            }
        }

        /**
         * The same action as on success. A failed network-info request still continues the login
         * instead of leaving the loading view on screen.
         */
        @Override
        public void onRequestNetInfoFail(int entry) {
            super.onRequestNetInfoFail(entry);
            if (entry == 36) {
                LoginManager.getInstance().loginPreferred((BaseActivity) getActivity(), 36);
                hideLoginLoadingView();
            }
        }
    }
}

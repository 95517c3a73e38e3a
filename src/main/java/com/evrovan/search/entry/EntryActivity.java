package com.evrovan.search.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.reader.utils.ChannelSolutionUtils;
import com.evrovan.reader.view.NovelExchangeBarCodeDialog;
import com.evrovan.search.exitstay.ExitStayAlertDialog;
import com.evrovan.search.exitstay.ExitStayHotwords;
import com.evrovan.search.find.DefaultFindsFragment;
import com.evrovan.search.find.FindsFragment;
import com.evrovan.search.profile.ProfileFragment;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.skin.bean.item.FontColor;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.upgrade.UpgradeManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.video.fragment.VideoFragment;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.FeedChannelPageView;

/**
 * The home screen. It hosts five tabs behind a bottom bar: home (0) and the news feed (1) share
 * the EntryFragment, whose search header is open on the home tab and closed ("xiding") on the
 * feed tab; then profile (2), video (3) and finds (4). Tab 5 is no page of its own: it opens
 * speech search over the home tab.
 */
public class EntryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "EntryActivity";

    public static final String KEY_TAB_JUMP = "entry.tab.jump";
    public static final String KEY_FROM = "key.from";
    public static final String KEY_GDT_FEED_URL = "entry.gdt.feed.url";
    public static final String KEY_WEIXIN_TAB_WITH_ANIM = "key_weixin_tab_with_anim";
    public static final String KEY_SHOW_WEIXIN_TAB_WITH_DELAY_ANIM = "key_show_weixin_tab_with_delay_anim";
    public static final String KEY_OPEN_CHANNEL_ID = "action.open.channel.id";
    public static final String KEY_SHOW_EXCHANGE_CODE_DIALOG = "show_exchange_code_dialog";
    /** Read by EntryFragment from its arguments: the feed opens on a pushed article. */
    public static final String KEY_ACTION = "key.action";
    public static final String ACTION_JUMP_FEED_PAGE = "action.jump.feed.page";
    public static final String KEY_PUSH_DOC_ID = "key.push.docId";
    public static final String KEY_PUSH_TIMESTAMP = "key.push.timestamp";

    public static final int TAB_HOME = 0;
    public static final int TAB_WEIXIN = 1;
    public static final int TAB_PROFILE = 2;
    public static final int TAB_VIDEO = 3;
    public static final int TAB_FINDS = 4;
    public static final int TAB_SPEECH = 5;

    /** From code of the credit center; the feed tab then opens with the xiding animation. */
    public static final int FROM_CREDIT_CENTER = 105;

    /** The live home screen, or null once it is destroyed. */
    public static EntryActivity sEntryInstance = null;

    /**
     * Set when the feed tab is to open with its animation only after the feed data arrive
     * (checkIsNeedDelayAnimToWiexinTopicTab then runs it).
     */
    private static boolean sNeedDelayAnimToWeixinTab = false;

    /** The channel manage page, inflated on first use by getChannelViewByViewStub. */
    public FeedChannelPageView mChannelView;
    /** Set by EntryFragment after the first resume that kept the shown search hint. */
    public boolean isRefreshHint = false;
    /** True while the feed tab opens with the xiding animation. */
    public boolean isExecuteXidingAnim = false;

    private int mCurrentTab = -1;
    private int mFrom = -1;
    private String mGdtFeedTargetItem;
    private boolean mFeedScreenShotChecked;
    private boolean mDelayLoadDone;
    private SkinItem1 mSkinItem;

    private EntryFragment mEntryFragment;
    private ProfileFragment mProfileFragment;
    private VideoFragment mVideoFragment;
    private FindsFragment mFindsFragment;

    private View mFooter;
    private TextView mTabHome;
    private TextView mTabVideo;
    private TextView mTabFinds;
    private TextView mTabProfile;
    private View mFindsTips;
    private View mProfileRedPoint;
    private View mMaskView;
    private NovelExchangeBarCodeDialog mExchangeBarCodeDialog;
    private ExitStayAlertDialog mExitStayDialog;

    // ------------------------------------------------------------------ starting the screen

    /** Builds the intent that opens the home screen on a given tab. */
    public static class EntryIntentBuilder {
        private int tab = -1;
        private String url;
        private boolean newTask;
        private boolean flag;

        public EntryIntentBuilder tab(int tab) {
            this.tab = tab;
            return this;
        }

        /** A feed target URL: the feed is refreshed with it on open. */
        public EntryIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public EntryIntentBuilder newTask(boolean newTask) {
            this.newTask = newTask;
            return this;
        }

        /** With the flag set, the screen starts in a new task with any activities above it cleared. */
        public EntryIntentBuilder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, EntryActivity.class);
            intent.putExtra(KEY_TAB_JUMP, tab);
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra(KEY_GDT_FEED_URL, url);
            }
            if (newTask || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (flag) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return intent;
        }

        public void start(Context context) {
            if (context == null) {
                return;
            }
            context.startActivity(build(context));
        }
    }

    /** Opens the home screen on whatever tab it shows. */
    public static void gotoEntry(Context context) {
        new EntryIntentBuilder().start(context);
    }

    public static void goHome(Context context) {
        goHome(context, false);
    }

    /** Opens the home tab; with withAnim the caller's page slides out to the right. */
    public static void goHome(Context context, boolean withAnim) {
        backToEntry(context, TAB_HOME, -1, withAnim);
    }

    public static void gotoHomeInProfile(Context context, boolean withAnim) {
        backToEntry(context, TAB_PROFILE, -1, withAnim);
    }

    /** Opens the home tab, then speech search on top of it. */
    public static void gotoHomeInSpeech(Context context, boolean withAnim) {
        backToEntry(context, TAB_SPEECH, -1, withAnim);
    }

    public static void backToEntry(Context context, int tab, int from) {
        backToEntry(context, tab, from, true);
    }

    /**
     * Brings the home screen to the front on the given tab (-1 keeps the current one), passing
     * the from code on. Activities above it are cleared.
     */
    public static void backToEntry(Context context, int tab, int from, boolean withAnim) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EntryActivity.class);
        intent.putExtra(KEY_TAB_JUMP, tab);
        intent.putExtra(KEY_FROM, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (withAnim && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
        }
    }

    /** Opens the feed tab on the pushed article. */
    public static void gotoFeedPageByPush(Context context, String docId, long timestamp) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EntryActivity.class);
        intent.putExtra(KEY_TAB_JUMP, TAB_WEIXIN);
        intent.putExtra(KEY_FROM, 102);
        intent.putExtra(KEY_ACTION, ACTION_JUMP_FEED_PAGE);
        intent.putExtra(KEY_PUSH_DOC_ID, docId);
        intent.putExtra(KEY_PUSH_TIMESTAMP, timestamp);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Back from a feed detail page: the feed tab opens with the xiding animation. */
    public static void showFeedTabWithXidingAnimFromFeedDetail() {
        if (sEntryInstance != null) {
            sEntryInstance.showFeedTabWithXidingAnim();
        }
    }

    public static void showFeedTabWithXidingAnimFromCreditCenter(Context context, int from) {
        if (sEntryInstance != null) {
            sEntryInstance.mFrom = from;
            sEntryInstance.showFeedTabWithXidingAnim();
        } else {
            // The screen is gone: it is started on the home tab and the animation waits for the
            // feed data.
            sNeedDelayAnimToWeixinTab = true;
            backToEntry(context, TAB_HOME, from, false);
        }
    }

    /** Runs the delayed feed-tab animation once the feed data have arrived. */
    public static void checkIsNeedDelayAnimToWiexinTopicTab() {
        if (sNeedDelayAnimToWeixinTab && sEntryInstance != null) {
            sNeedDelayAnimToWeixinTab = false;
            sEntryInstance.showFeedTabWithXidingAnim();
        }
    }

    // ------------------------------------------------------------------ life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sEntryInstance = this;
        setContentView(R.layout.activity_entry);
        initViews();

        FragmentManager fm = getSupportFragmentManager();
        mEntryFragment = (EntryFragment) fm.findFragmentByTag(tagOf(TAB_HOME));
        mProfileFragment = (ProfileFragment) fm.findFragmentByTag(tagOf(TAB_PROFILE));
        mVideoFragment = (VideoFragment) fm.findFragmentByTag(tagOf(TAB_VIDEO));
        mFindsFragment = (FindsFragment) fm.findFragmentByTag(tagOf(TAB_FINDS));

        handleIntent(getIntent(), true);
        if (mCurrentTab < 0) {
            tabSwitch(TAB_HOME, false);
        }
        checkIfShowRedPoint();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sEntryInstance == this) {
            sEntryInstance = null;
        }
    }

    /**
     * Back first closes the channel page, then goes back inside the finds page, then leaves the
     * other tabs for home. On the home tab it offers the exit-stay card (hot words to search)
     * before the app is left.
     */
    @Override
    protected boolean onBackKeyDown() {
        if (mChannelView != null && FeedChannelPageView.isShowed()) {
            mChannelView.hide();
            return true;
        }
        if (mCurrentTab == TAB_FINDS && mFindsFragment != null && mFindsFragment.tryWebGoBack()) {
            return true;
        }
        if (mCurrentTab != TAB_HOME) {
            tabSwitch(TAB_HOME, true);
            return true;
        }
        showExitStayDialog();
        return true;
    }

    private void showExitStayDialog() {
        if (mExitStayDialog != null && mExitStayDialog.isShowing()) {
            return;
        }
        mExitStayDialog = new ExitStayAlertDialog(this);
        mExitStayDialog.addViewToContainer(new ExitStayHotwords(this));
        mExitStayDialog.setDialogCallback(new DialogActionListener() {
            @Override
            public void onPositiveButtonClick() {
                mExitStayDialog.dismiss();
                exitApp();
            }

            @Override
            public void onNegativeButtonClick() {
                mExitStayDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
        mExitStayDialog.show();
    }

    private void initViews() {
        mFooter = findViewById(R.id.entry_footer);
        mTabHome = (TextView) findViewById(R.id.entry_tab_home);
        mTabVideo = (TextView) findViewById(R.id.entry_tab_video);
        mTabFinds = (TextView) findViewById(R.id.entry_tab_finds);
        mTabProfile = (TextView) findViewById(R.id.entry_tab_profile);
        mFindsTips = findViewById(R.id.entry_tab_finds_tips);
        mProfileRedPoint = findViewById(R.id.entry_tab_profile_red_point);
        mMaskView = findViewById(R.id.entry_mask_view);
        mTabHome.setOnClickListener(this);
        mTabVideo.setOnClickListener(this);
        mTabFinds.setOnClickListener(this);
        mTabProfile.setOnClickListener(this);
    }

    /**
     * Reads the tab, from code, feed URL, pushed article and dialog requests of a start intent.
     * A tab of -1 (or none) keeps the current one.
     */
    private void handleIntent(Intent intent, boolean isCreate) {
        if (intent == null) {
            return;
        }
        mFrom = intent.getIntExtra(KEY_FROM, -1);
        mGdtFeedTargetItem = intent.getStringExtra(KEY_GDT_FEED_URL);
        int channelId = intent.getIntExtra(KEY_OPEN_CHANNEL_ID, -1);
        // A new home fragment reads the channel and pushed article from its arguments; one that
        // already exists is told the pushed article here.
        if (!isCreate && mEntryFragment != null && ACTION_JUMP_FEED_PAGE.equals(intent.getStringExtra(KEY_ACTION))) {
            mEntryFragment.setPushNewsInfo(intent.getStringExtra(KEY_PUSH_DOC_ID), intent.getLongExtra(KEY_PUSH_TIMESTAMP, 0L));
        }
        if (intent.getBooleanExtra(KEY_SHOW_WEIXIN_TAB_WITH_DELAY_ANIM, false)) {
            sNeedDelayAnimToWeixinTab = true;
        }

        int tab = intent.getIntExtra(KEY_TAB_JUMP, -1);
        if (tab >= 0) {
            boolean anim = !isCreate && intent.getBooleanExtra(KEY_WEIXIN_TAB_WITH_ANIM, true);
            tabSwitch(tab, anim);
        }
        if (!isCreate && channelId != -1 && mEntryFragment != null) {
            mEntryFragment.openFeedChannelById(channelId);
        }
        if (intent.getBooleanExtra(KEY_SHOW_EXCHANGE_CODE_DIALOG, false)) {
            showNovelExchangeBarCodeDialog();
        }
    }

    // ------------------------------------------------------------------ tabs

    private static String tagOf(int tab) {
        return "entry_tab_" + (tab == TAB_WEIXIN ? TAB_HOME : tab);
    }

    private EntryFragment getEntryFragmentOrCreate() {
        if (mEntryFragment == null) {
            mEntryFragment = new EntryFragment();
            Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
            mEntryFragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
        }
        return mEntryFragment;
    }

    private Fragment fragmentOf(int tab) {
        switch (tab) {
            case TAB_PROFILE:
                if (mProfileFragment == null) {
                    mProfileFragment = new ProfileFragment();
                }
                return mProfileFragment;
            case TAB_VIDEO:
                if (mVideoFragment == null) {
                    mVideoFragment = new VideoFragment();
                }
                return mVideoFragment;
            case TAB_FINDS:
                if (mFindsFragment == null) {
                    mFindsFragment = new DefaultFindsFragment();
                }
                return mFindsFragment;
            default:
                return getEntryFragmentOrCreate();
        }
    }

    /**
     * Shows the page of a tab, hiding the others. Home and feed share one fragment: the feed tab
     * closes its search header and the home tab opens it. Tab 5 opens speech search over the home
     * tab. An unknown tab falls back to home.
     */
    public void tabSwitch(int tab, boolean anim) {
        if (tab == TAB_SPEECH) {
            tabSwitch(TAB_HOME, false);
            SpeechActivity.startActivity(this);
            return;
        }
        if (tab < TAB_HOME || tab > TAB_FINDS) {
            tab = TAB_HOME;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "tabSwitch " + mCurrentTab + " -> " + tab);
        }
        Fragment target = fragmentOf(tab);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int t = TAB_HOME; t <= TAB_FINDS; t++) {
            if (t == TAB_WEIXIN) {
                continue;
            }
            Fragment f = fm.findFragmentByTag(tagOf(t));
            if (f != null && f != target) {
                ft.hide(f);
            }
        }
        if (!target.isAdded()) {
            ft.add(R.id.entry_fragment_container, target, tagOf(tab));
        } else {
            ft.show(target);
        }
        // Committed at once, so a second switch right after sees the fragment as added.
        ft.commitNowAllowingStateLoss();

        if (tab == TAB_HOME || tab == TAB_WEIXIN) {
            mEntryFragment.headerControl(tab == TAB_HOME, anim);
        }
        if (tab == TAB_FINDS) {
            PrefManager.getSettingPref().setFindPageEntered();
            showFindTabTips();
        }
        setCurrentTab(tab);
    }

    /** Records the tab and marks it in the bottom bar; the page itself is not changed. */
    public void setCurrentTab(int tab) {
        mCurrentTab = tab;
        updateFooterSelection();
    }

    /** Like setCurrentTab, for a tab reached by sliding the header, and logs the change. */
    public void slideSetCurrentTabAndRecord(int tab) {
        if (mCurrentTab != tab) {
            EntryStat.recordEnter("slide_tab_" + tab);
        }
        setCurrentTab(tab);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getCurrentTabIndex() {
        return mCurrentTab;
    }

    public boolean isCurrentShowFindTab() {
        return mCurrentTab == TAB_FINDS;
    }

    public int getFrom() {
        return mFrom;
    }

    public EntryFragment getEntryFragment() {
        return mEntryFragment;
    }

    public VideoFragment getVideoFragment() {
        return mVideoFragment;
    }

    /** The feed target URL of the start intent; it is handed out once. */
    public String getGdtFeedTargetItem() {
        String url = mGdtFeedTargetItem;
        mGdtFeedTargetItem = null;
        return url;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.entry_tab_home) {
            // On the feed tab, home opens the header again.
            tabSwitch(TAB_HOME, true);
        } else if (id == R.id.entry_tab_video) {
            if (mCurrentTab == TAB_VIDEO && mVideoFragment != null) {
                mVideoFragment.refreshCurrentChannelData();
            } else {
                tabSwitch(TAB_VIDEO, false);
            }
        } else if (id == R.id.entry_tab_finds) {
            if (mCurrentTab == TAB_FINDS && mFindsFragment != null) {
                mFindsFragment.reloadData();
            } else {
                tabSwitch(TAB_FINDS, false);
            }
        } else if (id == R.id.entry_tab_profile) {
            tabSwitch(TAB_PROFILE, false);
        }
    }

    private void updateFooterSelection() {
        int shown = mCurrentTab == TAB_WEIXIN ? TAB_HOME : mCurrentTab;
        mTabHome.setSelected(shown == TAB_HOME);
        mTabHome.setText(mCurrentTab == TAB_WEIXIN ? "刷新" : "首页");
        mTabProfile.setSelected(shown == TAB_PROFILE);
        mTabVideo.setSelected(shown == TAB_VIDEO);
        mTabFinds.setSelected(shown == TAB_FINDS);
        applyFooterTextColors();
    }

    private void showFeedTabWithXidingAnim() {
        isExecuteXidingAnim = true;
        tabSwitch(TAB_WEIXIN, true);
        isExecuteXidingAnim = false;
    }

    /** Refreshes the feed when the app returns after a long time away. */
    public void autoRefreshFeedList() {
        if (mEntryFragment != null && mEntryFragment.isAdded() && !mEntryFragment.isRefreshingRemoteAllData()) {
            mEntryFragment.requestAllDataRemote(false, true, false);
        }
    }

    /** The header slides between home (0) and feed (1): the home tab fades into its feed label. */
    public void showEntryChangeAnim(float ratio) {
        if (ratio < 0) {
            ratio = 0;
        } else if (ratio > 1) {
            ratio = 1;
        }
        mTabHome.setAlpha(Math.abs(1f - 2f * ratio) * 0.5f + 0.5f);
        mTabHome.setText(ratio > 0.5f ? "刷新" : "首页");
    }

    public void setMaskViewVisibility(int visibility) {
        if (mMaskView != null) {
            mMaskView.setVisibility(visibility);
        }
    }

    // ------------------------------------------------------------------ deferred work

    /** Work that waits until the home cards are on screen, run once. */
    public void delayLoadAfterCardDisplay() {
        if (mDelayLoadDone) {
            return;
        }
        mDelayLoadDone = true;
        ChannelSolutionUtils.checkChannelSolution(this);
        UpgradeManager.scheduleUpgradeCheck(this);
    }

    /** The cached feed screenshot is only shown on a cold start, once. */
    public boolean shouldShowFeedScreenShot() {
        if (mFeedScreenShotChecked) {
            return false;
        }
        mFeedScreenShotChecked = true;
        return ScreenshotHelper.isEnabled() && mFrom != 102;
    }

    /** Shows the finds-tab tip until the finds page has been entered once. */
    public void showFindTabTips() {
        if (mFindsTips != null) {
            mFindsTips.setVisibility(PrefManager.getSettingPref().isFindPageEntered() ? View.GONE : View.VISIBLE);
        }
    }

    /** The profile tab shows a red point while a new item waits there. */
    public void checkIfShowRedPoint() {
        if (mProfileRedPoint != null) {
            boolean show = SogouPrefs.getBoolean("entry_profile_show_red", false);
            mProfileRedPoint.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showNovelExchangeBarCodeDialog() {
        if (mExchangeBarCodeDialog == null) {
            mExchangeBarCodeDialog = new NovelExchangeBarCodeDialog(this);
        }
        mExchangeBarCodeDialog.show();
        mExchangeBarCodeDialog.setBarcodeText(getNovelExchangeBarcodeText());
        // Dropped after showing so a later intent check does not reopen the dialog.
        getIntent().removeExtra(KEY_SHOW_EXCHANGE_CODE_DIALOG);
    }

    /** Inflates the channel manage page from its stub; null if it is already inflated elsewhere. */
    public FeedChannelPageView getChannelViewByViewStub() {
        View stub = findViewById(R.id.entry_channel_view_stub);
        if (stub instanceof ViewStub) {
            return (FeedChannelPageView) ((ViewStub) stub).inflate();
        }
        return (FeedChannelPageView) findViewById(R.id.entry_channel_view);
    }

    // ------------------------------------------------------------------ skin

    public SkinItem1 getSkinItem() {
        if (mSkinItem == null && !SkinUtils.hasNoCurrentSkin()) {
            mSkinItem = SkinUtils.getCurrentSkinItem();
        }
        return mSkinItem;
    }

    /** Dresses the bottom bar in the skin's background, tab icons and text colours. */
    public void setSkinFooter(SkinItem1 skinItem, ArrayMap<String, Drawable> drawableMap) {
        mSkinItem = skinItem;
        if (skinItem == null || drawableMap == null) {
            setDefaultFooter();
            return;
        }
        Drawable bg = drawableMap.get(SkinItem1.TAB_BG_PIC);
        if (bg != null) {
            mFooter.setBackgroundDrawable(bg);
        }
        setTabIcon(mTabHome, drawableMap.get(SkinItem1.ANDROID_HOME_ICON_NORMAL));
        setTabIcon(mTabVideo, drawableMap.get(SkinItem1.ANDROID_VIDEO_ICON_NORMAL));
        setTabIcon(mTabFinds, drawableMap.get(SkinItem1.ANDROID_DISCOVERY_ICON_NORMAL));
        setTabIcon(mTabProfile, drawableMap.get(SkinItem1.ANDROID_ME_ICON_NORMAL));
        applyFooterTextColors();
    }

    /** Back to the plain bottom bar. */
    public void setDefaultFooter() {
        mSkinItem = null;
        mFooter.setBackgroundColor(Color.WHITE);
        setTabIcon(mTabHome, null);
        setTabIcon(mTabVideo, null);
        setTabIcon(mTabFinds, null);
        setTabIcon(mTabProfile, null);
        applyFooterTextColors();
    }

    private static void setTabIcon(TextView tab, Drawable icon) {
        tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    private void applyFooterTextColors() {
        int normal = Color.parseColor("#666666");
        int selected = Color.parseColor("#1565c0");
        if (mSkinItem != null && mSkinItem.getHomeBottom() != null) {
            FontColor fontColor = mSkinItem.getHomeBottom().getFontColor();
            if (fontColor != null) {
                normal = parseColor(fontColor.getTextNormalColor(), normal);
                selected = parseColor(fontColor.getTextClickColor(), selected);
            }
        }
        TextView[] tabs = {mTabHome, mTabVideo, mTabFinds, mTabProfile};
        for (TextView tab : tabs) {
            tab.setTextColor(tab.isSelected() ? selected : normal);
        }
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}

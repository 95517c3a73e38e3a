/*
 * Opens an article in a reading screen and hosts the fragment that shows it. Every launch overload
 * ends in the eight-argument gotoWeixinReadActivity. It refreshes the subscription flag for some
 * sources, packs the entity and launch context into intent extras, starts the activity and queues
 * entry statistics for when the UI thread is idle. onCreate reads those extras back and finishes
 * at once if there is no entity. Otherwise it creates the comment controller, starts a
 * ReadingTimer and attaches a WeixinHeadlineReadFirstFrag, to which most public methods delegate.
 * The timer follows resume and pause; onDestroy stops it and sends reading time, progress and
 * article-type statistics.
 */
package com.evrovan.weixintopic.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.base.view.swipeback.SwipeBackLayout;
import com.evrovan.data.MarkerI;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.read.activity.CommentListActivity;
import com.evrovan.weixintopic.read.comment.bean.LastComment;
import com.evrovan.weixintopic.read.comment.helper.CommentController;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.frag.WeixinHeadlineReadFirstFrag;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.evrovan.weixintopic.sub.SubscribeDao;
import com.taltevel.common.util.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Reading screen with swipe-back; as a CommentHost it supplies the comment controller and opens
 * the comment list after a comment is submitted.
 */
public class WeixinHeadlineReadFirstActivity extends SwipeBackActivity implements CommentHost {
    /**
     * Intent extra keys read back in initEntityWithFrom; KEY_NEWS_LINK is read only for
     * FROM_NEWS_TTS_NOTIFY, where the entity is looked up by link instead of being carried in the
     * intent.
     */
    public static final String KEY_BACK_ACTION = "key.back.action";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_ENTITY = "news";
    public static final String KEY_FROM = "key.from";
    public static final String KEY_NEWS_LINK = "key.news.link";
    public static final String KEY_VIDEO_POSITION = "key.video.pos";
    /**
     * Launch sources stored in mFrom; fromToSource turns some of them into statistics labels, and
     * FROM_PUSH and FROM_OTHER_APP also open EntryActivity when no entity can be loaded.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_PUSH = 1;
    public static final int FROM_WEIXIN_TOPIC = 2;
    public static final int FROM_FAVORITE = 3;
    public static final int FROM_CARD = 4;
    public static final int FROM_SEARCH_RESULT = 5;
    public static final int FROM_WEIXIN_TRANSCODING = 6;
    public static final int FROM_OTHER_APP = 7;
    public static final int FROM_START_PAGE = 8;
    public static final int FROM_RELATIVE = 9;
    public static final int FROM_PHOTO_NEWS = 10;
    public static final int FROM_WEIXIN_HISTORY = 11;
    public static final int FROM_WEIXIN_AUTO_PALY = 12;
    public static final int FROM_WEIXIN_MYCOMMENT = 13;
    public static final int FROM_VIDEO_IMMERSE_PAGE = 14;
    public static final int FROM_NEWS_TTS_NOTIFY = 15;
    public static final int FROM_STOPIC_TOP = 16;
    public static final int FROM_PUSH_GUIDE = 17;


    /**
     * Passed on to the fragment; an intent without the extra gets TAB_WECHAT, while the launch
     * overloads without a backAction parameter pass TAB_MAIN.
     */
    public static final int BACK_ACTION_TO_TAB_WECHAT = 0;
    public static final int BACK_ACTION_TO_TAB_MAIN = 1;

    public static final int SEARCH_STATUS_UNKNOWN = 0;
    public static final int SEARCH_STATUS_OPEN = 1;
    public static final int SEARCH_STATUS_CLOSE = 2;

    /**
     * Codes returned by getArticleType and written into statistics values; -1 means no type could
     * be determined.
     */
    public static final int ARTICLE_TYPE_VOTE = 1;
    public static final int ARTICLE_TYPE_VIDEO = 2;
    public static final int ARTICLE_TYPE_TEST = 3;
    public static final int ARTICLE_TYPE_NEWS = 4;
    public static final int ARTICLE_TYPE_SUBJECT = 5;
    public static final int ARTICLE_TYPE_WEIXIN = 6;  //微信传统文章

    public static final String TAG = "FirstRead";

    /**
     * Set from the intent; the swipe listener and onDestroy branch on it.
     */
    private int mFrom = FROM_DEFAULT;
    private int mChannelID = 0;
    private int mBackAction = BACK_ACTION_TO_TAB_WECHAT;

    /**
     * Created in onCreate only when an entity was found, so it stays null if the activity finished
     * early.
     */
    private ReadingTimer mReadingTimer;
    /**
     * Created lazily by initCommentController and released in onDestroy.
     */
    private CommentController cyCommentController;
    public NewsEntity entity;

    /**
     * Either recovered from restored fragments or newly created; onResume and onStop use it
     * without a null check, which holds because finish() inside onCreate skips those callbacks.
     */
    private WeixinHeadlineReadFirstFrag mReadDetailFragment;
    /**
     * Static, so the last unfinished comment returned by onActivityResult is shared by every
     * instance of this screen.
     */
    private static LastComment mLastComment;

    /**
     * Central launcher: a null context or a repeated tap returns without starting anything, and
     * dataFrom only selects an extra statistics pair.
     */
    public static void gotoWeixinReadActivity(final Context context, NewsEntity newsEntity,
                                              int from, final int backAction, boolean needStartNewTask, int videoPos,
                                              int channelId, int dataFrom) {
        if (context == null) {
            return;
        }

        if (DebugLog.debugEnabled) {
            if (newsEntity != null) {
                DebugLog.info("Tiger", "entity : " + newsEntity.toString());
            } else {
                DebugLog.info("Tiger", "entity is null.");
            }
        }

        // Drops a second tap that arrives too soon after the first, so one click opens one screen.
        if (ViewUtils.isDoubleClick()) {
            return;
        }
        //设置是否关注
        try {
            // For history, my-comment and favorites the entity was stored earlier and its
            // subscription flag may be out of date, so it is reset from SubscribeDao to 1 or 0;
            // any Throwable here, including one from a null entity, is printed and the launch
            // still proceeds.
            if (from == FROM_WEIXIN_HISTORY || from == FROM_WEIXIN_MYCOMMENT
                    || from == FROM_FAVORITE) {
                if (newsEntity.getFirstSubInfo() != null) {
                    boolean isSubed = SubscribeDao.exists(newsEntity.getFirstSubInfo());
                    newsEntity.getFirstSubInfo().setSubscribedFlag(isSubed ? 1 : 0);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // These extras are exactly what initEntityWithFrom reads back; the entity travels as a
        // Serializable.
        Intent intent = new Intent(context, WeixinHeadlineReadFirstActivity.class);
        intent.putExtra(KEY_ENTITY, newsEntity);
        intent.putExtra(WeixinHeadlineReadFirstActivity.KEY_FROM, from);
        intent.putExtra(WeixinHeadlineReadFirstActivity.KEY_BACK_ACTION, backAction);
        intent.putExtra(WeixinHeadlineReadFirstActivity.KEY_CHANNEL_ID, channelId);
        intent.putExtra(WeixinHeadlineReadFirstActivity.KEY_VIDEO_POSITION, videoPos);

        // Related-article launches always get NEW_TASK and CLEAR_TOP, so an existing instance of
        // this screen in the task has the activities above it closed instead of stacking another
        // copy.
        if (needStartNewTask || from == FROM_RELATIVE) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startForResult(context, intent);

        // Queued after the start call so statistics work does not delay the launch.
        sendEntryStatistics(newsEntity, from, channelId, dataFrom);
        InterfaceStat.markClick();
    }

    /**
     * Uses BACK_ACTION_TO_TAB_MAIN and never forces a new task.
     */
    public static void gotoWeixinReadActivity(final Context context, NewsEntity newsEntity, int from,
                                              int videoPos, int channelId, int dataFrom) {
        gotoWeixinReadActivity(context, newsEntity, from, BACK_ACTION_TO_TAB_MAIN, false, videoPos,
                channelId, dataFrom);
    }

    public static void gotoWeixinReadActivity(final Context context, NewsEntity newsEntity, int from,
                                              int videoPos, int channelId, int dataFrom, boolean needStartNewTask) {
        gotoWeixinReadActivity(context, newsEntity, from, BACK_ACTION_TO_TAB_MAIN, needStartNewTask, videoPos,
                channelId, dataFrom);
    }

    /**
     * Chains through the six-argument overload, so videoPos, channelId and dataFrom all end up 0.
     */
    public static void gotoWeixinReadActivity(final Context context, NewsEntity newsEntity, int from) {
        gotoWeixinReadActivity(context, newsEntity, from, BACK_ACTION_TO_TAB_MAIN, false, 0);
    }

    public static void gotoWeixinReadActivity(final Context context, NewsEntity newsEntity, int from,
                                              boolean needStartNewTask) {
        gotoWeixinReadActivity(context, newsEntity, from, BACK_ACTION_TO_TAB_MAIN, needStartNewTask, 0);
    }

    /**
     * Fills channelId and dataFrom with 0, which makes sendEntryStatistics send neither of the
     * dataFrom pairs.
     */
    public static void gotoWeixinReadActivity(final Context context, NewsEntity newsEntity, int from, int backAction,
                                              boolean needStartNewTask, int videoPos) {
        gotoWeixinReadActivity(context, newsEntity, from, backAction, needStartNewTask, videoPos, 0, 0);
    }

    /**
     * From an Activity the screen starts with request code 1 and a slide-in-from-right animation;
     * any other context starts it plainly. Exceptions from either path are caught and printed, so
     * a failed start returns silently.
     */
    private static void startForResult(Context context, Intent intent) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because it sets entity, mFrom, mChannelID and mBackAction, which
        // the fragment is built from; on false the activity is already finishing and nothing else
        // is set up.
        super.onCreate(savedInstanceState);
        InterfaceStat.markCreate();
        setContentView(R.layout.activity_read_detail);
        if (initData()) {
            initCommentController();
            initView();
            mReadingTimer = ReadingTimer.start();
            initFragments(savedInstanceState);
            listenSwipeState();
        }
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            // Dark status-bar icons in day mode and light ones at night; onNightModeChanged
            // repeats the same setup so the bar follows a mode switch.
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).keyboardEnable(true).transparentStatusBar().init();
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        super.onNightModeChanged(isNightMode);
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).keyboardEnable(true).transparentStatusBar().init();
        }
    }

    /**
     * onSwipeProgress fires for each progress step of a swipe-back, so its work can run many times
     * during one gesture.
     */
    private void listenSwipeState() {
        SwipeBackLayout layout = getSwipeBackLayout();
        if (layout != null) {
            layout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

                @Override
                public void onSwipeStateChanged(int state) {

                }

                @Override
                public void onSwipeProgress(int state, float scrollPercent) {
                    CommentToast.dismiss();
                    // A topic-feed article pushes the search words back and animates the feed tab
                    // in the entry screen; a push article lets the fragment handle its own back
                    // path.
                    if (mFrom == FROM_WEIXIN_TOPIC) {
                        if (mReadDetailFragment != null) {
                            mReadDetailFragment.setSearchWordsResult();
                        }
                        EntryActivity.showFeedTabWithXidingAnimFromFeedDetail();
                    } else if (mFrom == FROM_PUSH) {
                        if (mReadDetailFragment != null) {
                            mReadDetailFragment.handleFromPushBackEvent();
                        }
                    }

                    if (mReadDetailFragment != null) {
                        // Video is stopped as soon as the swipe moves, whatever the source.
                        mReadDetailFragment.stopSohuVideoWhenSwipeStateChanged();
                    }

                }

                @Override
                public void onSwipeFinished() {

                }

            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "onResume  [] ");
        }
        // Paired with onPause, so the reading timer is paused whenever the screen is not in the
        // foreground.
        mReadDetailFragment.resume();
        mReadingTimer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReadingTimer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "onStop  [] ");
        }
        mReadDetailFragment.stopPlayVideo();
    }

    /**
     * Returns false and finishes when no entity could be loaded; push and other-app launches first
     * start EntryActivity so closing this screen still leaves the main screen open.
     */
    private boolean initData() {
        initEntityWithFrom();
        if (entity == null) {
            // 对象为空处理
            if (DebugLog.debugEnabled) {
                DebugLog.warn("entity is null");
            }
            if (mFrom == FROM_OTHER_APP || mFrom == FROM_PUSH) {
                startActivity(new Intent(this, EntryActivity.class));
            }
            finish();
            return false;
        } else {
            return true;
        }
    }

    private void initEntityWithFrom() {
        Intent intent = getIntent();
        if (intent != null) {
            mFrom = intent.getIntExtra(KEY_FROM, 0);
            // The TTS-notification path reads only the link, so channel and back action keep their
            // defaults of 0 and BACK_ACTION_TO_TAB_WECHAT; the entity comes from NewsTable and may
            // be null, which initData then handles.
            if (mFrom == FROM_NEWS_TTS_NOTIFY) {
                entity = NewsTable.findNews(intent.getStringExtra(KEY_NEWS_LINK));
                EventBus.getDefault().post(new MarkerI());
            } else {
                mChannelID = intent.getIntExtra(KEY_CHANNEL_ID, 0);
                mBackAction = intent.getIntExtra(KEY_BACK_ACTION, BACK_ACTION_TO_TAB_WECHAT);
                // The extra is checked before the cast, so a missing entity leaves the field null
                // instead of failing.
                if (intent.getSerializableExtra(KEY_ENTITY) != null) {
                    entity = (NewsEntity) getIntent().getSerializableExtra(KEY_ENTITY);
                }
            }
        }
    }

    private void initView() {

    }

    private void initFragments(Bundle savedInstanceState) {
        initReadDetailFragment(savedInstanceState);
    }

    private void initReadDetailFragment(Bundle savedInstanceState) {
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG, ".");
        }
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up to avoid adding a second one.
        if (savedInstanceState != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, ".1");
            }
            mReadDetailFragment = (WeixinHeadlineReadFirstFrag) getFrag(true);
        }

        if (mReadDetailFragment == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, ".2");
            }
            // The saved video position is applied only on a first creation; a restored screen that
            // had to build a new fragment starts at 0.
            mReadDetailFragment = WeixinHeadlineReadFirstFrag.newInstance(entity, mChannelID, mFrom, mBackAction,
                    savedInstanceState == null ? getIntent().getIntExtra(KEY_VIDEO_POSITION, 0) : 0);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_weixin_readdetail_root,
                    mReadDetailFragment).commit();
        }
    }

    /**
     * With read true it returns the first WeixinHeadlineReadFirstFrag among the attached
     * fragments; with read false the loop matches nothing and null is returned.
     */
    private Fragment getFrag(boolean read) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (read) {
                    if (fragment instanceof WeixinHeadlineReadFirstFrag) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取当前的webview的标题
     */
    public String getCurWebviewTitle() {
        // The entity title wins, and the web view title is used only when the entity title is
        // empty; null comes back when the fragment or entity is missing.
        if (mReadDetailFragment != null && entity != null) {
            if (TextUtils.isEmpty(entity.getTitle())) {
                return mReadDetailFragment.getCurWebviewTitle();
            } else {
                return entity.getTitle();
            }
        }
        return null;
    }

    public String getCurrentWebViewUrl() {
        return mReadDetailFragment == null ? null : mReadDetailFragment.getCurrentWebViewUrl();
    }

    /**
     * 获得当前文章图片
     */
    public List<String> getCurrentImageUrl() {
        // Returns the entity's own image list.
        return entity.imageList;
    }

    /**
     * 显示播放条并开始语音阅读
     */
    public void showPlaybarAndPlay() {
        if (mReadDetailFragment != null) {
            // A log pair is sent only when a fragment exists to take the action; pauseTTSPlay
            // below follows the same pattern.
            DataSend.sendLogPair("58", "52");
            mReadDetailFragment.showPlaybarAndPlay();
        }
    }

    /**
     * 暂停tts
     */
    public void pauseTTSPlay() {
        if (mReadDetailFragment != null) {
            DataSend.sendLogPair("58", "53");
            mReadDetailFragment.pauseTTSPlay();
        }
    }

    /**
     * These fragment queries answer false or 0 when there is no fragment.
     */
    public boolean getNewsTTSEnable() {
        return mReadDetailFragment == null ? false : mReadDetailFragment.getNewsTTSEnable();
    }

    public boolean getNewsTTSStatus() {
        return mReadDetailFragment == null ? false : mReadDetailFragment.getNewsTTSStatus();
    }

    public int getNewsSubStatus() {
        return mReadDetailFragment != null ? mReadDetailFragment.getNewsSubStatus() : 0;
    }

    public SubscribeAccount getArticleSubInfo() {
        // Takes the account chosen by NewsEntity.getPreferredSubInfo, which may differ from the
        // first account refreshed in the launcher.
        return entity != null ? entity.getPreferredSubInfo() : null;
    }

    public void setHeaderOffset(int offset) {
        if (mReadDetailFragment != null) {
            mReadDetailFragment.setHeaderOffset(offset);
        }
    }

    public void showReportView() {
        if (mReadDetailFragment != null) {
            mReadDetailFragment.onReportMenuClicked();
        }
    }

    /**
     * js触发关注
     */
    public void subClickFromH5() {
        if (mReadDetailFragment != null) {
            mReadDetailFragment.subClickFromH5();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment alone decides what back does; super runs only when no fragment exists.
        if (mReadDetailFragment != null) {
            mReadDetailFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSubmitCommentSuccess() {
        // Opens the comment list for this article with the entity's own comment parameters.
        CommentListActivity.gotoAct(entity, this, entity.getCommentParams());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The original entity extra is copied into the returned data before the controller reads
        // it; when data is null the controller still receives null and mLastComment keeps its old
        // value.
        if (cyCommentController != null) {
            Bundle param = new Bundle();
            param.putSerializable(KEY_ENTITY, getIntent().getSerializableExtra(KEY_ENTITY));
            if (data != null) {
                data.putExtras(param);
            }
            cyCommentController.handleActivityResult(requestCode, resultCode, data);
            if (data != null) {
                // The unfinished comment is kept and shown in the fragment so an interrupted draft
                // can be restored.
                mLastComment = data.getParcelableExtra("unfinish-comment-param");
                if (mReadDetailFragment != null) {
                    mReadDetailFragment.upDataComment(mLastComment);
                }
            }

        }
    }

    /**
     * Runs when the UI thread is idle and does nothing for a null entity. The value is "1#" + link
     * + " " + mid + " " + current millis, sent with the channel id, so channel 3 sends "3" next to
     * it; dataFrom 1 or 2 adds one more pair, and any other value adds none.
     */
    public static void sendEntryStatistics(final NewsEntity entity, final int from, final int channelId,
                                           final int dataFrom) {
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                if (entity == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                StringBuilder sb = new StringBuilder();
                sb.append("1").append("#").append(entity.link).append(" ").append(MidUtils.getMid())
                        .append(" ").append(now);
                DataSend.sendLogWithValue("39", sb.toString(), String.valueOf(channelId));
                if (dataFrom == 1) {
                    DataSend.sendLogPair("39", "43");
                } else if (dataFrom == 2) {
                    DataSend.sendLogPair("39", "44");
                }
                ArticleFavorHelper.sendCommentAction(entity, fromToSource(from));
            }
        });
    }

    /**
     * Labels the launch source for statistics, for example FROM_CARD gives "card", while
     * FROM_WEIXIN_TOPIC, FROM_WEIXIN_TRANSCODING and unlisted sources such as FROM_PUSH_GUIDE fall
     * back to "channel".
     */
    public static String fromToSource(int from) {
        String source = "channel";
        switch (from) {
            case FROM_PUSH:
                source = "push";
                break;
            case FROM_FAVORITE:
                source = "collect";
                break;
            case FROM_OTHER_APP:
                source = "otherapp";
                break;
            case FROM_CARD:
                source = "card";
                break;
            case FROM_SEARCH_RESULT:
                source = "search";
                break;
            case FROM_PHOTO_NEWS:
                source = "photo_news";
                break;
            case FROM_RELATIVE:
                source = "rela_art";
                break;
            case FROM_WEIXIN_HISTORY:
                source = "weixin_history";
                break;
            case FROM_WEIXIN_TRANSCODING:
            case FROM_WEIXIN_TOPIC:
            default:
                break;
        }
        return source;
    }

    @Override
    public CommentController getCyCommentController() {
        // Creates the controller on demand, so callers reaching it before or after onCreate get
        // the same instance.
        initCommentController();
        return cyCommentController;
    }

    private void initCommentController() {
        if (cyCommentController == null) {
            cyCommentController = new CommentController(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Also runs after an early finish; then no controller or fragment exists, so only the
        // toast is dismissed.
        super.onDestroy();
        if (cyCommentController != null) {
            cyCommentController.release();
        }
        if (mReadDetailFragment != null) {
            // Read completion and article type are read before the timer is stopped, because they
            // are used in several reports below.
            boolean reported = mReadDetailFragment.hasReportReadCompleted();
            int type = getArticleType();
            if (mReadingTimer != null) {
                // The timer is stopped exactly once here, and that duration feeds the exit,
                // reading-time and type statistics.
                long time = mReadingTimer.stop();
                sendExitStatistics(time);
                float progress = mReadDetailFragment.getReadProgress();
                // With no progress from the fragment, it is estimated as screen height over page
                // height; a 1920 px screen over a 960 px page gives 2, which is sent as 1.
                if (progress == 0d) {
                    int height = getWindowManager().getDefaultDisplay().getHeight();
                    progress = height / mReadDetailFragment.getWebHeight();
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onDestroy " + progress);
                }
                ArticleFavorHelper.sendReadingTime(entity, time, reported, fromToSource(mFrom), null,
                        progress >= 1 ? 1 : progress, null);
                // Articles of unknown type get no type-with-time log.
                if (type != -1) {
                    DataSend.sendLogWithValue("38", "132", type + "#" + time);
                }
                // Special-layout articles get an extra log in the same "type#time" form.
                if (entity != null && entity.isSpecialLayout2()) {
                    DataSend.sendLogWithValue("39", "184", type + "#" + time);
                }
            }
            // Sent only when the fragment says completion was reported, as two counts that both
            // carry the article type.
            if (reported) {
                DataSend.sendLogWithValue("39", "40", "" + type);
                // 微信完整阅读数
                DataSend.sendLogWithValue("38", "257", "" + type);
            }
        }
        //关闭Toast
        CommentToast.dismiss();
    }

    /**
     * Checks run in order: entity type 10 is a vote, then video, then the link is tested for
     * assessment, subject and news URLs, and any other non-empty link is a plain Weixin article. A
     * null entity, or a non-vote, non-video entity with an empty link, gives -1.
     */
    private int getArticleType() {
        if (entity != null) {
            if (entity.type == 10) {
                return ARTICLE_TYPE_VOTE;
            } else if (entity.isVideo()) {
                return ARTICLE_TYPE_VIDEO;
            } else {
                final String url = entity.link;
                if (!TextUtils.isEmpty(url)) {
                    if (TopicUtils.isAssessmentUrl(url)) {
                        return ARTICLE_TYPE_TEST;
                    } else if (TopicUtils.isSubjectUrl(url)) {
                        return ARTICLE_TYPE_SUBJECT;
                    } else if (TopicUtils.isTcNewsUrl(url)) {
                        return ARTICLE_TYPE_NEWS;
                    } else {
                        return ARTICLE_TYPE_WEIXIN;
                    }
                }
            }
        }
        return -1;
    }

    private void sendExitStatistics(final long readTime) {
        if (entity != null) {
            // A 5000 ms read of a link gives "10#" + link + "#5000"; the event below carries link,
            // mid, xid and the formatted current time, with the read time as its value.
            String val = 10 + "#" + entity.link + "#" + readTime;
            DataSend.sendLogPair("39", val);
            HashMap<String, String> map = new HashMap<>();
            map.put("news_link", entity.link);
            map.put("mid", MidUtils.getMid());
            map.put("xid", MidUtils.getXid());
            map.put("cur_time", DateUtils.formatDateTime(System.currentTimeMillis()));
            UmengStat.onEventWithValue("weixin_read_readtime", map, readTime);
        }
    }

    public void report404() {
        if (DebugLog.debugEnabled) {
            DebugLog.info(TAG, "this web page is 404, report to server.");
        }
        // The server report is made through ArticleFavorHelper.sendPraiseAction with the current
        // entity.
        ArticleFavorHelper.sendPraiseAction(entity);
    }

    /**
     * Base for detail fragments that must handle back presses themselves, matching how this
     * activity hands onBackPressed to its fragment.
     */
    public static abstract class AbsReadDetailFragment extends BaseFragment {

        public abstract void onBackPressed();

    }

}

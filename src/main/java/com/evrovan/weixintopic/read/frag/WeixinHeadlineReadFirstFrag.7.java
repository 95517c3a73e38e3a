package com.evrovan.weixintopic.read.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.offline.OfflineServiceManager;
import com.evrovan.offline.util.ResourceVerifier;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.EntryFragment;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.channel.AuxiliaryModuleConfig;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.BottomBarMenu;
import com.evrovan.weixintopic.read.CommentGuideToast;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.comment.bean.LastComment;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.entity.LinkInfo;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.ReadFirstTitleBar3;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.ReadFirstWebViewPool;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeInfo;
import com.evrovan.weixintopic.sub.view.CertifiedAvatar;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

// Reading screen for a WeChat headline article: the author subscribe bar, collect and share actions,
// comment entry, TTS playback controls, back handling and the click dispatch.
public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment
        implements View.OnClickListener, BottomBarMenu.BottomBarMenuListener, CommentDetailFrag.DismissCallback,
        VideoNoWifiView.OnOkGoOnPlayListener, VideoPlayerSlicingADView.SlicingListener {

    private ReadFirstTitleBar3 mTitlebar;
    /**
     * This flag is true for 300 ms after a refresh starts; see onRefreshClick.
     */
    private boolean mRefreshRefuseFlag;
    private BaseActivity instance;
    private Handler handler = null;
    public int mFrom = 0;
    public int mChannelID = 0;
    public int mBackAction = 0;
    RelativeLayout mVideoPlayer;
    View mImgPlay;
    private ImageView imSub;
    private TextView tvSub;
    private LinearLayout llSub;
    private TextView subNum;

    private boolean isInitNoNet = false;

    private String searchWords;

    private View mCaptureLayout;

    private NewsEntity entity;
    private String mUrl;
    @Nullable
    private ReadFirstWebView webView;

    TextView btnCommentWrite;
    private ReadFirstAdapter mRecyclerAdapter;
    private FailedView netError;

    private CommentHost iCommentAct;

    private ImageView collect;
    ArrayList<NewsEntity> mInsertList;

    private CommentDetailFrag mCommentDetailFrag;
    /**
     * defaultText is shown on the comment button when there is no last comment.
     */
    String defaultText;

    public boolean getNewsTTSEnable() {
        // Returns false when no entity is loaded.
        boolean enable = entity == null ? false : entity.isTtsEnabled();
        return enable;
    }

    public boolean getNewsTTSStatus() {
        // Unlike getNewsTTSEnable, this needs a non-null entity. It is true only when this docId
        // is the playing document and the play state is 1.
        return TTSPlayerController.getInstance().isPlayingDoc(entity.docId)
                && TTSPlayerController.getInstance().getPlayState() == 1;
    }

    private void setTTSPlayStatusApp(String playState) {
        String playStatus = playState;
        // Another document may own the TTS player; this article's speech button is then forced to
        // "false" so it never shows playing.
        if (!TTSPlayerController.getInstance().isPlayingDoc(entity.docId)) {
            playStatus = "false";
        }
        if (mTitlebar != null) {
            mTitlebar.refreshSpeechBtn(playStatus);
        }
    }

    private void setTTSPlayStatus(String playStatus) {
        if (DebugLog.DEBUG) {
            DebugLog.log("FirstReadFrag", "setTTSPlayStatus. playStatus = " + playStatus);
        }

        if (!TTSPlayerController.getInstance().isPlayingDoc(entity.docId)) {
            if (DebugLog.DEBUG) {
                DebugLog.log("FirstReadFrag", "setTTSPlayStatus. 1");
            }
        } else {
            if (DebugLog.DEBUG) {
                DebugLog.log("FirstReadFrag", "setTTSPlayStatus. 2");
            }

            String section = null;
            // playStatus must be non-null, since equals is called on it. Only "true" fetches the
            // current segment JSON to highlight.
            if (playStatus.equals("true")) {
                section = TTSPlayerController.getInstance().getCurrentSegmentJson();
            }

            // The script embeds playStatus unquoted as a JS literal and quotes section in single
            // quotes. When playStatus is not "true", section stays null and concatenates as text,
            // e.g. "javascript:window.NEWS_TTS.setPlayStatus(false,'null')".
            String js = "javascript:window.NEWS_TTS.setPlayStatus(" + playStatus + ",'" + section + "')";
            if (DebugLog.DEBUG) {
                DebugLog.log("FirstReadFrag", "setTTSPlayStatus. section = " + section);
                DebugLog.log("FirstReadFrag", "setTTSPlayStatus. js = " + js);
            }
            if (webView != null) {
                webView.loadUrl(js);
            }
        }
    }

    private void resetPlayStyleToDefault() {
        if (DebugLog.DEBUG) {
            DebugLog.log("FirstReadFrag", "resetPlayStyleToDefault.");
        }

        // This produces the same script as setTTSPlayStatus with "false", e.g.
        // "javascript:window.NEWS_TTS.setPlayStatus(false,'null')", but without checking which
        // document is playing.
        String js = "javascript:window.NEWS_TTS.setPlayStatus(false,'" + null + "')";
        if (webView != null) {
            webView.loadUrl(js);
        }
    }

    private void initVideoSubBar() {
        SubscribeAccount subscribeAccount = entity.getFirstSubInfo();
        if (null != subscribeAccount) {
            ((ViewStub) findViewById(R.id.video_sub_bar)).inflate();
            final CertifiedAvatar certifiedAvatar = (CertifiedAvatar) findViewById(R.id.sub_author_avatar);
            TextView textView = (TextView) findViewById(R.id.author_name);
            tvSub = (TextView) findViewById(R.id.tv_sub);
            imSub = (ImageView) findViewById(R.id.im_sub);
            subNum = (TextView) findViewById(R.id.sub_num);
            llSub = (LinearLayout) findViewById(R.id.sub_ll);

            // An empty source name is shown as "未知".
            textView.setText(TextUtils.isEmpty(entity.source) ? "未知" : entity.source);
            certifiedAvatar.setData(subscribeAccount);

            // For from values 6 and 13, the subscribe state is fetched from the server. Every
            // other source shows the state carried by the entity.
            if (mFrom == 6 || mFrom == 13) {
                ServiceLocator.getWeixinTopicService().fetchSubscribeInfo(getActivity(), subscribeAccount, false,
                        new ResponseCallback<SubscribeInfo>() {
                            @Override
                            public void onResponse(HttpResponse2<SubscribeInfo> httpResponse) {
                                // The fragment may have detached while the request ran. A failed
                                // response leaves the bar as inflated, without subscribe text.
                                if (getActivity() == null || !httpResponse.isSuccess()) {
                                    return;
                                }
                                SubscribeAccount account = entity.getFirstSubInfo();
                                // The result is written back into the entity's account, so later
                                // subscribe clicks see the fetched state.
                                account.setSubscribedFlag(httpResponse.getBody().getIsSubscribed());
                                account.subscribeNum = httpResponse.getBody().getSubscribeNum();
                                updateSubState(account, tvSub, subNum, imSub, llSub);
                            }
                        });
            } else {
                updateSubState(subscribeAccount, tvSub, subNum, imSub, llSub);
            }

            certifiedAvatar.setOnClickListener(this);
            textView.setOnClickListener(this);
            tvSub.setOnClickListener(this);
            llSub.setOnClickListener(this);
        }
    }

    private void updateSubState(SubscribeAccount account, TextView tvSub, TextView subNum, View imSub, View llSub) {
        boolean isSubscribed = account.isSubscribed();
        // menuState is the inverse of isSubscribed: 0 when subscribed, giving the selected look
        // and the unable colour; 1 when not subscribed, giving the subscribe colour.
        int menuState = !isSubscribed ? 1 : 0;
        if (isSubscribed) {
            tvSub.setText(R.string.news_subcribed);
            if (imSub != null) {
                imSub.setVisibility(View.GONE);
            }
        } else {
            tvSub.setText(R.string.news_subcribe);
            if (imSub != null) {
                imSub.setVisibility(View.VISIBLE);
            }
        }
        tvSub.setSelected(menuState == 0);
        NightViewUtils.applyTextColor(tvSub, menuState != 0 ?
                R.color.weixin_titlebar_subscribe_read_top_btn_subscribe : R.color.sub_top_sub_btn_unable);
        if (llSub != null) {
            llSub.setSelected(menuState == 0);
        }
        // The subscriber count is formatted with the "万" unit and suffixed with "人订阅".
        subNum.setText(String.format("%s人订阅", NumberFormatUtils2.formatCount(account.subscribeNum, "万")));
    }

    private void checkIfCollect() {
        AsyncTasks.ResultTask task = new AsyncTasks.ResultTask() {
            @Override
            public Object doInBackground() {
                return checkCollectedState();
            }

            @Override
            public void onResult(Object o) {
                updateCollectIcon((Boolean) o);
            }

            public Boolean checkCollectedState() {
                // The favor lookup runs through AsyncTasks.submit5. The icon follows the Boolean
                // it returns, which must not be null.
                return FavorDao.containsFavorLink(instance, entity.link);
            }

            public void updateCollectIcon(Boolean isCollected) {
                if (isCollected) {
                    collect.setSelected(true);
                } else {
                    collect.setSelected(false);
                }
            }
        };
        AsyncTasks.submit5(task);
    }

    private void initEntityWithFrom() {
        Bundle arguments = getArguments();
        // Arguments must be present. Missing ints read as 0 and a missing "news" entry leaves
        // entity null.
        mFrom = arguments.getInt("key.from");
        mChannelID = arguments.getInt("channel_id");
        mBackAction = arguments.getInt("key.back.action", 0);
        entity = (NewsEntity) arguments.getSerializable("news");
    }

    private void umengStatistics(NewsEntity entity, int from) {
        if (entity == null) {
            return;
        }
        // Only from value 1 is reported, under the push event names.
        if (from == 1) {
            long curTimeMillis = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            sb.append("1");
            sb.append("#").append(entity.link)
                    .append(" ")
                    .append(MidUtils.getMid())
                    .append(" ")
                    .append(MidUtils.getXid())
                    .append(" ")
                    .append(curTimeMillis);
            // The log id evaluates to "44". The value reads "1#<link> <mid> <xid> <millis>", and
            // the same time is sent formatted to Umeng.
            DataSend.sendLogPair(String.valueOf(43 + 1), sb.toString());

            HashMap<String, String> params = new HashMap<>();
            params.put("news_link", entity.link);
            params.put("mid", MidUtils.getMid());
            params.put("xid", MidUtils.getXid());
            params.put("cur_time", DateUtils.formatDateTime(curTimeMillis));
            UmengStat.onEventWithMap("wechat_read_from_push_uv_and_pv", params);
        }
    }

    private void exitActivity() {
        if (DebugLog.DEBUG) {
            DebugLog.log("FirstReadFrag", "exit action = " + WeixinHeadlineReadFirstActivity.fromToSource(mFrom));
        }

        // Routing back depends on mFrom. Any other value only finishes the activity.
        if (mFrom == 1) {
            handleFromPushBackEvent();

        } else if (mFrom == 8 || mFrom == 7) {
            gotoTopicFragment();

        } else if (mFrom == 2) {
            EntryActivity.showFeedTabWithXidingAnimFromFeedDetail();

        } else if (mFrom == 15) {
            // The home screen is started only when no entry activity is alive.
            if (EntryActivity.sEntryInstance == null) {
                EntryActivity.goHome(instance);
            }
        }

        // The result must be set before finish, or the caller never receives searchWords.
        setSearchWordsResult();

        //视频播放资源回收
        PlayerFacade.getInstance().stop();

        // overridePendingTransition must follow finish for the slide-out-to-right animation to
        // apply.
        instance.finish();
        instance.overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    public void setSearchWordsResult() {
        if (!TextUtils.isEmpty(searchWords)) {
            Intent intent = new Intent();
            intent.putExtra("searchWords", searchWords);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    public void handleFromPushBackEvent() {
        try {
            DataSend.sendLogPair("39", "176");
            UmengStat.onEvent("weixin_push_back_click");

            // Back action 1 always opens tab 0. Otherwise tab 1 opens when the entry activity
            // exists; without it, tab 0 opens with the delayed weixin-tab animation.
            if (mBackAction == 1) {
                Intent intent = new Intent(instance, EntryActivity.class);
                intent.putExtra("entry.tab.jump", 0);
                if (mFrom == 1) {
                    intent.putExtra("key.from", 102);
                }
                instance.startActivity(intent);
            } else {
                Intent intent = new Intent(instance, EntryActivity.class);
                if (null != EntryActivity.sEntryInstance) {
                    intent.putExtra("entry.tab.jump", 1);
                } else {
                    intent.putExtra("entry.tab.jump", 0);
                    intent.putExtra("key_show_weixin_tab_with_delay_anim", true);
                }
                intent.putExtra("key.from", 102);
                instance.startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void gotoTopicFragment() {
        // A stateValue of -1 keeps the previous default channel. The extra below still carries -1.
        if (entity.stateValue != -1) {
            EntryFragment.defOpenChannelId = entity.stateValue;
        }
        if (DebugLog.DEBUG) {
            DebugLog.logDebug("handy", EntryFragment.defOpenChannelId + "");
        }
        Intent intent = new Intent(instance, EntryActivity.class);
        intent.putExtra("entry.tab.jump", 1);
        intent.putExtra("action.open.channel.id", entity.stateValue);
        startActivity(intent);
    }

    private void gotoMain() {
        Intent intent = new Intent(instance, EntryActivity.class);
        intent.putExtra("entry.tab.jump", 0);
        if (mFrom == 1) {
            intent.putExtra("key.from", 102);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed by the first match in this order: comment detail, screenshot layout,
        // playing video, full-screen player. Only when none applies does the screen exit.
        if (getActivity() == null) {
            return;
        }
        if (mCommentDetailFrag != null) {
            mCommentDetailFrag.dismiss();
            return;
        }
        if (null != mCaptureLayout && mCaptureLayout.getVisibility() != View.GONE) {
            closeScreenShotLayout();
            return;
        }
        if (PlayerFacade.getInstance().isPlaying()) {
            PlayerFacade.getInstance().setPlayState(PlayerFacade.getInstance().getPlayState());
            return;
        }
        if (SohuPlayerManager.getInstance().isFullScreen()) {
            // Full screen is switched off before the orientation is switched back to match it.
            SohuPlayerManager.getInstance().setFullScreen(!SohuPlayerManager.getInstance().isFullScreen());
            SohuPlayerManager.getInstance().switchOrientation(getActivity());
        } else {
            exitActivity();
        }
    }

    @Override
    public void onMenuClicked(BottomBarMenu.MenuItem2 item) {
        // Ids 0 to 3 map to refresh, dislike, report and feedback. Other ids are ignored.
        switch (item.getId()) {
            case 0:
                onRefreshClick();
                break;
            case 1:
                onDislikeMenuClicked();
                break;
            case 2:
                onReportMenuClicked();
                break;
            case 3:
                onFeedBackMenuClicked();
                break;
        }
    }

    @Override
    public void onMenuDismiss(boolean clickItem) {
        // Only a dismissal without an item click is logged.
        if (!clickItem) {
            // 关闭menu
            DataSend.sendLogPair(String.valueOf(2), "22");
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Returning false leaves every key event to other handlers.
        return false;
    }

    public void upDataComment(LastComment lastComment) {
        if (lastComment != null) {
            StringBuilder sb = new StringBuilder();
            // An image comment is prefixed with "[图片]", e.g. image plus "hi" gives "[图片]hi". If
            // both parts are empty, the button keeps its earlier text rather than defaultText.
            if (!TextUtils.isEmpty(lastComment.getImageUrl())) {
                sb.append("[图片]");
            }
            if (DebugLog.DEBUG) {
                DebugLog.logDebug("handy", "upDataComment " + lastComment.toString());
            }
            sb.append(lastComment.getText());
            String value = sb.toString();
            if (!TextUtils.isEmpty(value)) {
                btnCommentWrite.setText(value);
            }
        } else {
            // With no last comment, the button reverts to defaultText.
            btnCommentWrite.setText(defaultText);
        }
    }

    private void prepareNextReadFirstWebView() {
        // The next web view is prepared 200 ms later. The step is skipped silently if the handler
        // or activity is missing.
        if (handler != null && instance != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReadFirstWebViewPool.prepare(instance);
                }
            }, 200);
        }
    }

    private void setWeixinReadUnlikeResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<String> link = new ArrayList<>();
        if (!TextUtils.isEmpty(entity.link)) {
            link.add(entity.link);
        }
        bundle.putStringArrayList("intent_news_link", link);
        // The inserted list and the link of this article go into one intent so the list screen can
        // apply both.
        intent.putExtra("listdetail", mInsertList);
        intent.putExtras(bundle);
        saveFragmentIndexToIntent(intent);
    }

    private void onRefreshClick() {
        if (!NetworkUtils.isNetworkAvailable(instance)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        // This flag blocks repeated taps: a refresh within 300 ms of the last one is ignored. The
        // handler must already exist.
        if (!mRefreshRefuseFlag) {
            mRefreshRefuseFlag = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshRefuseFlag = false;
                }
            }, 300);
            try {
                if (webView != null && !TextUtils.isEmpty(mUrl)) {
                    // After an initial no-network failure there is no page to reload, so the error
                    // view is hidden and the URL is loaded fresh.
                    if (isInitNoNet) {
                        isInitNoNet = false;
                        netError.setVisibility(View.INVISIBLE);
                        loadWebUrl(false);
                    } else {
                        loadWebUrl(true);
                    }

                    // Related articles are requested only when the list is still empty.
                    if (!mRecyclerAdapter.hasItems()) {
                        loadRelativeData();
                    }

                    checkSubedGzhStateIfNeeded();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadWebUrl(boolean refresh) {
        if (webView == null || entity == null) {
            return;
        }
        // The branches have a fixed priority: type 10 is always posted with vote bytes, even on
        // refresh. Then comes reload, then a plain or offline URL, then the crypted link.
        if (entity.type == 10) {
            byte[] postdata = getVotePostBytes();
            webView.postUrl(mUrl, postdata);
        } else if (refresh) {
            webView.reload();
        } else if (entity.getCryptedLink() == null) {
            com.evrovan.offline.OfflineServiceManager manager = com.evrovan.offline.OfflineServiceManager.getInstance();
            // An offline URL is resolved asynchronously to a local copy, which is loaded in the
            // callback.
            if (ResourceVerifier.isOfflineUrl(mUrl)) {

                manager.requestLocalUrl(mUrl, new OfflineServiceManager.ResultCallback2() {
                    @Override
                    public void onResult(String localUrl) {
                        webView.loadUrl(localUrl);
                    }
                });
            } else {
                webView.loadUrl(mUrl);
            }
        } else {
            final LinkInfo myCryptedLink = entity.getCryptedLink();
            // A near-expiry crypted link is refreshed first. Success and failure both end by
            // loading mUrl, so on failure the old link is still loaded.
            if (myCryptedLink.isNearExpiry()) {
                HttpRequest<JSONObject> request = HttpRequest.get(myCryptedLink.updateLink)
                        .post("cryptedlink");

                request.createCall().build().enqueue(new ParsedCallback<JSONObject>() {
                    @Override
                    public void parseInBackground(HttpResponse2<JSONObject> httpResponse) {
                        if (DebugLog.DEBUG) {
                            if (httpResponse != null && httpResponse.getBody() != null) {
                                DebugLog.log("FirstReadFrag", "crypted_link response : " + httpResponse.getBody().toString());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse2<JSONObject> httpResponse) {
                        if (DebugLog.DEBUG) {
                            DebugLog.log("FirstReadFrag", "crypted_link onSuccess.");
                        }

                        if (httpResponse.getBody() != null) {
                            JSONObject jsonObject = httpResponse.getBody().optJSONObject("result");

                            if (jsonObject != null) {
                                String link = jsonObject.optString("link");
                                String expiredTime = jsonObject.optString("expire_time");

                                // An empty returned link leaves mUrl unchanged. The entity's
                                // stored link and expiry are replaced only when an expire_time
                                // comes back too; otherwise only mUrl changes.
                                if (!TextUtils.isEmpty(link)) {
                                    mUrl = link;
                                    if (!TextUtils.isEmpty(expiredTime)) {
                                        myCryptedLink.link = link;
                                        myCryptedLink.expireTime = expiredTime;
                                    }
                                }
                            }
                        }

                        if (webView != null) {
                            webView.loadUrl(mUrl);
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2<JSONObject> httpResponse) {
                        if (DebugLog.DEBUG) {
                            DebugLog.log("FirstReadFrag", "crypted_link onFail.");
                        }
                        if (webView != null) {
                            webView.loadUrl(mUrl);
                        }
                    }
                });

            } else {
                // A link not near expiry is used as stored and becomes the current mUrl.
                mUrl = myCryptedLink.link;
                webView.loadUrl(mUrl);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        boolean isWxComment = true;
        switch (v.getId()) {
            case R.id.tv_comment_write_btn:
            case R.id.tv_comment_write_btn_rl:
                CommentGuideToast.dismiss();
                // isWxComment is always true here, so the flag depends only on the module config
                // not treating the entity as a comment and the entity not being ad-like.
                iCommentAct.getCyCommentController().openComment(entity.getCommentParams(), !AuxiliaryModuleConfig.getInstance().isComment(entity) && !entity.isAdLike() && isWxComment);
                EventReporter.reportWithTag("38", "63", "readpage_commentbox_click");
                if (entity.isAdLike()) {
                    DataSend.sendLogPair("39", "87");
                }
                break;
            case R.id.collect:
                if (entity != null) {
                    DataSend.sendLogPair("38", "17");
                    // Collect toggles the stored favorite. The icon, alert and collect list all
                    // follow the returned result.
                    boolean result = checkAndCollectArtical(entity);
                    updateCollectViewUIAndAlert(result, v);
                    notifyMyCollectListView(result, entity);
                }
                break;
            case R.id.share:
                DataSend.sendLogPair("39", "3");
                UmengStat.onEvent("weixin_read_share_click");
                // From value 1 logs extra share events on top of the common ones.
                if (mFrom == 1) {
                    DataSend.sendLogPair("44", "3");
                    UmengStat.onEvent("wechat_read_from_push_share");
                }
                if (entity != null) {
                    showShareDialog();
                    ArticleFavorHelper.sendDownloadAction(entity);
                }
                break;
            case R.id.comment_emoji:
                CommentGuideToast.dismiss();
                DataSend.sendLogPair("39", "181");
                // This opens the same comment box as the write button, with type 2.
                iCommentAct.getCyCommentController().openCommentWithType(entity.getCommentParams(), !AuxiliaryModuleConfig.getInstance().isComment(entity) && !entity.isAdLike() && isWxComment, 2);
                break;
            case R.id.fl_comment_read_btn:
                onAllCommentClick();
                break;
            case R.id.author_avatar:
            case R.id.author_name:
                DataSend.sendLogPair("39", "25");
                SubscribeManager2.getInstance().reportEntry(entity.getFirstSubInfo(), "article_detail");
                SubDetailActivity.gotoActivity(getActivity(), entity.getFirstSubInfo());
                // Video stops after the author page is opened, so it does not keep playing behind
                // it.
                stopPlayVideo();
                break;
            case R.id.tv_sub:
            case R.id.sub_ll:
                DataSend.sendLogPair("39", "128");
                UmengStat.onEvent("weixin_video_page_subscribe_button_click");
                subscribeAuthor(entity.getFirstSubInfo());
                break;
            case R.id.img_video_default:
            case R.id.goon_play:
                videoNoWifiGoOnPlay();
                break;
            case R.id.video_auto_play_replay_ll:
                DataSend.sendLogPair(String.valueOf(38), "307");
                UmengStat.onEvent("weixin_video_page_restart_click");
                removeAutoPlay();
                // Replay restarts this entity's video from position 0 after the pending auto-play
                // is cancelled.
                playVideo(mVideoPlayer, 0, entity.videoId, mImgPlay);
                hideAutoPlayItem();
                break;
            case R.id.video_auto_play_bottom:
                playNext();
                DataSend.sendLogPair(String.valueOf(38), "318");
                UmengStat.onEvent("weixin_video_page_autoplay_click");
                break;
            case R.id.video_auto_next_play:
                playNext();
                DataSend.sendLogPair(String.valueOf(38), "303");
                UmengStat.onEvent("weixin_video_page_autoplay_start_click");
                break;
            case R.id.video_auto_next_pause:
                removeAutoPlay();
                DataSend.sendLogPair(String.valueOf(38), "302");
                UmengStat.onEvent("weixin_video_page_autoplay_pause_click");
                break;
            case R.id.bt_video_back:
                // From values 1 and 7 add back-click logging, then share the normal back path.
                if (mFrom == 1 || mFrom == 7) {
                    DataSend.sendLogPair("39", "66");
                    UmengStat.onEvent("weixin_readingpage_frompush_back_click");
                }
                onBackPressed();
                break;
        }
    }

}

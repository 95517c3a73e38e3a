/*
 * Binds one news video entry into a list row and runs its playback, overlays and bottom action bar
 * as the row gains and loses focus. onBindView fills the cover, title, counts and subscribe button
 * and wires the row's click handlers. Most bar actions first check whether the bottom shadow is
 * showing; if it is, they only call LightBottom, which hides both shadows and restarts a delayed
 * mHandler message that later animates them back. onFocus and onUnFocus swap the cover mask and
 * stop the players, while onPlay goes through a network check and NoWifiViewManager before
 * playVideo picks either the base player or the Sohu player. videoPlay, onFinish and videoStop
 * share timing fields that one play/stop cycle fills and videoStop then resets.
 */
package com.evrovan.video.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.activity.src.binding.AutoVideoItemBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.data.NamedCount;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SohuVideoInfo;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.player.callback.PlayerStatCallback;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeTips;
import com.evrovan.reader.bean.VideoPingback;
import com.sohuvideo.api.SohuPlayerMonitor;
import com.sohuvideo.api.SohuPlayerStatCallback;
import com.video.player.sohu.ControlMode;
import com.video.player.sohu.PlayerViews;
import com.video.player.sohu.SohuMediaController;
import com.video.player.sohu.SohuPlayerManager;
import com.video.player.util.PlayerState;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AutoVideoHolder extends AutoVideoBaseHolder<NewsEntity> implements View.OnClickListener {

    public AutoVideoItemBinding mBinding;
    /**
     * Replaced on every getMediaController call; the screen click listener set in
     * getSohuViewHolder reads whichever controller was created last.
     */
    SohuMediaController mMediaController;
    public Context context;
    SohuPlayerMonitor mPlayerMonitor;
    private SohuMediaController.ControlListener mClickListener;
    /**
     * The single message code mHandler handles, used to bring the shadows back after a pause.
     */
    private static final int SHADOWHIDEANIMATE = 1;
    /**
     * Delay in milliseconds before the shadows return after focus, a light-up or the controller
     * showing.
     */
    private static final int DELAYTIME = 5000;
    SohuPlayerStatCallback mPlayerStatCallback;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the holder. Its one
     * message runs shadowHideAnimate on the bottom shadow, then showAnimate on the title shadow;
     * other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHADOWHIDEANIMATE:
                    shadowHideAnimate();
                    showAnimate(mBinding.titleShadow);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The binding must be an AutoVideoItemBinding, otherwise the cast fails; create is the only
     * caller shown.
     */
    private AutoVideoHolder(Context c, ViewDataBinding binding) {
        super(binding.getRoot());
        this.context = c;
        mBinding = (AutoVideoItemBinding) binding;
    }

    public static AutoVideoHolder create(Context context, LayoutInflater inflater, ViewGroup root) {
        // attachToRoot is false because the list attaches the row view itself; root is used only
        // for layout parameters.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_auto_video, root, false);
        return new AutoVideoHolder(context, binding);
    }

    /**
     * While the player controller is visible, both shadows stay hidden and the shadow message is
     * pushed back to the full delay.
     */
    public void onControllerShow() {
        if (DebugLog.debugEnabled)
            DebugLog.info("handy", "onControllerShow " + " [] " + videoEntity.title);
        mBinding.bottomBar.bottomShadow.setVisibility(View.GONE);
        mBinding.titleShadow.setVisibility(View.GONE);
        // Posts the same list event, code 7 with position -1, that LightBottom sends.
        EventBus.getDefault().post(new ListItemInfo(7, -1));
        // Removing before sending keeps at most one shadow message pending, so the delay always
        // counts from the latest call.
        mHandler.removeMessages(SHADOWHIDEANIMATE);
        mHandler.sendEmptyMessageDelayed(SHADOWHIDEANIMATE, DELAYTIME);
    }

    /**
     * When the controller hides, the shadows return after only 100 ms instead of the full
     * DELAYTIME.
     */
    public void onControllerHide() {
        if (DebugLog.debugEnabled)
            DebugLog.info("handy", "onControllerHide " + " [] " + videoEntity.title);
        mHandler.removeMessages(SHADOWHIDEANIMATE);
        mHandler.sendEmptyMessageDelayed(SHADOWHIDEANIMATE, 100);
    }

    @Override
    public void onBindView(AutoVideoBaseHolder holder, final NewsEntity entity) {
        if (mBinding != null) {
            mBinding.bottomBar.avatarView.setData(entity);
            // 图片信息 -
            List<String> imageList = entity.imageList;
            // Only the first image is used as the cover. When the list is empty, the cover keeps
            // whatever image it had before.
            if (ListUtils2.isNotEmpty(imageList)) {
                ImageCache.create(imageList.get(0))
                        .into(mBinding.playerLayout.coverImage);
            }
            mBinding.playerLayout.durationText.setText(entity.videoTime);
            mBinding.videoTitle.setText(entity.title);
            mBinding.bottomBar.sourceName.setText(entity.source);
            // Each bind resets the cover mask to visible and the error layout to hidden, so a
            // reused holder does not keep a previous row's playing or failed look.
            mBinding.coverMask.setVisibility(View.VISIBLE);
            mBinding.errorLayout.setVisibility(View.GONE);
            // A number shows only when relatedNum exists, its count is nonzero and it is of
            // comment type. A count of 0, or a count of another type, falls back to the text
            // label.
            if (entity.relatedNum != null && entity.relatedNum.getCount() != 0 && entity.relatedNum.isTypeCommentNum())
                mBinding.bottomBar.commentCount.setText(NumberFormatUtils.formatCountInt(entity.relatedNum.getCount()));
            else
                mBinding.bottomBar.commentCount.setText("评论");
            // Same rule for likes: a support count of 0 or a missing relatedNum shows the "like"
            // string instead of a number.
            if (entity.getRelatedNum() != null && entity.getRelatedNum().getSupportNum() != 0)
                mBinding.bottomBar.likeCount.setText(NumberFormatUtils.formatCountInt(entity.getRelatedNum().getSupportNum()));
            else
                mBinding.bottomBar.likeCount.setText(R.string.like);
            // A liked entry gets the highlighted colour and the filled icon; every other case
            // resets to the plain colour and icon.
            if (entity.getRelatedNum() != null && entity.getRelatedNum().isSupport()) {
                mBinding.bottomBar.likeCount.setTextColor(Color.parseColor("#80ff7800"));
                mBinding.bottomBar.likeIcon.setImageResource(R.drawable.praise_ic_d02);
            } else {
                mBinding.bottomBar.likeCount.setTextColor(Color.parseColor("#80ffffff"));
                mBinding.bottomBar.likeIcon.setImageResource(R.drawable.praise_ic_d01);
            }
            updateSubState(entity, mBinding.bottomBar.subscribeButton);
            mBinding.videoTitle.setOnClickListener(this);
            mBinding.videoTitle.setTag(entity);
            // Posted so it runs after the pending layout pass, when getHeight reflects the newly
            // bound title text. The title shadow then matches the title's height.
            mBinding.videoTitle.post(new Runnable() {
                @Override
                public void run() {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.titleShadow.getLayoutParams();
                    layoutParams.height = mBinding.videoTitle.getHeight();
                    mBinding.titleShadow.setLayoutParams(layoutParams);
                }
            });
            mBinding.bottomBar.shareWx.setOnClickListener(this);
            mBinding.bottomBar.shareWx.setTag(entity);
            mBinding.bottomBar.shareWxFriend.setOnClickListener(this);
            mBinding.bottomBar.shareWxFriend.setTag(entity);
            // Widens the like icon's tap target on every side.
            ViewUtils.expandTouchArea(mBinding.bottomBar.likeIcon, 5, 5, 5, 5);
            // While the bottom shadow is showing, a tap only lights the bar up via LightBottom.
            // Otherwise it opens the first subscribe account's detail page and logs the tap.
            mBinding.bottomBar.avatarView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!mBinding.bottomBar.bottomShadow.isShown()) {
                                                        SubDetailActivity.gotoActivity(context, entity.getFirstSubInfo());
                                                        DataSend.sendLogPair("39", "120");
                                                    } else
                                                        LightBottom();
                                                }
                                            }
            );
            mBinding.bottomBar.sourceName.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!mBinding.bottomBar.bottomShadow.isShown()) {
                                                        SubDetailActivity.gotoActivity(context, entity.getFirstSubInfo());
                                                        DataSend.sendLogPair("39", "120");
                                                    } else
                                                        LightBottom();
                                                }
                                            }
            );
            // The comment icon and the comment text both go through bottomItemOnclick; they differ
            // only in the log value passed.
            mBinding.bottomBar.commentIcon.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    bottomItemOnclick(entity, "121");
                                                }
                                            }
            );
            mBinding.bottomBar.likeLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    likeOnClick(entity);
                                                }
                                            }
            );
            mBinding.bottomBar.commentText.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    bottomItemOnclick(entity, "119");
                                                }
                                            }
            );
            // The cover mask and the whole item layout both hand the tap to onItemClick.
            mBinding.coverMask.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  onItemClick();
                                              }
                                          }
            );
            mBinding.bottomBar.shareButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    UmengStat.onEvent("weixin_video_immerse_page_share_icon_click");
                                                    DataSend.sendLogPair("39", "135");
                                                    showShareDialog(entity);
                                                }
                                            }
            );
            mBinding.itemLayout.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  onItemClick();
                                              }
                                          }
            );
            // Retry reruns onPlay, which checks the network again before hiding the error layout.
            mBinding.retryButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  onPlay();
                                              }
                                          }
            );
        }
    }

    /**
     * Does nothing when the entity has no first subscribe account. A subscribed account gets a
     * disabled, selected button in grey and a shown-event log; an unsubscribed one gets an enabled
     * button in orange whose click calls sub.
     */
    private void updateSubState(final NewsEntity entity, TextView textView) {
        final SubscribeAccount account = entity.getFirstSubInfo();
        if (account != null) {
            boolean subscribed = account.isSubscribed();
            if (subscribed) {
                textView.setText(R.string.news_subcribed);
                UmengStat.onEvent("weixin_video_immerse_page_subscribe_show");
                DataSend.sendLogPair("39", "136");
            } else {
                textView.setText(R.string.news_subcribe);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengStat.onEvent("weixin_video_immerse_page_subscribe_button_click");
                        DataSend.sendLogPair("39", "134");
                        sub(entity);
                    }
                });
            }
            textView.setEnabled(!subscribed);
            textView.setSelected(subscribed);
            textView.setTextColor(subscribed ? Color.parseColor("#999999") : Color.parseColor("#ff7800"));
        }
    }

    /**
     * The network check runs before the shadow check, so with no network even a tap on a dimmed
     * bar only shows the toast.
     */
    public void likeOnClick(final NewsEntity entity) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        if (!mBinding.bottomBar.bottomShadow.isShown()) {
            // Already liked, or no count object: the tap is ignored, so repeated taps cannot add
            // more than one like.
            if (entity.getRelatedNum() == null || entity.getRelatedNum().isSupport())
                return;
            // The count and the icon update at once, before the request answers. The CommentEvent
            // is posted only on a successful response, and a failed request leaves the local +1 in
            // place.
            entity.getRelatedNum().setSupport(true);
            entity.getRelatedNum().setSupportNum(entity.getRelatedNum().getSupportNum() + 1);
            CommentRequestManager.getInstance().requestLike(entity.getDocId(), entity.getTitle(), entity.getUrl(),
                    entity.appendix, new ResponseCallback<Integer>() {
                        @Override
                        public void onResponse(HttpResponse2<Integer> response) {
                            if (response.isSuccess()) {
                                EventBus.getDefault().post(new CommentEvent(entity.getDocId(), true, 1));
                            }
                        }
                    });
            mBinding.bottomBar.likeIcon.setImageResource(R.drawable.praise_ic_d02);
            // Shown as the raw number, not through formatCountInt as in onBindView; for example, 9
            // likes become "10".
            mBinding.bottomBar.likeCount.setText("" + entity.getRelatedNum().getSupportNum());
            mBinding.bottomBar.likeCount.setTextColor(Color.parseColor("#80ff7800"));
            mBinding.bottomBar.likeCount.setVisibility(View.VISIBLE);
            DataSend.sendLogPair("39", "122");
        } else
            LightBottom();
    }

    @Override
    public void onPlay() {
        // With no bound entity there is nothing to play, so the call does nothing.
        if (videoEntity != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // No network: show the error layout with its retry button and remove any no-wifi
                // prompt from the container.
                onError();
                NoWifiViewManager.getInstance(context).hideNoWifiView(mBinding.playerLayout.videoContainer);
            } else {
                if (mBinding.errorLayout.getVisibility() != View.GONE)
                    mBinding.errorLayout.setVisibility(View.GONE);
                final NoWifiViewManager manager = NoWifiViewManager.getInstance(context);
                // When showNoWifiView returns true, playback starts at once. Otherwise it starts
                // only from the listener's goOnPlay callback.
                if (manager.showNoWifiView(mBinding.playerLayout.videoContainer, (NewsEntity) videoEntity, new VideoNoWifiView.GoOnPlayListener() {
                    @Override
                    public void goOnPlay(NewsEntity entity, int position) {
                        // Records that the wifi tip was shown, removes the prompt and then plays.
                        PlayerState.getInstance().setWifiTipShown(true);
                        manager.hideNoWifiView(mBinding.playerLayout.videoContainer);
                        playVideo(manager);
                    }
                }))
                    playVideo(manager);
            }
        }
    }

    /**
     * Dimmed bar: only light it up. Otherwise post a list event with the adapter position, the
     * entity, the share button and the row view so the list can open its share UI.
     */
    protected void showShareDialog(NewsEntity entity) {
        if (!mBinding.bottomBar.bottomShadow.isShown()) {
            EventBus.getDefault().post(new ListItemInfo(4, getAdapterPosition(), entity, mBinding.bottomBar.shareButton, itemView));
            DataSend.sendLogPair("39", "123");
        } else {
            LightBottom();
        }
    }

    /**
     * Hides the duration label and, when not on wifi, shows a toast before playing. Entries
     * without sohuVideo use the base playVideo with this row's container, loading view and
     * listener; the others use the Sohu player with the views from getSohuViewHolder.
     */
    private void playVideo(NoWifiViewManager manager) {
        mBinding.playerLayout.durationText.setVisibility(View.GONE);
        if (!NetworkUtils.isWifiConnected(context))
            ToastUtils.showToast(context, context.getResources().getString(R.string.video_no_wifi_play));
        if (((NewsEntity) videoEntity).sohuVideo == null)
            playVideo(context, videoEntity, getAdapterPosition(), mBinding.playerLayout.videoContainer,
                    mBinding.playerLayout.loadingView, new AutoVideoPlayerListener(this));
        else
            PlayerFacade.playSohu(SogouApplication.getInstance(), getSohuViewHolder(),
                    SohuVideoInfo.changeToSohoInfo(((NewsEntity) videoEntity).sohuVideo, getAdapterPosition()));
    }

    /**
     * Hides the loading view and shows the error layout with its retry button.
     */
    public void onError() {
        mBinding.playerLayout.loadingView.setVisibility(View.GONE);
        mBinding.errorLayout.setVisibility(View.VISIBLE);
    }

    //选中状态
    @Override
    public void onFocus() {
        if (DebugLog.debugEnabled)
            DebugLog.debug("handy", "onFocus " + " [] " + ((NewsEntity) videoEntity).title);
        // isFocusAnimator chooses between an animated hide and an instant hide of the cover mask.
        if (isFocusAnimator)
            hideAnimate(mBinding.coverMask);
        else mBinding.coverMask.setVisibility(View.GONE);
        // Focus hides both shadows and schedules their return after DELAYTIME.
        mHandler.removeMessages(SHADOWHIDEANIMATE);
        mBinding.bottomBar.bottomShadow.setVisibility(View.GONE);
        mBinding.titleShadow.setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(SHADOWHIDEANIMATE, DELAYTIME);
    }

    //反选中状态
    @Override
    public void onUnFocus() {
        // Stops both the base player and the Sohu player no matter which one this row used. It
        // then hides the shadows with no return scheduled and covers the row again.
        if (mBinding.errorLayout.getVisibility() != View.GONE)
            mBinding.errorLayout.setVisibility(View.GONE);
        PlayerFacade.getInstance().stop();
        SohuPlayerManager.getInstance().stop(false);
        if (DebugLog.debugEnabled)
            DebugLog.info("handy", "onUnFocus " + " [] " + ((NewsEntity) videoEntity).title);
        mHandler.removeMessages(SHADOWHIDEANIMATE);
        mBinding.bottomBar.bottomShadow.setVisibility(View.GONE);
        mBinding.titleShadow.setVisibility(View.GONE);
        if (isUnFocusAnimator)
            showAnimate(mBinding.coverMask);
        else mBinding.coverMask.setVisibility(View.VISIBLE);
    }

    /**
     * Dimmed bar: light it up. Otherwise open the article through ArticleRouter with 12 as its
     * third argument, log the given value and make the bottom shadow visible again.
     */
    private void bottomItemOnclick(NewsEntity entity, String dataSend) {
        if (DebugLog.debugEnabled)
            DebugLog.info("handy", "bottomItemOnclick " );
        if (!mBinding.bottomBar.bottomShadow.isShown()) {
            // context must be an Activity here; any other Context makes the cast fail.
            ArticleRouter.openArticleDefault((Activity) context, entity, 12);
            DataSend.sendLogPair("39", dataSend);
            mBinding.bottomBar.bottomShadow.setVisibility(View.VISIBLE);
        } else {
            LightBottom();
        }
    }

    /**
     * Hides both shadows, posts the code 7 list event and restarts the delayed return of the
     * shadows. Every dimmed-bar tap lands here.
     */
    private void LightBottom() {
        if (DebugLog.debugEnabled)
            DebugLog.info("handy", "LightBottom " + " [] " + ((NewsEntity) videoEntity).title);
        mBinding.titleShadow.setVisibility(View.GONE);
        mBinding.bottomBar.bottomShadow.setVisibility(View.GONE);
        EventBus.getDefault().post(new ListItemInfo(7, -1));
        mHandler.removeMessages(SHADOWHIDEANIMATE);
        mHandler.sendEmptyMessageDelayed(SHADOWHIDEANIMATE, DELAYTIME);
    }

    /**
     * Created once per holder on first use and reused after that.
     */
    public SohuMediaController.ControlListener getmClickListener() {
        if (mClickListener == null) {
            mClickListener = new AutoVideoControllerListener(this);
        }
        return mClickListener;
    }

    public SohuPlayerStatCallback getmPlayerStatCallback() {
        if (mPlayerStatCallback == null) {
            mPlayerStatCallback = new PlayerStatCallback();
        }
        return mPlayerStatCallback;
    }

    public SohuPlayerMonitor getmPlayerMonitor() {
        if (mPlayerMonitor == null) {
            mPlayerMonitor = new AutoVideoSohuListener(this);
        }
        return mPlayerMonitor;
    }

    /**
     * Unlike the getters above, this builds a new controller on every call and overwrites
     * mMediaController.
     */
    public SohuMediaController getMediaController() {
        mMediaController = new SohuMediaController(context, getmClickListener());
        return mMediaController;
    }

    PlayerViews sohuViewHolder;

    /**
     * The PlayerViews object is reused, but its screen view, monitor, stat callback and controller
     * are refreshed on every call, so each play gets a new controller.
     */
    private PlayerViews getSohuViewHolder() {
        if (DebugLog.debugEnabled)
            DebugLog.debug("handy", "[]  sohuViewHolder==null " + (sohuViewHolder == null));
        if (sohuViewHolder == null)
            sohuViewHolder = new PlayerViews();
        sohuViewHolder.screenView = mBinding.playerLayout.sohuPlayer.screenView;
        sohuViewHolder.monitor = getmPlayerMonitor();
        sohuViewHolder.statCallback = getmPlayerStatCallback();
        sohuViewHolder.controller = getMediaController();
        // Tapping the video toggles the controller: hide it when its content is shown, otherwise
        // show it in ALLHIDE mode with the current full-screen state.
        sohuViewHolder.screenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaController.getContentView().isShown())
                    mMediaController.hideControl();
                else
                    mMediaController.showControl(ControlMode.ALLHIDE,
                            SohuPlayerManager.getInstance().isInFullScreen());
            }
        });
        return sohuViewHolder;
    }

    /**
     * Runs from mHandler's message and hands the bottom shadow to showAnimate.
     */
    private void shadowHideAnimate() {
        if (DebugLog.debugEnabled)
            DebugLog.info("handy", "shadowHideAnimate " + " [] " + ((NewsEntity) videoEntity).title);
        showAnimate(mBinding.bottomBar.bottomShadow);
    }

    /**
     * Shared by videoPlay, onFinish and videoStop for one play/stop cycle; videoStop clears them
     * all.
     */
    long startTime = 0;
    long stopTime = 0;
    long time = 0;
    long useTime = 0;
    boolean isFinish = false;

    /**
     * startTime is set only when isVideo() returns false. Otherwise it stays 0, and videoStop then
     * skips the reading-time report.
     */
    public void videoPlay(String from) {
        if (!videoEntity.isVideo()) {
            startTime = System.currentTimeMillis();
            ArticleFavorHelper.sendCommentAction(videoEntity, "auto_video");
        }
        DataSend.sendLogPair("39", "115");
        // Logs one value when not on wifi and another when on wifi, after the play log.
        if (!NetworkUtils.isWifiConnected(context)) {
            DataSend.sendLogPair("39", "117");
        } else {
            DataSend.sendLogPair("39", "133");
        }
        DataSend.sendLogWithValue("-120", "-120", from + " cj_videoPlay() startime " + startTime);

    }

    /**
     * Stop timing runs only when isVideo() returns false, the same condition as videoPlay. The
     * reset at the end always runs.
     */
    public void videoStop(String from) {
        if (!videoEntity.isVideo()) {
            stopTime = System.currentTimeMillis();
            time = stopTime - startTime;
            // Whole seconds, truncated: start 10000 and stop 16500 give a time of 6500 and a
            // useTime of 6.
            useTime = (int) (time / 1000);
            DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildStopLog(from, startTime, stopTime));
            // Reading time is reported only when a start was recorded and more than one whole
            // second passed, so a useTime of 1 is dropped.
            if (startTime != 0 && useTime > 1 && videoEntity != null) {
                // The rate is clamped to 1 before it is sent and logged.
                float rate = useTime / videoEntity.getVideoDurationSeconds();
                ArticleFavorHelper.sendReadingTime(videoEntity, useTime, isFinish, "auto_video", "video",
                        rate >= 1 ? 1f : rate, new VideoPingback(VideoPingback.buildStopLogWithVideoTime(from, startTime, stopTime, videoEntity.getVideoDurationSeconds())));
                DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildPingbackLog(from, startTime, stopTime, useTime, videoEntity.getVideoDurationSeconds()));
                if (DebugLog.debugEnabled)
                    DebugLog.info("handy", "onVideoStop " + useTime + " rate " + (rate >= 1 ? 1f : rate));
            }
        }
        // The reset means a stop without a new start cannot reuse the old times, and isFinish does
        // not leak into the next cycle.
        startTime = 0;
        stopTime = 0;
        useTime = 0;
        time = 0;
        isFinish = false;
    }


    /**
     * Marks that playback finished so the next videoStop reports it.
     */
    public void onFinish() {
        isFinish = true;
    }

    @Override
    public void onClick(View view) {
        NewsEntity entity = (NewsEntity) view.getTag();
        switch (view.getId()) {
            case R.id.video_title:
                // The title checks the title shadow rather than the bottom shadow. A null tag
                // makes a tap on an undimmed title do nothing.
                if (!mBinding.titleShadow.isShown()) {
                    if (entity != null) {
                        ArticleRouter.openArticleDefault((Activity) context,
                                entity, 12);
                        DataSend.sendLogPair("39", "119");
                    }
                } else {
                    LightBottom();
                }
                break;
            // Both share targets log the same events and differ only in the type string passed on.
            case R.id.share_wx:
                UmengStat.onEvent("weixin_video_immerse_page_share_icon_click");
                DataSend.sendLogPair("39", "135");
                clickWxShare("微信", entity);

                break;
            case R.id.share_wx_friend:
                UmengStat.onEvent("weixin_video_immerse_page_share_icon_click");
                DataSend.sendLogPair("39", "135");
                clickWxShare("朋友圈", entity);
                break;
        }
    }

    /**
     * A null entity posts nothing.
     */
    private void clickWxShare(String type, NewsEntity newsEntity) {
        if (null != newsEntity) {
            EventBus.getDefault().post(new ListItemInfo(6, type, newsEntity));
        }
    }

    /**
     * Needs a network, else only a toast. On success the callback marks the account subscribed,
     * redraws the button through updateSubState and posts the account id with 2. The result tip is
     * shown whether or not the subscribe succeeded.
     */
    private void sub(final NewsEntity entity) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
            @Override
            public void onResult(boolean isSubscribed, boolean isLoginByAuto) {
                if (isSubscribed) {
                    SubscribeAccount account = entity.getFirstSubInfo();
                    account.setSubscribedFlag(1);
                    updateSubState(entity, mBinding.bottomBar.subscribeButton);
                    EventBus.getDefault().post(new NamedCount(account.id, 2));
                }
                SubscribeTips.showSubscribeResult(isSubscribed, isLoginByAuto, true, context);
            }
        };
        SubscribeManager2.getInstance().subscribe(context, entity.getFirstSubInfo(), "article_detail", callback);
    }

}

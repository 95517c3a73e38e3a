/*
 * Binds a news entity to a feed row with a video cover, title, source, subscribe button and
 * comment entry, and sends taps either to inline playback or to the adapter's listener. The
 * constructor looks up the child views and hands the playback ones to a VideoViewController, which
 * getIVideo exposes to the player side. Each bind fills the texts and reinstalls handlers that
 * close over that bind's news and position. On a mobile network before the Wi-Fi tip was shown, a
 * tap opens a no-Wi-Fi overlay, records this holder in the adapter's videoHolder field and resumes
 * through goOnPlay once the user agrees.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeTipHelper;
import com.evrovan.weixintopic.sub.SubscribeTips;
import com.evrovan.weixintopic.sub.view.CertifiedAvatar;
import com.sohuvideo.api.SohuScreenView;
import com.video.R;
import com.video.player.sohu.SohuPlayerManager;
import com.video.player.sohu.VideoInfo;
import com.video.player.util.PlayerState;
import com.video.player.util.PlayerUtils;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class VideoHolder extends Holder implements View.OnClickListener, VideoPlayerHost, VideoNoWifiView.GoOnPlayListener {
    /**
     * Wired in the constructor to the container, texts, play icon, progress bar, screen view, list
     * and no-Wi-Fi overlay; other holders reach it through the adapter's videoHolder field to hide
     * this row's overlay.
     */
    private final VideoViewController iVideo;

    public final ViewGroup videoContainer;
    public final FrameLayout converLayout;
    public final ProgressBar progressBar;
    public final TextView tvTitie;
    public final RecyclingImageView videoImg;
    public final View replay;
    public final TextView tvVideoAuthor;
    public final TextView tvVideoPlayTimes;
    public final TextView tvVideoTime;
    public final ImageView ivShare;
    public ImageView ivComment;
    public final TextView tvComment;
    public final ImageView imgPlay;
    public final LinearLayout videoRecItem;
    public final RecyclerView lRecyclerView;
    public VideoNoWifiView videoNoWifiView;
    public SohuScreenView sohuScreenView;

    private CertifiedAvatar imgAvatar;
    private TextView tvSub;
    private ImageView imgSub;
    private LinearLayout llSub;

    public VideoHolder(View view, NewsAdapter adapter) {
        super(view, adapter, 9);
        videoContainer = (ViewGroup) view.findViewById(R.id.fl_video_container);
        // The container id comes from the local R class and the rest from another module's R
        // class; findViewById returns null for any id missing from the inflated layout, and that
        // null is kept in the final field.
        sohuScreenView = (SohuScreenView) view.findViewById(com.evrovan.webview.R.id.player_sohu_screen);
        progressBar = (ProgressBar) view.findViewById(com.evrovan.webview.R.id.player_progressbar);
        converLayout = (FrameLayout) view.findViewById(com.evrovan.webview.R.id.player_control_layout);
        tvTitie = (TextView) view.findViewById(com.evrovan.webview.R.id.tv_video_title);
        videoImg = (RecyclingImageView) view.findViewById(com.evrovan.webview.R.id.img_video_default);
        replay = view.findViewById(com.evrovan.webview.R.id.replay);
        tvVideoAuthor = (TextView) view.findViewById(com.evrovan.webview.R.id.tv_video_author_name);
        tvVideoPlayTimes = (TextView) view.findViewById(com.evrovan.webview.R.id.tv_play_times);
        tvVideoTime = (TextView) view.findViewById(com.evrovan.webview.R.id.tv_video_time);
        ivShare = (ImageView) view.findViewById(com.evrovan.webview.R.id.iv_video_share);
		ivComment = (ImageView) view.findViewById(com.evrovan.webview.R.id.iv_video_comment);
		tvComment = (TextView) view.findViewById(com.evrovan.webview.R.id.tv_comment);
        imgPlay = (ImageView) view.findViewById(com.evrovan.webview.R.id.img_play);
        videoRecItem = (LinearLayout) view.findViewById(com.evrovan.webview.R.id.video_rec_item);
        lRecyclerView = (RecyclerView) view.findViewById(com.evrovan.webview.R.id.fl_video_container_sub);
        videoNoWifiView = (VideoNoWifiView) view.findViewById(com.evrovan.webview.R.id.video_no_wifi_item);

        imgAvatar = (CertifiedAvatar) view.findViewById(com.evrovan.webview.R.id.author_avatar);
        tvSub = (TextView) view.findViewById(com.evrovan.webview.R.id.tv_sub);
        imgSub = (ImageView) view.findViewById(com.evrovan.webview.R.id.im_sub);
        llSub = (LinearLayout) view.findViewById(com.evrovan.webview.R.id.sub_ll);

        // Each builder call returns the controller, so one chain wires every playback view before
        // the first bind; showVideoNoWifi, hideWifi and showWifi later depend on the no-Wi-Fi view
        // set here.
        iVideo = new VideoViewController()
                .setSecondaryText(tvVideoTime)
                .setContainer(videoContainer)
                .setActionLayout(videoRecItem)
                .setNoWifiView(videoNoWifiView)
                .setPlayImage(imgPlay)
                .setProgressBar(progressBar)
                .setScreenView(sohuScreenView)
                .setPrimaryText(tvTitie)
                .setRecyclerView(lRecyclerView);
    }

    @Override
    public void bindView(NewsEntity news, int position) {
        super.bindView(news, position);
        buildVideoView(news, position);
    }

    /**
     * Runs on every bind and replaces each listener rather than adding one, so a recycled row
     * never keeps handlers that close over an earlier item's news or position.
     */
    public void buildVideoView(final NewsEntity news, final int position) {
        tvTitie.setText(news.title);
        tvVideoTime.setText(news.videoTime);

        final String source = news.source;
        // A null or empty source falls back to a fixed label, so the author text is always
        // rewritten and never left over from a recycled row.
        final String sourceText = TextUtils.isEmpty(source) ? "未知" : source;
        tvVideoAuthor.setText(sourceText);

        // The action row is hidden on every bind, so it does not stay visible when a recycled row
        // shows a new item.
        videoRecItem.setVisibility(View.GONE);
        imgAvatar.setData(news);
        SubscribeAccount subscribeAccount = news.getFirstSubInfo();
        // With a subscribe account the button shows its state and the text and row take clicks;
        // without one both listeners are cleared, so taps on a recycled row do nothing.
        if (subscribeAccount != null) {
            updateSubState(subscribeAccount, tvSub, imgSub, llSub);
            tvSub.setOnClickListener(this);
            if (llSub != null) {
                llSub.setOnClickListener(this);
            }
        } else {
            tvSub.setOnClickListener(null);
            if (llSub != null) {
                llSub.setOnClickListener(null);
            }
        }

        tvVideoAuthor.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);

        // A comment-count type shows the comment icon and count and hides the play times; a
        // play-count type or any other type hides all three. A null related number leaves all
        // three as an earlier bind set them.
        if (news.getRelatedNum() != null) {
            if (news.getRelatedNum().isTypeCommentNum()) {
                ivComment.setVisibility(View.VISIBLE);
                // A comment tap logs two events and then reports the same position click that a
                // whole-row tap reports.
                ivComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataSend.sendLogPair("38", "299");
                        UmengStat.onEvent("weixin_video_feed_comment_click");
                        if (adapter.listener != null) {
                            adapter.listener.onItemPositionClicked(news, position);
                        }
                    }
                });
                tvVideoPlayTimes.setVisibility(View.GONE);
                TextViewHelper.bindCommentCount(news, tvComment);
            } else if (news.getRelatedNum().isTypeVedioPlayNum()) {
				ivComment.setVisibility(View.GONE);
				tvComment.setVisibility(View.GONE);
                tvVideoPlayTimes.setVisibility(View.GONE);
            } else {
				ivComment.setVisibility(View.GONE);
				tvComment.setVisibility(View.GONE);
                tvVideoPlayTimes.setVisibility(View.GONE);
            }
        }

        // The cover loads only when the image list has an entry; otherwise the image view keeps
        // whatever it showed before.
        if (ListUtils2.isNotEmpty(news.imageList) && news.imageList.size() > 0) {
            ImageCache.create(news.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(videoImg);
        }


        // A row tap opens the item through the listener, and the log pair is sent only when a
        // listener exists.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.listener != null) {
                    adapter.listener.onItemPositionClicked(news, position);
                    DataSend.sendLogPair("38", "129");
                }
            }
        });


        // Checks are tried in order: with no network a toast shows; an inherited entity with open
        // type 2 goes to onItemClicked; a mobile network before the Wi-Fi tip was shown opens the
        // overlay; any other case starts inline play.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onClick(View view) {
                // Every path below needs the listener, so a null listener drops the tap before the
                // network check.
                if (adapter.listener == null) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
                    ToastUtils.showToast(adapter.context, com.evrovan.base.R.string.no_network_alert);
                } else if (entity.videoOpenType == 2) {
                    adapter.listener.onItemClicked(news);
                } else if (!NetworkUtils.isWifiConnected(adapter.context)
                        && !PlayerState.getInstance().isWifiTipShown()) {

                    // Only one row holds the overlay at a time. The holder recorded earlier hides
                    // its overlay, then this holder shows its own and records itself in its place.
                    if (adapter.videoHolder != null)
                    adapter.videoHolder.iVideo.hideWifi();
                    adapter.listener.onLoadMoreRequested();
                    // Stops any running playback before the overlay appears.
                    PlayerFacade.getInstance().stop();
                    DataSend.sendLogPair("38", "180");
                    showVideoNoWifi(position);
                    adapter.videoHolder = VideoHolder.this;
                    adapter.listener.onHolderAction(VideoHolder.this);
                    PlayerFacade.getInstance().setVolume(position);
                } else {
                    // Without a URL nothing can play, so the tap is dropped before any player is
                    // stopped.
                    if (TextUtils.isEmpty(news.getUrl())) {
                        return;
                    }
                    // Checks the open type again on the bound news rather than on the inherited
                    // entity; only when it is not 2 does the size toast show and the players
                    // reset.
                    if (news.videoOpenType != 2) {
                        PlayerUtils.showWifiToast(adapter.context, news.getVideoSizeText());
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("marlo 2101", "[view]  positon " + position);
                        }

                        // Built but not handed to the player
                        if (news.sohuVideo != null) {
                            VideoInfo info = new VideoInfo();
                            info.siteId = position;
                            info.videoId = news.sohuVideo.aid;
                            info.albumId = news.sohuVideo.vid;
                            info.quality = news.sohuVideo.site;
                        }
                        // With a Sohu video both players stop and the screen view is shown before
                        // the two log events; without one only the Sohu player stops.
                        if (news.sohuVideo != null) {
                            PlayerFacade.getInstance().stop();
                            SohuPlayerManager.getInstance().stop(false);
                            sohuScreenView.setVisibility(View.VISIBLE);
                            DataSend.sendLogPair("38", "253");
                            DataSend.sendLogPair("38", "166");

                        } else {
                            SohuPlayerManager.getInstance().stop(false);
                        }

                        // During inline play, a tap on the screen view asks the listener for a
                        // refresh.
                        sohuScreenView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adapter.listener.onRefreshRequested();
                            }
                        });
                    }
                    // The listener starts the playback itself and receives the container, the
                    // cover and this holder as the host.
                    adapter.listener.onItemOperationClicked(news, position, videoContainer, videoImg,
                            VideoHolder.this);
                }
            }
        });


        // A replay runs the same network and Wi-Fi checks as the first play but skips the
        // open-type test, and it hides the action row before playing again.
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("38", "167");
                if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
                    ToastUtils.showToast(adapter.context, com.evrovan.base.R.string.no_network_alert);
                    return;
                } else if (!NetworkUtils.isWifiConnected(adapter.context)
                        && !PlayerState.getInstance().isWifiTipShown()) {
                    DataSend.sendLogPair("38", "180");

                    if (adapter.videoHolder != null)
                        adapter.videoHolder.iVideo.hideWifi();


                    // Like the first play, this fills the overlay with the bound entity and
                    // position and sets this holder as its go-on listener.
                    showVideoNoWifi(position);
                    adapter.videoHolder = VideoHolder.this;
                    adapter.listener.onHolderAction(VideoHolder.this);
                    PlayerFacade.getInstance().setVolume(position);
                } else {
                    if (TextUtils.isEmpty(news.getUrl())) {
                        return;
                    }
                    PlayerUtils.showWifiToast(adapter.context, news.getVideoSizeText());
                    videoRecItem.setVisibility(View.GONE);

                    // Unlike the first play, the listener call sits inside both branches, and only
                    // the Sohu branch logs an event.
                    if (news.sohuVideo != null) {
                        PlayerFacade.getInstance().stop();
                        SohuPlayerManager.getInstance().stop(false);
                        sohuScreenView.setVisibility(View.VISIBLE);
                        adapter.listener.onItemOperationClicked(news, position, videoContainer, videoImg, VideoHolder.this);
                        DataSend.sendLogPair("38", "266");
                    } else {
                        SohuPlayerManager.getInstance().stop(false);
                        adapter.listener.onItemOperationClicked(news, position, videoContainer, videoImg, VideoHolder.this);
                    }
                }
            }
        });
        // A share tap passes the news and this holder to onVideoItemBound, and logs only when a
        // listener exists.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.listener != null) {
                    adapter.listener.onVideoItemBound(news, VideoHolder.this);
                    DataSend.sendLogPair("38", "353");
                }
            }
        });
    }

    /**
     * Reads the inherited entity, not the clicked news; with no entity bound, neither the overlay
     * nor showWifi runs. The overlay calls goOnPlay back on this holder, which is set here as its
     * listener.
     */
    private void showVideoNoWifi(int position) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("marlo", "showVideoNoWifi  [] ");
        }
        if (entity != null) {
            iVideo
                    .getNoWifiView()
                    .setVideoNoWifiListener(this)
                    .setNewsEntity(entity).setPostion(position).showVideoNoWifiView(adapter.context);
            iVideo.showWifi();
        }
    }

    /**
     * Every call passes this holder's own fields. Because isSub is the negation of the subscribed
     * flag, the text, icon, selection, background and text colour all switch together. Each bind
     * that shows the subscribe prompt also logs a show event.
     */
    private void updateSubState(SubscribeAccount subscribeAccount, TextView tvSub, ImageView imgSub, LinearLayout llSub) {
        boolean isSubed = subscribeAccount.isSubscribed();
        boolean isSub = !isSubed;
        if (isSubed) {
            tvSub.setText(com.evrovan.webview.R.string.news_subcribed);
            if (imgSub != null) {
                imgSub.setVisibility(View.GONE);
            }
        } else {
            tvSub.setText(com.evrovan.webview.R.string.news_subcribe);
            if (imgSub != null) {
                imgSub.setVisibility(View.VISIBLE);
            }
            DataSend.sendLogPair("38", "363");
            UmengStat.onEvent("weixin_video_feed_subscribe_button_show");
        }

        // Since isSub is the negation of isSubed, this marks the button selected exactly when the
        // account is subscribed.
        tvSub.setSelected(!isSub);
        if (llSub != null) {
            // An account that is not subscribed gets the header colour; a subscribed one gets the
            // disabled colour.
            llSub.setBackgroundColor(isSub ? adapter.context.getResources().getColor(com.evrovan.webview.R.color.wx_header_bg)
                    : adapter.context.getResources().getColor(com.evrovan.webview.R.color.sub_top_sub_btn_unable));
        }
        NightViewUtils.applyTextColor(tvSub, isSub ? com.evrovan.webview.R.color.sub_top_sub_btn :
                com.evrovan.webview.R.color.sub_top_sub_btn_unable);
    }


    /**
     * Toggles the subscription of the entity's first account: a subscribed account is
     * unsubscribed, and any other is subscribed. The flag, the button and the stored row change
     * only in the callback, and only when it reports success, so a failed call leaves the button
     * as it was.
     */
    private void sub() {

        if (!NetworkUtils.isNetworkAvailable(adapter.getContext())) {
            ToastUtils.showToast(adapter.getContext(), com.evrovan.base.R.string.no_network_alert);

        } else {

            final SubscribeAccount subscribeAccount = this.entity.getFirstSubInfo();
            if (subscribeAccount.isSubscribed()) {
                DataSend.sendLogPair("38", "366");
                UmengStat.onEvent("weixin_video_feed_subscribe_no_button_click");
                SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                    @Override
                    public void onResult(boolean isSub, boolean isLogin) {
                        Context context = adapter.getContext();
                        if (isSub) {
                            // The flag is written before updateSubState, so the button is redrawn
                            // from the updated account and the result tip reads the new state.
                            subscribeAccount.setSubscribedFlag(0);
                            updateSubState(subscribeAccount, tvSub, imgSub, llSub);
                            // The entity is saved after the flag changes, so the stored copy keeps
                            // the new subscription state.
                            NewsTable.saveNewsAsync(entity);
                            SubscribeTips.showSubscribeResult(isSub, isLogin, subscribeAccount.isSubscribed(), context);
                        }
                    }
                };
                SubscribeManager2.getInstance().unsubscribe(adapter.getContext(), entity.getFirstSubInfo(), "article_detail", callback);
            } else {
                DataSend.sendLogPair("38", "365");
                UmengStat.onEvent("weixin_video_feed_subscribe_button_click");


                SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                    @Override
                    public void onResult(boolean isSub, boolean isLogin) {
                        Context context = adapter.getContext();
                        if (isSub) {
                            subscribeAccount.setSubscribedFlag(1);
                            updateSubState(subscribeAccount, tvSub, imgSub, llSub);
                            NewsTable.saveNewsAsync(entity);
                            // The general result tip shows only when the helper reports that it
                            // did not show the first-subscribe tip.
                            if (!SubscribeTipHelper.showFirstSubscribeTipIfNeeded(context)) {
                                SubscribeTips.showSubscribeResult(isSub, isLogin, subscribeAccount.isSubscribed(), context);
                            }
                        }
                    }
                };
                SubscribeManager2.getInstance().subscribe(adapter.getContext(), entity.getFirstSubInfo(), "article_detail", callback);
            }

        }
    }

    /**
     * Gives the player side the controller built in the constructor.
     */
    @Override
    public VideoLayoutControl getIVideo() {
        return iVideo;
    }

    /**
     * Called by the no-Wi-Fi overlay once the user agrees to play. It marks the Wi-Fi tip as
     * shown, so later taps take the inline branch instead of the overlay, and then starts play as
     * the container's inline path does. The non-Sohu branch passes the holder's current adapter
     * position instead of the position argument.
     */
    @Override
    public void goOnPlay(NewsEntity news, int position) {
        // An empty URL returns before the tip flag is set, so the overlay can still appear on the
        // next tap.
        if (TextUtils.isEmpty(news.getUrl())) {
            return;
        }
        PlayerState.getInstance().setWifiTipShown(true);
        if (news.sohuVideo != null) {
            PlayerFacade.getInstance().stop();
            SohuPlayerManager.getInstance().stop(false);
            sohuScreenView.setVisibility(View.VISIBLE);
            adapter.listener.onItemOperationClicked(news, position, videoContainer, videoImg, VideoHolder.this);
            sohuScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.listener.onRefreshRequested();
                }
            });
        } else {
            SohuPlayerManager.getInstance().stop(false);
            DataSend.sendLogPair("38", "181");
            adapter.listener.onItemOperationClicked(news, getAdapterPosition(), videoContainer, videoImg, VideoHolder.this);
        }
    }


    /**
     * Handles the subscribe text, the author name and the avatar; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evrovan.webview.R.id.tv_sub:
                sub();
                break;
            case com.evrovan.webview.R.id.tv_video_author_name:
            case com.evrovan.webview.R.id.author_avatar:
                DataSend.sendLogPair("38", "364");
                UmengStat.onEvent("weixin_video_feed_subscribe_name_click");
                SubDetailActivity.gotoActivity(adapter.getContext(),entity.getFirstSubInfo());
                break;
            default:
                break;
        }
    }
}

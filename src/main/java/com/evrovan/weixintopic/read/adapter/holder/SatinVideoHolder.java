/*
 * Binds a feed card that plays a video inline, with an emoji vote bar below it. bindView applies
 * the entity through data binding and wires the touch and click handlers in bindVideo. It then
 * builds a new VideoViewController over this holder's player views and exposes it through
 * getIVideo. A tap on the video either shows a no-network toast, starts playback through the
 * adapter listener, or shows a no-Wi-Fi prompt. Accepting that prompt calls goOnPlay, which
 * records that the tip was shown so that later taps play directly.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.activity.src.binding.NewsSatinVideoItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.sohuvideo.api.SohuScreenView;
import com.video.player.sohu.SohuPlayerManager;
import com.video.player.util.PlayerState;
import com.video.player.util.PlayerUtils;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * As a VideoNoWifiView.GoOnPlayListener, this holder receives the user's choice to keep playing
 * from the no-Wi-Fi prompt it shows.
 */
public class SatinVideoHolder extends Holder implements VideoPlayerHost, VideoNoWifiView.GoOnPlayListener {
    private final NewsSatinVideoItemBinding binding;

    public FrameLayout controlLayout;
    public ViewGroup container;
    public RecyclingImageView defaultImage;
    public ProgressBar progressBar;
    public SohuScreenView screenView;
    public VideoNoWifiView noWifiView;
    public ImageView playButton;
    public TextView timeView;
    /**
     * The controller is replaced on every bindView and stays null until the first bind.
     */
    public VideoViewController videoController;

    private EmojiVoteHelper videoHelper;

    private SatinVideoHolder(NewsSatinVideoItemBinding binding, NewsAdapter adapter) {
        super(binding.getRoot(), adapter, 29);
        this.binding = binding;
        container = (ViewGroup) convertView.findViewById(R.id.adapter_video_view_item);
        screenView = (SohuScreenView) convertView.findViewById(R.id.player_sohu_screen);
        progressBar = (ProgressBar) convertView.findViewById(R.id.player_progressbar);
        controlLayout = (FrameLayout) convertView.findViewById(R.id.player_control_layout);
        defaultImage = (RecyclingImageView) convertView.findViewById(R.id.img_video_default);
        playButton = (ImageView) convertView.findViewById(R.id.img_play);
        timeView = (TextView) convertView.findViewById(R.id.tv_video_time);
        noWifiView = (VideoNoWifiView) convertView.findViewById(R.id.video_no_wifi_item);
        videoHelper = new EmojiVoteHelper(adapter.getContext(), binding.emojiVoteLayout);
        // VideoClickCallback handles only onShare from the vote bar, passing the item to the
        // adapter listener's onVideoItemBound.
        videoHelper.setListener(new VideoClickCallback());
        binding.emojiVoteLayout.setVoteHelper(videoHelper);
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        NewsSatinVideoItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.adapter_news_satin_video_item, parent, false);
        return new SatinVideoHolder(binding, adapter);
    }

    @Override
    public void bindView(NewsEntity entity, int position) {
        super.bindView(entity, position);
        DataSend.sendLogPair("38", "287");
        binding.setNewsItem(entity);
        bindVideo(entity, position);
        videoHelper.preloadEmojiImages(entity);
        binding.executePendingBindings();

        // A fresh controller is built on each bind. Its hideActionLayout and hidePrimaryText do
        // nothing for this card.
        videoController = new VideoViewController() {
            @Override
            public void hideActionLayout() {
                //视频不需要隐藏actionLayout
            }

            @Override
            public void hidePrimaryText() {
                //视频不需要隐藏primaryText
            }

            @Override
            public int getType() {
                return 2;
            }

        };
        // The controller must be given every player view before any click reaches it, because
        // showNoWifiView and the adapter's shared holder reach the views only through it.
        videoController.setSecondaryText(timeView).setContainer(container).setNoWifiView(noWifiView).setPlayImage(playButton).setProgressBar(progressBar).setScreenView(screenView);
    }

    /**
     * Returns a new drawable on each call, so every image load gets its own placeholder instance.
     */
    public ColorDrawable placeholderDrawable() {
        return new ColorDrawable(adapter.context.getResources().getColor(R.color.bottom_background));
    }

    private void bindVideo(final NewsEntity entity, final int position) {
        // TextUtils.isEmpty treats null as empty, so a missing duration hides the time view rather
        // than showing blank text.
        if (TextUtils.isEmpty(entity.videoTime)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(entity.videoTime);
        }

        if (ListUtils2.isNotEmpty(entity.imageList) && entity.imageList.size() > 0) {
            ImageCache.create(entity.imageList.get(0))
                    .placeholder(placeholderDrawable())
                    .into(defaultImage);
        }

        // The touch listener only tints the container's parent while a finger is down and restores
        // the item background on up, cancel or outside. It returns false so the click listener
        // below still receives the tap.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View parent = (View)container.getParent();
                switch ( MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        parent.setBackgroundResource(R.color.home_feed_bg_pressed);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_POINTER_UP:
                        parent.setBackgroundResource(R.drawable.weixin_topic_item_bg);
                        break;
                }
                return false;
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, so one tap cannot start the player twice.
                if (!ViewUtils.isDoubleClick()) {

                    if (adapter.listener != null) {
                        if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
                            ToastUtils.showToast(adapter.context, com.evrovan.base.R.string.no_network_alert);
                        } else if (NetworkUtils.isWifiConnected(adapter.context) || PlayerState.getInstance().isWifiTipShown()) {
                            // An entity with no URL does nothing on tap, even when on Wi-Fi.
                            if (!TextUtils.isEmpty(entity.getUrl())) {
                                PlayerUtils.showWifiToast(adapter.context, entity.getVideoSizeText());
                                // When sohuVideo is set, both the PlayerFacade and Sohu players
                                // are stopped and the Sohu screen view is made visible. Otherwise
                                // only the Sohu player is stopped and the screen view keeps its
                                // state.
                                if (entity.sohuVideo != null) {
                                    PlayerFacade.getInstance().stop();
                                    SohuPlayerManager.getInstance().stop(false);

                                    screenView.setVisibility(View.VISIBLE);
                                    DataSend.sendLogPair("38", "253");
                                    DataSend.sendLogPair("38", "166");
                                } else {
                                    SohuPlayerManager.getInstance().stop(false);
                                    DataSend.sendLogPair("38", "288");
                                }
                                // Once playback is requested, tapping the screen view asks the
                                // listener to refresh.
                                screenView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (DebugLog.debugEnabled) {
                                            DebugLog.debug("tracer 2119", "[v]  log ");
                                        }
                                        adapter.listener.onRefreshRequested();
                                    }
                                });
                                // The container, the default image and this holder are passed on
                                // so the listener can place playback in this card's views.
                                adapter.listener.onItemOperationClicked(entity, position, container, defaultImage, SatinVideoHolder.this);
                            }
                        } else {
                            // Only one card's prompt is meant to be open at a time: the previously
                            // recorded holder's prompt is hidden before this holder takes its
                            // place in adapter.satinVideoHolder.
                            if (adapter.satinVideoHolder != null) {
                                adapter.satinVideoHolder.videoController.hideWifi();
                            }
                            DataSend.sendLogPair("38", "180");
                            // Any running PlayerFacade playback stops while the prompt is shown.
                            PlayerFacade.getInstance().stop();
                            showNoWifiView(position);

                            adapter.satinVideoHolder = SatinVideoHolder.this;
                            adapter.listener.onHolderAction(SatinVideoHolder.this);
                            PlayerFacade.getInstance().setVolume(position);
                        }
                    }

                }
            }
        });

        // A tap on the card outside the video container opens the item through
        // onItemPositionClicked instead of playing it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    DataSend.sendLogPair("38", "289");
                    adapter.listener.onItemPositionClicked(entity, position);
                }
            }
        });
    }

    private void showNoWifiView(int position) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("tracer", "showVideoNoWifi  [] ");
        }
        // Before the first bind entity may be unset, and then no prompt is shown.
        if (entity != null) {
            // The prompt's listener is this holder, so choosing to continue calls goOnPlay with
            // the entity and position given here.
            videoController.getNoWifiView().setVideoNoWifiListener(this).setNewsEntity(entity).setPostion(position).showVideoNoWifiView(adapter.context);
            videoController.showWifi();
        }
    }
    @Override
    public VideoLayoutControl getIVideo() {
        return videoController;
    }

    @Override
    public void goOnPlay(final NewsEntity entity, final int position) {
        if (!TextUtils.isEmpty(entity.getUrl())) {
            videoController.hideWifi();
            // Setting the flag makes later container taps on any card take the direct-play branch
            // instead of prompting again.
            PlayerState.getInstance().setWifiTipShown(true);
            if (entity.sohuVideo != null) {
                PlayerFacade.getInstance().stop();
                SohuPlayerManager.getInstance().stop(false);
                screenView.setVisibility(View.VISIBLE);
                adapter.listener.onItemOperationClicked(entity, position, container, defaultImage, SatinVideoHolder.this);
                // The screen view's refresh listener is attached here only in the sohuVideo case.
                screenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.listener.onRefreshRequested();
                    }
                });
            } else {
                SohuPlayerManager.getInstance().stop(false);
                DataSend.sendLogPair("38", "181");
                adapter.listener.onItemOperationClicked(entity, getAdapterPosition(), container, defaultImage, SatinVideoHolder.this);
            }
        }
    }

    /**
     * The share callback passes null as the second argument to onVideoItemBound, since no view is
     * supplied from here.
     */
    class VideoClickCallback implements EmojiVoteHelper.OnVoteListener {
        @Override
        public void onShare(View mEmojiItemView, NewsEntity NewsItem) {
            NewsAdapter.NewsItemListener listener = adapter.listener;
            if (null != listener) {
                listener.onVideoItemBound(NewsItem, null);
            }
        }
    }
}

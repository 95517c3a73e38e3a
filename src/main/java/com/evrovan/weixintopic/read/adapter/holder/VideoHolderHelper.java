/*
 * Runs a plain video row. The constructor finds the player views and builds a VideoViewController
 * of type 6 over them. fold starts playback once while on Wi-Fi, and the played flag blocks
 * repeats until reset clears it. playVideo acts only on entities with a URL and no sohuVideo. It
 * stops the player manager, makes a tap on the screen request a refresh, logs a pair, and passes
 * the position, container, cover image and holder to the adapter listener, which does the actual
 * playback.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.sohuvideo.api.SohuScreenView;
import com.evrovan.video.fragment.PlayerFacade;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.NetworkUtils;

public final class VideoHolderHelper implements Foldable, VideoPlayerHost {

    private final Holder holder;
    private final NewsAdapter adapter;

    private SohuScreenView screenView; // 搜狐自带的view

    /**
     * 视频播放时的时长
     */
    private TextView timeText;

    /**
     * 继续播放
     */
    private View goonPlayView;

    /**
     * 网络提示布局
     */
    public ConstraintLayout wifiItemLayout;

    /**
     * 播放按钮
     */
    private ImageView playImage;

    /**
     * 默认图片
     */
    private RecyclingImageView defaultImage;

    /**
     * 视频容器
     */
    private ViewGroup videoContainer;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * No code here writes position, so onItemOperationClicked always receives its initial value of
     * 0.
     */
    private int position;

    /**
     * 是否已经折叠
     */
    private boolean played;

    private VideoViewController videoController;

    VideoHolderHelper(View convertView, final NewsAdapter adapter, final Holder holder) {
        this.holder = holder;
        this.adapter = adapter;

        screenView = (SohuScreenView) convertView.findViewById(R.id.player_sohu_screen);

        timeText = (TextView) convertView.findViewById(R.id.tv_video_time);
        goonPlayView = convertView.findViewById(R.id.goon_play);
        wifiItemLayout = (ConstraintLayout) convertView.findViewById(R.id.video_wifi_item);
        playImage = (ImageView) convertView.findViewById(R.id.img_play);
        defaultImage = (RecyclingImageView) convertView.findViewById(R.id.img_video_default);
        videoContainer = (ViewGroup) convertView.findViewById(R.id.adapter_video_view_item);
        progressBar = (ProgressBar) convertView.findViewById(R.id.player_progressbar);


        initController(adapter);
    }

    public void initController(final NewsAdapter adapter) {
        // This subclass reports type 6. hidePrimaryText, reset and hideActionLayout are empty, so
        // the base class's view toggling is skipped for these calls.
        videoController = new VideoViewController() {
            @Override
            public int getType() {
                return 6;
            }

            @Override
            public void hidePrimaryText() {

            }

            @Override
            public void reset() {
            }

            @Override
            public void hideActionLayout() {

            }
        };

        // The chain registers the row's views with the controller. Its click listener reports an
        // item click through notifyItemClick.
        videoController.setSecondaryText(timeText)
                .setContainer(videoContainer)
                .setWifiLayout(wifiItemLayout)
                .setPlayImage(playImage)
                .setProgressBar(progressBar)
                .setScreenView(screenView)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyItemClick(adapter);
                    }
                });
    }

    /**
     * Reads holder.entity at click time and reports it with index 0, and only when a listener is
     * set.
     */
    public void notifyItemClick(NewsAdapter adapter) {
        final NewsAdapter.NewsItemListener listener = adapter.listener;
        if (listener != null) {

            listener.onItemPositionClicked(holder.entity, 0);
        }
    }

    @Override
    public boolean isFolded() {
        return played;
    }

    @Override
    public void fold() {
        // WiFi下自动开始播放
        if (!played && NetworkUtils.isWifiConnected(adapter.context)) {
            played = true;
            playVideo();

            PlayerFacade.getInstance().destroy();
        }
    }

    public void playVideo() {

        final NewsEntity entity = holder.entity;

        // An entity whose sohuVideo is set is ignored here entirely: nothing is stopped, logged or
        // handed to the listener.
        if (entity != null && !TextUtils.isEmpty(entity.getUrl()) && entity.sohuVideo == null) {
            // 同一时刻只允许播放1个视频
            SohuPlayerManager.getInstance().stop(false);
            screenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.logMessage("handy 2119", "[v]  log ");
                    }
                    if (adapter.listener != null) {
                        adapter.listener.onRefreshRequested();
                    }

                }
            });
            DataSend.sendLogPair("38", "425");
            if (adapter.listener != null) {
                adapter.listener.onItemOperationClicked(entity, position, videoContainer, defaultImage, holder);
            }
        }
    }

    /**
     * Clearing played lets fold start playback again for the next bound item.
     */
    public void reset() {
        played = false;
    }

    @Override
    public VideoLayoutControl getIVideo() {
        return videoController;
    }
}

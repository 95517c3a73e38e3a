/*
 * Runs a video row that also carries an app-info sub-layout held in a view stub. The constructor
 * finds the player views, inflates and binds the stub, builds a VideoViewController over those
 * views, and wires the sub-layout's clicks to open a second activity with the entity's imageUrl.
 * For each item, bindEntity sets the duration text, the cover image and the touch and click
 * listeners. bindContent then fills the detail, source and play views according to the URL type.
 * The played flag is shared by fold, isFolded and reset: fold starts playback once on Wi-Fi, and
 * reset clears the flag and hides the stub. The actual playback is handed to the adapter listener
 * through onItemOperationClicked.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.databinding.DataBindingUtil;
import android.databinding.ViewStubProxy;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.AppInfoSubItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.adapter.AppDownloadHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.sohuvideo.api.SohuScreenView;
import com.video.player.sohu.SohuPlayerManager;
import com.evrovan.video.fragment.PlayerFacade;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public final class SohuVideoHolderHelper implements Foldable, VideoPlayerHost {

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
     * This is the adapter position saved by bindEntity, which playVideo later passes to
     * onItemOperationClicked.
     */
    private int position;

    /**
     * 是否已经折叠
     */
    private boolean played;

    /**
     * bindContent iterates these arrays and reads playViews[0], so all four must be assigned
     * before it runs.
     */
    TextView[] detailViews;

    private VideoViewController videoController;

    TextView[] sourceViews;
    TextView[] labelViews;
    View[] playViews;

    RelativeLayout adContainer;

    /**
     * This proxy holds the app-info layout. hideVideoStub touches its root only after the stub has
     * been inflated.
     */
    final ViewStubProxy videoStub;


    /**
     * This is assigned only when the constructor inflates the stub itself, and the listener setup
     * below dereferences it, so the constructor expects a stub that is not inflated yet.
     */
    AppInfoSubItemBinding binding;

    SohuVideoHolderHelper(View convertView, final NewsAdapter adapter, final Holder holder
            , ViewStubProxy viewStub) {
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

        videoStub = viewStub;

        // Once the stub is inflated here, later calls to hideVideoStub pass their isInflated
        // check.
        if (!videoStub.isInflated()) {
            videoStub.getViewStub().inflate();
            binding = DataBindingUtil.bind(videoStub.getRoot());
        }

        initController(adapter);

        // The listener reads holder.entity at click time and acts only when that entity has a
        // non-empty imageUrl. The download view and the icon/name views log different pairs before
        // the activity opens, and other ids open it without logging.
        detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsEntity entity = holder.entity;
                if (entity != null && !TextUtils.isEmpty(entity.imageUrl)) {
                    switch (view.getId()) {
                        case R.id.download_tv:
                            DataSend.sendLogPair("38", "315");
                            break;
                        case R.id.icon_tv:
                        case R.id.app_name:
                            DataSend.sendLogPair("38", "316");
                            break;
                        default:
                            break;

                    }
                    WeixinHeadlineReadSecondActivity.gotoActivity(adapter.getContext(), entity.imageUrl);
                }
            }
        };

        binding.appName.setOnClickListener(detailClickListener);
        binding.downloadTv.setOnClickListener(detailClickListener);
        // The icon delegates to the shared listener with its own view, so the id switch still
        // matches icon_tv.
        binding.iconTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailClickListener.onClick(view);
            }
        });

    }

    public void initController(final NewsAdapter adapter) {
        // This anonymous subclass reports type 4. Its reset shows the stub root again and logs a
        // pair. hidePrimaryText and hideActionLayout are overridden as no-ops, so those calls
        // change nothing for this row.
        videoController = new VideoViewController() {
            @Override
            public int getType() {
                return 4;
            }

            @Override
            public void hidePrimaryText() {

            }

            @Override
            public void reset() {
                binding.getRoot().setVisibility(View.VISIBLE);
                DataSend.sendLogPair("38", "314");
            }

            @Override
            public void hideActionLayout() {

            }
        };

        // The chain registers the row's views with the controller. The controller's click listener
        // reports an item click through notifyItemClick.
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
     * Reads holder.entity when called, so it reports whichever entity is bound at that moment,
     * always with index 0.
     */
    public void notifyItemClick(NewsAdapter adapter) {
        final NewsAdapter.NewsItemListener listener = adapter.listener;
        if (listener != null) {

            listener.onItemPositionClicked(holder.entity, 0);
        }
    }

    /**
     * 隐藏videostub
     */
    protected void hideVideoStub() {
        // Hides only the inflated root. The stub stays hidden until the controller's reset makes
        // it visible again.
        if (videoStub.isInflated()) {
            videoStub.getRoot().setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isFolded() {
        return played;
    }

    /**
     * played is set before playVideo runs, so a repeated fold on Wi-Fi does nothing until reset
     * clears the flag. Once playback has been handed to the listener, the PlayerFacade player is
     * destroyed.
     */
    @Override
    public void fold() {
        // WiFi下自动开始播放
        if (!played && NetworkUtils.isWifiConnected(adapter.context)) {
            DataSend.sendLogPair("38", "309");
            played = true;
            playVideo();

            PlayerFacade.getInstance().destroy();
        }
    }

    /**
     * Needs a bound entity with a non-empty URL. If sohuVideo is set, both players are stopped,
     * the screen view is shown and two pairs are logged; otherwise only the player manager is
     * stopped. Either way, a tap on the screen then requests a refresh, and the listener receives
     * the position, container, cover image and holder to start playback.
     */
    public void playVideo() {

        final NewsEntity entity = holder.entity;

        if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
            // 同一时刻只允许播放1个视频
            if (entity.sohuVideo != null) {
                PlayerFacade.getInstance().stop();
                SohuPlayerManager.getInstance().stop(false);
                screenView.setVisibility(View.VISIBLE);
                DataSend.sendLogPair("38", "253");
                DataSend.sendLogPair("38", "166");
            } else {
                SohuPlayerManager.getInstance().stop(false);
            }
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
            if (adapter.listener != null) {
                adapter.listener.onItemOperationClicked(entity, position, videoContainer, defaultImage, holder);
            }
        }
    }

    /**
     * Builds a new ColorDrawable from the bottom_background color on every call. It is used as the
     * cover placeholder while the image loads.
     */
    private ColorDrawable placeholderDrawable() {
        return new ColorDrawable(adapter.context.getResources().getColor(R.color.bottom_background));
    }

    /**
     * 绑定holder的数据
     *
     * @param entity
     * @param position
     */
    void bindEntity(final NewsEntity entity, int position) {
        // The position is saved for a later playVideo from a tap or from fold.
        this.position = position;
        final boolean notTime = TextUtils.isEmpty(entity.videoTime);
        // An empty videoTime hides the duration label. Otherwise the label is shown with the text
        // as given.
        timeText.setVisibility(notTime ? View.GONE : View.VISIBLE);
        if (!notTime) {
            timeText.setText(entity.videoTime);
        }

        // The first image becomes the cover. When the list is empty, the cover view is left as it
        // was.
        if (ListUtils2.isNotEmpty(entity.imageList) && entity.imageList.size() > 0) {
            ImageCache.create(entity.imageList.get(0)).setPlaceholder(placeholderDrawable()).into(defaultImage);
        }

        // This only swaps the parent's background for pressed feedback. Returning false lets the
        // click listener below still receive the events.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View videoParentView = (View) videoContainer.getParent();
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        videoParentView.setBackgroundResource(R.color.home_feed_bg_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_POINTER_UP:
                        videoParentView.setBackgroundResource(R.drawable.weixin_topic_item_bg);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // With no network the tap only shows a toast. On Wi-Fi it plays, unless ViewUtils reports
        // a double click. On any other network it reports an item click instead of playing.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    boolean flag = NetworkUtils.isNetworkAvailable(adapter.context);
                    if (!flag) {
                        ToastUtils.showToast(adapter.context, com.evrovan.base.R.string.no_network_alert);
                    } else {
                        if (NetworkUtils.isWifiConnected(adapter.context)) {
                            if (!ViewUtils.isDoubleClick()) {
                                playVideo();
                            }
                        } else {
                            if (DebugLog.debugEnabled) {
                                DebugLog.logEvent("adVideo", "gotoWeixinAdActivity");
                            }
                            notifyItemClick(adapter);
                        }
                    }
                }
            }
        });

        // A tap on the whole row reports the entity captured at bind time, with index 0.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onItemPositionClicked(entity, 0);
                }
            }
        });

    }

    /**
     * Clearing played lets fold auto-play again the next time this holder is used.
     */
    public void reset() {
        hideVideoStub();
        played = false;
    }

    /**
     * For urlType 0, any receiver bound to playViews[0] is released first. Every detail view then
     * gets the "see detail" text and the shared detail listener, and every source view gets the
     * app name. Other types are handed to the adapter. The stub is hidden at the end in both
     * cases.
     */
    protected void bindContent(NewsEntity entity) {
        AppDownloadHelper downloadHelper = adapter.getHolderBinder();
        if (entity.getUrlType() == 0) {
            downloadHelper.unbindReceiver(playViews[0]);//保证之前绑定的receiver解除

            View.OnClickListener listener = detailClickListener;//动态切换文字，文本和下载按钮都可以点击
            for (TextView textView : detailViews) {
                textView.setText(R.string.base_see_detail);
                textView.setOnClickListener(listener);
            }
            for (TextView textView : sourceViews) {
                textView.setText(entity.getAppname());
            }
        } else {
            adapter.bindStatusViewArrays(entity, playViews, sourceViews, detailViews, labelViews);
        }
        // The check is on the appname field, but the text shown is getAppNameInitial().
        if (!TextUtils.isEmpty(entity.appname)) {
            binding.appName.setText(entity.getAppNameInitial());
        }

        hideVideoStub();
    }

    /**
     * This is assigned in the constructor before the binding's listeners are set, and it is shared
     * by the stub views and the detail views in bindContent.
     */
    private final View.OnClickListener detailClickListener;

    /**
     * Returns the controller built in initController, which the constructor always calls.
     */
    @Override
    public VideoLayoutControl getIVideo() {
        return videoController;
    }
}

/*
 * Binds a video ad into the auto-playing feed and plays it through the shared player once the
 * network allows. onBindView sends the ad-exposure stats, fills the item and wires clicks. onPlay
 * chooses between an offline state, a mobile-data prompt handled by NoWifiViewManager, and
 * playVideo. onUnFocus stops PlayerFacade and restores the overlay. Taps on the title, bottom bar,
 * bottom content or the video surface all go through openDetail, which logs an ad click before
 * opening the read page. Playback completion is passed on to onVideoCompleted.
 */
package com.evrovan.video.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.AutoAdVideoItemBinding;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.utils.TextViewHelper;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.adapter.AppDownloadHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayListener;
import com.video.player.util.PlayerState;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class AdVideoHolder extends AutoVideoBaseHolder<NewsEntity> implements View.OnClickListener {
    private Context context;
    private AutoAdVideoItemBinding mBinding;
    /**
     * Set on bind only for download-type ads and cleared otherwise, so playVideo refreshes the
     * button only when the current item has a helper.
     */
    private AppDownloadHelper downloadHelper;

    /**
     * The constructor is private, so holders come only from create, which inflates the video-ad
     * layout unattached to parent.
     */
    public static AdVideoHolder create(Context context, LayoutInflater inflater, ViewGroup parent) {
        ViewDataBinding mBinding = DataBindingUtil.inflate(inflater, R.layout.item_auto_ad_video, parent, false);
        return new AdVideoHolder(context, mBinding);
    }

    private AdVideoHolder(Context context, ViewDataBinding mBinding) {
        super(mBinding.getRoot());
        this.context = context;
        this.mBinding = (AutoAdVideoItemBinding) mBinding;
    }

    @Override
    public void onBindView(AutoVideoBaseHolder baseHolder, NewsEntity newsEntity) {
        // 广告条目曝光
        DataSend.sendLogPair("39", "124");
        UmengStat.onEvent("weixin_video_immerse_page_ad_show");

        // The exposure stats above run before this check, so they are sent even when the binding
        // is missing.
        if (mBinding == null) {
            return;
        }

        if (newsEntity != null && !TextUtils.isEmpty(newsEntity.getIurl())) {
            ServiceLocator.getWeixinTopicService().reportUrlAsync(newsEntity.getIurl());
        }

        mBinding.a.authorAvatar.setData(newsEntity);

        if (ListUtils2.isNotEmpty(newsEntity.imageList)) {
            // Only the first image is loaded, as the cover.
            ImageCache.create(newsEntity.imageList.get(0)).into(mBinding.j);
        }

        mBinding.h.setText(newsEntity.videoTime);
        mBinding.k.setText(newsEntity.title);
        TextViewHelper.postEllipsizedText(mBinding.k, "详情>", 2);
        mBinding.a.authorName.setText(newsEntity.source);
        // Each bind resets the item to its unfocused look: c shown and e hidden, until onFocus or
        // onPlay changes them.
        mBinding.c.setVisibility(View.VISIBLE);
        mBinding.e.setVisibility(View.GONE);

        mBinding.g.setOnClickListener(this);
        mBinding.c.setOnClickListener(this);
        mBinding.a.bottomLayout.setOnClickListener(this);
        mBinding.j.setOnClickListener(this);

        // As in AdPicHolder, a nonzero urlType binds the download helper; zero shows the
        // see-detail label and drops any earlier helper.
        if (newsEntity.urlType != 0) {
            downloadHelper = new AppDownloadHelper(context, 1 );
            downloadHelper.bindSingle(newsEntity, mBinding.a.bottomLayout, mBinding.a.authorName, mBinding.a.downloadButton);
        } else {
            downloadHelper = null;
            mBinding.a.downloadButton.setText(R.string.base_see_detail);
            mBinding.a.getRoot().setOnClickListener(this);
        }

        if (newsEntity.getRelatedNum() == null || newsEntity.getRelatedNum().getSupportNum() == 0) {
            mBinding.a.likeNum.setTextColor(Color.parseColor("#80ffffff"));
            mBinding.a.likeNum.setText(R.string.like);
        }else{
            mBinding.a.likeNum.setText(NumberFormatUtils.formatCountInt(newsEntity.getRelatedNum().getSupportNum()));
        }

        if (newsEntity.getRelatedNum() == null || !newsEntity.getRelatedNum().isSupport()) {
            mBinding.a.videoLikeIcon.setImageResource(R.drawable.praise_ic_d01);
        } else {
            mBinding.a.videoLikeIcon.setImageResource(R.drawable.praise_ic_d02);
        }

        ViewUtils.expandTouchArea(mBinding.a.videoLikeIcon, 5, 5, 5, 5);

        mBinding.k.setOnClickListener(this);
        mBinding.a.moreShare.setOnClickListener(this);
        mBinding.a.moreShare.setTag(newsEntity);
        mBinding.a.videoLikeIcon.setOnClickListener(this);
    }

    @Override
    public void onPlay() {
        // Nothing plays until the base class holds a videoEntity.
        if (videoEntity == null) {
            return;
        }

        // With no network, i is hidden, e is shown and any data prompt in f is removed. Tapping
        // retry_net calls onPlay again to recheck.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            mBinding.i.setVisibility(View.GONE);
            mBinding.e.setVisibility(View.VISIBLE);
            NoWifiViewManager.getInstance(context).hideNoWifiView(mBinding.f);
        } else {
            if (mBinding.e.getVisibility() != View.GONE) {
                mBinding.e.setVisibility(View.GONE);
            }

            final NoWifiViewManager manager = NoWifiViewManager.getInstance(context);
            // playVideo runs at once only when showNoWifiView returns true. Otherwise it waits for
            // goOnPlay, which records the tip as shown in PlayerState, hides the prompt and then
            // plays.
            if (manager.showNoWifiView(mBinding.f, videoEntity, new VideoNoWifiView.GoOnPlayListener() {
                @Override
                public void goOnPlay(NewsEntity newsEntity, int position) {
                    PlayerState.getInstance().setWifiTipShown(true);
                    manager.hideNoWifiView(mBinding.f);
                    playVideo();
                }
            })) {
                playVideo();
            }
        }
    }

    /**
     * Gives the video surface a listener that opens the ad detail, so a tap on the playing video
     * counts as an ad click.
     */
    public View.OnClickListener getTextureViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        };
    }

    private void playVideo() {
        if(downloadHelper != null){
            downloadHelper.refreshButton();
        }
        // Off WiFi the toast only warns; playback still starts.
        if (!NetworkUtils.isWifiConnected(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.video_no_wifi_play));
        }
        // Only onVideoStopped and onComplete act. onVideoStopped restores the same view state as the
        // offline case, and onComplete hands off to onVideoCompleted.
        playVideo(context, videoEntity, getAdapterPosition(), mBinding.f, mBinding.i, new VideoPlayListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onPlay() {

            }

            @Override
            public void onSeekRequested(int percent) {

            }

            @Override
            public void onProgressChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onVideoStopped(VideoInfo videoInfo) {
                mBinding.i.setVisibility(View.GONE);
                mBinding.e.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                AdVideoHolder.this.onVideoCompleted();
            }

            @Override
            public void onPlayStart(String url) {

            }

            @Override
            public void onVideoSizeChanged(int currentPosition, int duration) {

            }

            @Override
            public void onControllerShown() {

            }

            @Override
            public void onExitFullScreen() {

            }

            @Override
            public void onControllerHidden() {

            }
        });
    }

    @Override
    public void onFocus() {
        // isFocusAnimator and isUnFocusAnimator come from the base class and choose between an
        // animated and an instant change of c.
        if (isFocusAnimator) {
            hideAnimate(mBinding.c);
        } else {
            mBinding.c.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnFocus() {
        if (mBinding.e.getVisibility() != View.GONE) {
            mBinding.e.setVisibility(View.GONE);
        }
        // Playback is stopped through the shared PlayerFacade instance whenever focus leaves this
        // item, before the overlay returns.
        PlayerFacade.getInstance().stop();
        if (isUnFocusAnimator) {
            showAnimate(mBinding.c);
        } else {
            mBinding.c.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NewsEntity newsEntity = null;
        Object tag = v.getTag();
        if (tag instanceof NewsEntity) {
            newsEntity = (NewsEntity) tag;
        }
        // Unlike AdPicHolder, retry_net reruns onPlay, and bottom_content takes pic_preview's
        // place among the detail-opening views.
        switch (v.getId()) {
            case R.id.retry_net:
                onPlay();
                break;
            // As in AdPicHolder, a like only changes the shown icon, tint and count.
            case R.id.iv_video_like:
                mBinding.a.videoLikeIcon.setImageResource(R.drawable.praise_ic_d02);
                mBinding.a.likeNum.setTextColor(Color.parseColor("#80ff7800"));
                mBinding.a.likeNum.setText("1");
                break;
            case R.id.layout_shadow:
                onItemClick();
                break;
            case R.id.more_share:
                if (newsEntity != null) {
                    EventBus.getDefault().post(new ListItemInfo(4, getAdapterPosition(), newsEntity, mBinding.a.moreShare, itemView));
                    UmengStat.onEvent("weixin_video_immerse_page_share_icon_click");
                    DataSend.sendLogPair("39", "135");
                }
                break;
            case R.id.bottom_layout:
            case R.id.video_title:
            case R.id.bottom_content:
                openDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Click stats are logged on every call, even when videoEntity is null and no page opens. The
     * page opens with source code 14, and the click URL is reported if set.
     */
    private void openDetail() {

        DataSend.sendLogPair("39", "125");
        UmengStat.onEvent("weixin_video_immerse_page_ad_click");

        if (videoEntity != null) {
            WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(context, videoEntity,
                    14);
            if (!TextUtils.isEmpty(videoEntity.getCurl())) {
                ServiceLocator.getWeixinTopicService().reportUrlAsync(videoEntity.getCurl());
            }
        }
    }
}

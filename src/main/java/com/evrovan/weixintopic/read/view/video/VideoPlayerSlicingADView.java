/*
 * Displays an image-and-title advertisement over a video with a five-second countdown, after which
 * the ad hides itself and tells the listener to close. showSlicingAD drives the flow. On its first
 * call it inflates the layout and builds the timer; on every call it binds the ad entity, reports
 * the impression URL, makes the ad visible and restarts the countdown at full length. Tapping the
 * image or the detail area cancels the timer, hides the ad, reports the click URL and notifies the
 * listener; the close area ends the ad early. onPause and onResume stop the countdown and restart
 * it from the time left at the last tick.
 */
package com.evrovan.weixintopic.read.view.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class VideoPlayerSlicingADView extends RelativeLayout implements View.OnClickListener{
    private SlicingListener mVideoSlicingListener;
    private NewsEntity adVideoEntity = null;
    TextView mVideoTimerTV;//视频时间
    View mVideoADClose;//关闭视频广告
    View mVideoADDetail;//查看详情
    RecyclingImageView mSlicingAdView;//视频贴片广告图片
    TextView mTitleTextView;//视频贴片广告标题
    View mSlicingAdll;//视频贴片广告界面
    /**
     * Rebuilt by initVideoTimer whenever a different starting length is needed, because a
     * CountDownTimer's duration is fixed when it is constructed.
     */
    CountDownTimer mVideoTimer;
    /**
     * Milliseconds left when the last tick fired; onResume builds the new timer from this value.
     */
    long mCurrentTime =5000;
    long MaxTime = 5000;
    /**
     * Set by onPause and cleared by the next tick, so onResume restarts only after a real pause.
     */
    boolean isOnPause =false;
    @ColorRes
    public static final int DEF_IV_COLOR_ID = R.color.bottom_background;
    public ColorDrawable getDefaultPlaceHolder() {
        return new ColorDrawable(getResources().getColor(DEF_IV_COLOR_ID));
    }
    public void setVideoSlicingListener(SlicingListener mVideoSlicingListener) {
        this.mVideoSlicingListener = mVideoSlicingListener;
    }

    public void setNewsEntity(NewsEntity entity) {
        if (entity != null){
            this.adVideoEntity=entity;
            updataADView();
        }
    }

    /**
     * Loads the first image with a solid-colour placeholder only when its URL is non-empty; the
     * title is set either way.
     */
    private void updataADView() {
        if (!TextUtils.isEmpty(adVideoEntity.imageList.get(0))){
            ImageCache.create(adVideoEntity.imageList.get(0))
                    .placeholder(getDefaultPlaceHolder())
                    .into(mSlicingAdView);
        }
        mTitleTextView.setText(adVideoEntity.title);
    }

    public VideoPlayerSlicingADView(Context context) {
        this(context, null);
    }

    public VideoPlayerSlicingADView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerSlicingADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_slicing_ad_view, this);
        initSlicingADView();
    }

    private void initSlicingADView() {
        mVideoTimerTV = (TextView)findViewById(R.id.video_slicing_item_time);
        mSlicingAdll = findViewById(R.id.video_slicing_item);
        mSlicingAdView = (RecyclingImageView) findViewById(R.id.video_slicing_item_img);
        mSlicingAdView.setOnClickListener(this);
        mVideoADClose = findViewById(R.id.video_slicing_item_time_close_ll);
        mVideoADClose.setOnClickListener(this);
        mVideoADDetail = findViewById(R.id.video_slicing_item_see_detail_ll);
        mTitleTextView = (TextView) findViewById(R.id.video_slicing_item_title);
        mVideoADDetail.setOnClickListener(this);
        initVideoTimer(MaxTime);
    }

    /**
     * Shared end path for both the timeout and the close button. The ad is always hidden, but the
     * close callback and its log pair are skipped when no listener is set.
     */
    private void videoADShowed(){
        mSlicingAdll.setVisibility(GONE);
        if (mVideoSlicingListener != null) {
            mVideoSlicingListener.slicingClose();
            DataSend.sendLogPair("39", "100");
        }
    }
    /**
     * Cancelling first keeps onFinish from later running the close path after the user chose the
     * detail view; the click URL is reported only when a listener is set.
     */
    private void gotoVideoADDetail(){
        mVideoTimer.cancel();
        mSlicingAdll.setVisibility(GONE);
        if (mVideoSlicingListener != null) {
            mVideoSlicingListener.slicingGotoDetail();
            ServiceLocator.getWeixinTopicService().reportUrlAsync(adVideoEntity.getCurl());
        }
    }

    /**
     * Depends on the timer built during the first showSlicingAD call.
     */
    public void onPause(){
        isOnPause = true;
        mVideoTimer.cancel();
    }

    public void onResume(){
        // Requiring the ad to still be visible keeps a countdown from restarting for an ad that
        // has already closed.
        if (isOnPause && mSlicingAdll != null && mSlicingAdll.getVisibility() == VISIBLE){
            initVideoTimer(mCurrentTime);
            mVideoTimer.start();
            DataSend.sendLogPair("39", "98");
        }
    }

    private void initVideoTimer(long maxTime){
        mVideoTimer = new CountDownTimer(maxTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCurrentTime = millisUntilFinished;
                // Rounds up to whole seconds. With 4200 ms left, 4200/1000 is 4, plus 1 gives
                // "5S"; the addition happens before string concatenation because the operators
                // evaluate left to right.
                mVideoTimerTV.setText(millisUntilFinished / 1000+1 + "S");
                isOnPause = false;
            }

            @Override
            public void onFinish() {
                videoADShowed();
            }
        };
    }
    public void showSlicingAD(Context context,NewsEntity entity) {
        if (mVideoTimerTV == null){
            initView(context);
        }
        setNewsEntity(entity);
        // The impression URL is reported and a log pair sent on every show, before visibility
        // changes.
        ServiceLocator.getWeixinTopicService().reportUrlAsync(adVideoEntity.getIurl());
        DataSend.sendLogPair("39", "98");
        // If the layout has no ad container, the ad is skipped by notifying the listener to close
        // right away.
        if (mSlicingAdll != null){
            mSlicingAdll.setVisibility(VISIBLE);
            // Cancelling the old timer before building a new one prevents two countdowns from
            // running and both calling videoADShowed.
            mVideoTimer.cancel();
            initVideoTimer(MaxTime);
            mVideoTimer.start();
        }else {
            if (mVideoSlicingListener != null) {
                mVideoSlicingListener.slicingClose();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_slicing_item_img:
                gotoVideoADDetail();
                DataSend.sendLogPair("39", "101");
                break;
            case R.id.video_slicing_item_time_close_ll:
                // Cancelled before closing so the timer cannot fire the close callback a second
                // time.
                mVideoTimer.cancel();
                videoADShowed();
                break;
            case R.id.video_slicing_item_see_detail_ll:
                gotoVideoADDetail();
                DataSend.sendLogPair("39", "99");
                break;
            default:
                break;
        }
    }
    /**
     * 视频贴片广告监听
     */
    public interface SlicingListener {
        void slicingClose();
        void slicingGotoDetail();
    }
}

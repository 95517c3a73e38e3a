/*
 * Binds a picture ad into the auto-playing video feed and, in place of a video, runs a five-second
 * countdown whose end is reported through onVideoCompleted. onBindView fills text, cover image,
 * like state and the download or detail button, and routes its views' clicks to onClick.
 * AutoVideoAdapter calls onFocus, onPlay and onUnFocus as the selected row changes. onPlay starts
 * or restarts the countdown, and onUnFocus cancels it, resets its label and shows the view bound
 * as c, which onFocus hides.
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

import com.evrovan.activity.src.binding.AutoAdPicItemBinding;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.utils.CountDownTimer2;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.utils.TextViewHelper;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.adapter.AppDownloadHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;

import org.greenrobot.eventbus.EventBus;

public class AdPicHolder extends AutoVideoBaseHolder<NewsEntity> implements View.OnClickListener {

    private AutoAdPicItemBinding mBinding;
    /**
     * Created on the first onPlay and kept for the holder's life, so later plays restart the same
     * countdown instead of building a new one.
     */
    private CountDownTimer2 timer;
    private Context context;
    private AppDownloadHelper downloadHelper;
    private static final int INTERVAL_TIME = 1000;//秒
    /**
     * Countdown length in milliseconds; the "5s" reset text in onUnFocus matches 5000 / 1000.
     */
    private static final int TOTAL_TIME = 1000 * 5;

    public AdPicHolder(Context context, ViewDataBinding mBinding) {
        super(mBinding.getRoot());
        this.context = context;
        this.mBinding = (AutoAdPicItemBinding) mBinding;
    }

    /**
     * Inflates the picture-ad layout without attaching it to parent, as a RecyclerView item view
     * requires, and wraps the binding in a new holder.
     */
    public static AdPicHolder create(Context context, LayoutInflater inflater, ViewGroup parent) {
        ViewDataBinding mBinding = DataBindingUtil.inflate(inflater, R.layout.item_auto_ad_pic, parent, false);
        return new AdPicHolder(context, mBinding);
    }

    @Override
    public void onBindView(AutoVideoBaseHolder baseHolder, NewsEntity newsEntity) {
        if (mBinding == null) {
            return;
        }

        // The impression URL is reported on every bind, so binding the same item again reports it
        // again.
        if (newsEntity != null && !TextUtils.isEmpty(newsEntity.getIurl())) {
            ServiceLocator.getWeixinTopicService().reportUrlAsync(newsEntity.getIurl());
        }

        mBinding.a.authorAvatar.setData(newsEntity);

        if (ListUtils2.isNotEmpty(newsEntity.imageList)) {
            ImageCache.create(newsEntity.imageList.get(0)).into(mBinding.d);
        }

        mBinding.e.setText(newsEntity.title);
        TextViewHelper.postEllipsizedText(mBinding.e, "详情>", 2);
        mBinding.a.authorName.setText(newsEntity.source);
        // A nonzero urlType hands the bottom bar to AppDownloadHelper. Zero shows a see-detail
        // label and clears any helper left from an earlier bind, so onPlay won't refresh a stale
        // one on a recycled holder.
        if (newsEntity.urlType != 0) {
            downloadHelper = new AppDownloadHelper(context, 1 );
            downloadHelper.bindSingle(newsEntity, mBinding.a.bottomLayout, mBinding.a.authorName, mBinding.a.downloadButton);
        } else {
            downloadHelper = null;
            mBinding.a.downloadButton.setText(R.string.base_see_detail);
            mBinding.a.getRoot().setOnClickListener(this);
        }

        mBinding.c.setVisibility(View.VISIBLE);

        mBinding.d.setOnClickListener(this);
        mBinding.c.setOnClickListener(this);
        mBinding.a.getRoot().setOnClickListener(this);

        // With no related counts or zero likes, the count slot shows the like label in
        // half-transparent white; otherwise it shows the formatted support count.
        if (newsEntity.getRelatedNum() == null || newsEntity.getRelatedNum().getSupportNum() == 0) {
            mBinding.a.likeNum.setTextColor(Color.parseColor("#80ffffff"));
            mBinding.a.likeNum.setText(R.string.like);
        }else{
            mBinding.a.likeNum.setText(NumberFormatUtils.formatCountInt(newsEntity.getRelatedNum().getSupportNum()));
        }

        // The filled icon marks an item the user already liked; a missing relatedNum counts as not
        // liked.
        if (newsEntity.getRelatedNum() == null || !newsEntity.getRelatedNum().isSupport()) {
            mBinding.a.videoLikeIcon.setImageResource(R.drawable.praise_ic_d01);
        } else {
            mBinding.a.videoLikeIcon.setImageResource(R.drawable.praise_ic_d02);
        }

        ViewUtils.expandTouchArea(mBinding.a.videoLikeIcon, 5, 5, 5, 5);

        mBinding.e.setOnClickListener(this);
        mBinding.a.moreShare.setOnClickListener(this);
        // The entity is stored as the share view's tag so onClick can read it back from the
        // clicked view; the other views carry no such tag here.
        mBinding.a.moreShare.setTag(newsEntity);
        mBinding.a.videoLikeIcon.setOnClickListener(this);
    }

    @Override
    public void onPlay() {
        if(downloadHelper != null){
            downloadHelper.refreshButton();
        }
        if (timer == null) {
            // onTick shows whole seconds left by integer division, so 4999 ms shows "4s". onFinish
            // reports the ad through onVideoCompleted, the same hook AdVideoHolder calls when a
            // video completes.
            timer = new CountDownTimer2(TOTAL_TIME, INTERVAL_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mBinding.b.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    onVideoCompleted();
                }
            };
        }
        timer.start();
    }

    @Override
    public void onFocus() {
        mBinding.c.setVisibility(View.GONE);
    }

    @Override
    public void onUnFocus() {
        // Only an existing timer is cancelled, and its label goes back to "5s" so the next play
        // starts from the full count.
        if (timer != null) {
            timer.cancel();
            mBinding.b.setText("5s");
        }
        mBinding.c.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        NewsEntity newsEntity = null;
        Object tag = v.getTag();
        if (tag instanceof NewsEntity) {
            newsEntity = (NewsEntity) tag;
        }
        // A like only changes what is shown: the filled icon, an orange tint and a count of "1",
        // whatever the bound count was. No request or model update happens here.
        switch (v.getId()) {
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
                    // Share goes out as an EventBus ListItemInfo with code 4, the adapter position
                    // and the views a subscriber needs. It is posted only when the clicked view
                    // carried the entity tag.
                    EventBus.getDefault().post(new ListItemInfo(4, getAdapterPosition(), newsEntity, mBinding.a.moreShare, itemView));
                    UmengStat.onEvent("weixin_video_immerse_page_share_icon_click");
                    DataSend.sendLogPair("39", "135");
                }
                break;
            case R.id.bottom_layout:
            case R.id.video_title:
            case R.id.pic_preview:
                // These views open the second-level read page on the base class's videoEntity URL,
                // and report its click URL when one is set.
                if (videoEntity != null) {
                    WeixinHeadlineReadSecondActivity.gotoActivity(context, videoEntity.getUrl());
                    if (!TextUtils.isEmpty(videoEntity.getCurl())) {
                        ServiceLocator.getWeixinTopicService().reportUrlAsync(videoEntity.getCurl());
                    }
                }
                break;
            default:
                break;
        }
    }
}

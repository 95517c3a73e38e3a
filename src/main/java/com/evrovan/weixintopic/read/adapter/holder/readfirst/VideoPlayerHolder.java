/*
 * Binds the video header row of the read-first list: play count, collapsible title, like state and
 * share buttons, and routes their clicks. Its state comes from the ReadFirstAdapter passed in.
 * onBind reads the adapter's article and articleLike, and the click handlers hand work to its
 * readCallback or send a like request. updateNewestLikeNum draws the like icon and count, both on
 * bind and after a successful like response. That response also writes the server count back into
 * the adapter's articleLike, so a later bind shows the same value. Each click also logs a stats
 * pair and an analytics event.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.video.fragment.CommentEvent;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.animator.scatter.ScatterTouchListener;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.VideoHeaderItem;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.CollapsedTextView;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class VideoPlayerHolder extends ViewHolder<VideoHeaderItem> implements View.OnClickListener {

    /**
     * Shared with the list; onBind and onClick read its article, articleLike, activity and
     * readCallback, so it is set in the constructor before any bind.
     */
    public ReadFirstAdapter mReadFirstAdapter;
    private LinearLayout lyLike;
    private LinearLayout lyShareWx;
    private LinearLayout lyShareWxFriend;
    private ImageView imgLike;
    private TextView likeNum;

    private CollapsedTextView videoTitle;//视频描述文字
    private ImageView btExpand;//收缩动画
    private TextView playTimes;//播放次数

    /**
     * Starts true and flips on each title or expand click; the expand icon is chosen from it
     * before the title is told to change status, and onBind does not reset it.
     */
    private boolean isCollapse = true;//展开或收起动画开关

    /**
     * Set on each bind; the author-click branch reads it, so that branch relies on an earlier
     * bind.
     */
    private NewsEntity entity;
    /**
     * Found once in the constructor; onBind only ever hides it.
     */
    private final View adVideoDownloadBarStub;

    public VideoPlayerHolder(ReadFirstAdapter adapter,View view) {
        super(view);
        adVideoDownloadBarStub = view.findViewById(R.id.ad_video_download_bar_stub);
        videoTitle = (CollapsedTextView) view.findViewById(R.id.video_title);
        btExpand = (ImageView) view.findViewById(R.id.bt_expand);
        playTimes = (TextView) view.findViewById(R.id.play_times);
        lyLike = (LinearLayout) view.findViewById(R.id.ly_like);
        lyShareWx = (LinearLayout) view.findViewById(R.id.ly_share_wx);
        lyShareWxFriend = (LinearLayout) view.findViewById(R.id.ly_share_wx_friend);
        imgLike = (ImageView) view.findViewById(R.id.img_like);
        likeNum = (TextView) view.findViewById(R.id.like_num);


        mReadFirstAdapter = adapter;
    }

    @Override
    protected void onBind(final VideoHeaderItem item, final int position) {
        // Any exception while binding is caught and printed, so a failure part way leaves the
        // later views and listeners as the layout or an earlier bind left them.
        try {

            //不是可下载的应用广告时，隐藏下载条
            if (!mReadFirstAdapter.article.isDownloadAd() || !mReadFirstAdapter.article.isAppAd()) {
                // Reached when the article is not both a download ad and an app ad; for example an
                // app ad that is not a download ad still hides the bar.
                adVideoDownloadBarStub.setVisibility(View.GONE);
            }

            entity = item.entity;//设置实体类
            // The play count comes from entity.readNum through the shared number formatter with a
            // unit suffix, then the play label.
            playTimes.setText(String.format("%s次播放", NumberFormatUtils2.format(entity.readNum, "万")));//设置播放次数
            videoTitle.setText(entity.getTitle());//设置视频描述文字
            // With no articleLike, the like icon and count keep whatever the layout or an earlier
            // bind set.
            if (mReadFirstAdapter.articleLike != null)
                updateNewestLikeNum(mReadFirstAdapter.articleLike.hasLiked, mReadFirstAdapter.articleLike.likeCount);

            // When the title view reports isOriginalShape, the expand button is hidden and gets no
            // listener; otherwise it is shown and shares the title's click branch.
            if (videoTitle.isOriginalShape()) {
                btExpand.setVisibility(View.GONE);
            } else {
                btExpand.setVisibility(View.VISIBLE);
                btExpand.setOnClickListener(this);
            }

            //为所有控件设置listener
            videoTitle.setOnClickListener(this);
            // Every click target routes to this holder's onClick, which switches on the view id.
            lyLike.setOnClickListener(this);
            lyShareWx.setOnClickListener(this);
            lyShareWxFriend.setOnClickListener(this);
            // This touch listener works beside the click listener: its schedule callback asks
            // readCallback to play the like animation on the touched view.
            lyLike.setOnTouchListener(new ScatterTouchListener() {
                @Override
                public void schedule(View view) {
                    mReadFirstAdapter.readCallback.onLikeAnimation(view);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Liked picks the second like icon, the liked text colour and the selected state; a count of 0
     * shows the like label instead of a number, so 0 reads as the label while 1234 goes through
     * the number formatter.
     */
    private void updateNewestLikeNum(boolean liked, int count) {
        if (liked) {
            imgLike.setImageResource(R.drawable.read_like_ic02);
        } else {
            imgLike.setImageResource(R.drawable.read_like_ic01);
        }

        NightViewUtils.applyTextColor(likeNum, liked ? R.color.read_comment_like_text_2_has_do_like : R.color.button_color);
        lyLike.setSelected(liked);
        if (count == 0)
            likeNum.setText(R.string.like);
        else
            likeNum.setText(NumberFormatUtils2.format(count));
    }

    @Override
    public void onClick(View v) {

        // Every branch logs stats before acting; the subscribe ids only log and change no state
        // here.
        switch (v.getId()) {

            case R.id.sub_ll:
            case R.id.tv_sub:
                DataSend.sendLogPair("39","128");
                UmengStat.onEvent("weixin_video_page_subscribe_button_click");//友盟统计-视频页加关注的次数
                break;
            case R.id.author_avatar:
            case R.id.author_name:
                // Opens the author from the entity's first subscribe info, with entity taken from
                // the last bind.
                mReadFirstAdapter.readCallback.onAuthorClick(entity.getFirstSubInfo(),true);
                break;

            case R.id.video_title:
            case R.id.bt_expand:
                // The flag and icon flip first and changeStatus runs after, so the icon shows the
                // state being entered.
                if (isCollapse) {
                    isCollapse = false;
                    btExpand.setImageResource(R.drawable.collapse_text_ic);
                    DataSend.sendLogPair("39","131");
                    UmengStat.onEvent("weixin_video_page_unfold_click");//友盟统计-视频业展开的次数
                } else {
                    isCollapse = true;
                    btExpand.setImageResource(R.drawable.expand_text_ic);
                    DataSend.sendLogPair("39","132");
                    UmengStat.onEvent("weixin_video_page_fold_click");//友盟统计-视频页收起的次数
                }
                videoTitle.changeStatus();//执行动画，并将属性值进行更新
                break;
            case R.id.ly_like:

                DataSend.sendLogPair("39","129");
                UmengStat.onEvent("weixin_video_page_like_button_click");//友盟统计-视频业点赞的次数
                // Offline, or when the article's related info exists and reports support, no
                // request is sent and readCallback.onLikeClick alone handles the tap.
                if (NetworkUtils.isNetworkAvailable(mReadFirstAdapter.activity)){
                    if (mReadFirstAdapter.article.getRelatedNum() == null
                            || !mReadFirstAdapter.article.getRelatedNum().isSupport()) {
                        // The like request is sent, and onLikeClick below runs right away, before
                        // any response arrives.
                        CommentRequestManager.getInstance().likeArticle(mReadFirstAdapter.article.getDocId(),
                                mReadFirstAdapter.article.getTitle(), mReadFirstAdapter.article.sourceUrl, mReadFirstAdapter.article.appendix,
                                new ResponseCallback<Integer>() {
                                    @Override
                                    public void onResponse(HttpResponse2<Integer> response) {
                                        // A failed response changes nothing: the icon and count
                                        // stay as they were.
                                        if (!response.isSuccess()) {
                                            return;
                                        }
                                        int serverLikeNum = response.getBody();
                                        // On success the UI shows liked with the server's count,
                                        // the adapter's articleLike copy is updated if it exists,
                                        // and a CommentEvent for this doc id is posted on the
                                        // default EventBus for other subscribers.
                                        updateNewestLikeNum(true, serverLikeNum);
                                        if (mReadFirstAdapter.articleLike != null){
                                            mReadFirstAdapter.articleLike.hasLiked = true;
                                            mReadFirstAdapter.articleLike.likeCount = serverLikeNum;
                                        }
                                        EventBus.getDefault().post(new CommentEvent(mReadFirstAdapter.article.getDocId(), true));
                                    }
                                }
                        );
                        mReadFirstAdapter.readCallback.onLikeClick(lyLike);
                    }else {
                        mReadFirstAdapter.readCallback.onLikeClick(lyLike);
                    }

                }else {
                    mReadFirstAdapter.readCallback.onLikeClick(lyLike);
                }


                break;
            case R.id.ly_share_wx:
                // Both share buttons log the same stats pair and event; only the channel label
                // passed to onShareClick differs.
                DataSend.sendLogPair("39","130");
                UmengStat.onEvent("weixin_video_page_share_click");//友盟统计-视频业分享的次数
				mReadFirstAdapter.readCallback.onShareClick("微信");
                break;
            case R.id.ly_share_wx_friend:
                DataSend.sendLogPair("39","130");
                UmengStat.onEvent("weixin_video_page_share_click");//友盟统计-视频业分享的次数
				mReadFirstAdapter.readCallback.onShareClick("朋友圈");
                break;
        }
    }

    /**
     * 更新关注状态
     */
    private void updateSubState(SubscribeAccount subInfo, TextView tvSub) {
        // The text, selected state and night-aware text colour all follow this one subscribed
        // flag.
        final boolean subscribed = subInfo.isSubscribed();
        tvSub.setText(subscribed ? R.string.news_subcribed: R.string.news_subcribe);
        tvSub.setSelected(subscribed);

        NightViewUtils.applyTextColor(tvSub, subscribed ? R.color.sub_top_sub_btn_unable : R.color.sub_top_sub_btn);//关注字体颜色切换
    }
}

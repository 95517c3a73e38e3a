/*
 * Binds one NewsEntity to a grid card. The cover is sized to half the screen width minus the
 * column gap, with its height taken from the video's aspect ratio. The second image, the title,
 * the like count and the play count are filled in. Clicks on the unlike icon and on the card are
 * sent to the ChannelItemListener set through onItemClickListener; if no listener is set, they are
 * ignored.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.ItemSmallVideoChannelBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ScreenUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SmallVideoChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ItemSmallVideoChannelBinding mBinding;
    private SmallVideoChannelAdapter.ChannelItemListener listener;

    public SmallVideoChannelHolder(Context context, ViewDataBinding binding) {
        super(binding.getRoot());
        // The binding must be an ItemSmallVideoChannelBinding, or this cast fails.
        mBinding = (ItemSmallVideoChannelBinding) binding;
    }

    public static SmallVideoChannelHolder create(Context context, LayoutInflater inflater, ViewGroup parent) {
        // The item is inflated with the parent for layout parameters but is not attached;
        // RecyclerView attaches it later.
        ItemSmallVideoChannelBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_small_video_channel, parent, false);
        return new SmallVideoChannelHolder(context, binding);
    }

    public void onItemClickListener(SmallVideoChannelAdapter.ChannelItemListener listener){
        this.listener = listener;
    }

    /**
     * The show statistics event is sent on every bind, so a card that is bound again while
     * scrolling counts again.
     */
    public void onBindView(NewsEntity entity, int position){
        if (mBinding != null){
            //埋点
            UmengStat.onEvent("weixin_little_video_channel_video_show");
            DataSend.sendLogPair("38", "391");
            ViewGroup.LayoutParams layoutParams = mBinding.videoBg.getLayoutParams();
            // Two columns share a 4dp gap. For example, a 1080px screen where 4dp is 12px gives a
            // width of 534px.
            layoutParams.width = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(4.0F)) / 2f);
            if (entity.videoHeight != 0) {
                // The width-to-height ratio is rounded to two decimals. For example, 720x1280
                // gives 0.5625, which becomes 0.56, so the height is 534 / 0.56 = 953px.
                float scale_f = entity.videoWidth / (float)entity.videoHeight;
                BigDecimal b = new BigDecimal(scale_f);
                float scale = b.setScale(2, RoundingMode.HALF_UP).floatValue();
                layoutParams.height = (int) (layoutParams.width / scale);
            } else {
                layoutParams.height = 0;
            }
            // The height is never less than half the width. This also covers the case where
            // videoHeight is 0.
            if (layoutParams.height < layoutParams.width / 2){
                layoutParams.height = layoutParams.width / 2;
            }
            mBinding.videoBg.setLayoutParams(layoutParams);
            // The cover comes from the second entry of imageList, so at least two entries are
            // needed. Otherwise the image is cleared, so that a reused card does not keep the
            // previous cover.
            if (entity.imageList != null && entity.imageList.size() > 1) {
                ImageCache.create(entity.imageList.get(1)).into(mBinding.videoBg);
            } else {
                mBinding.videoBg.setImageDrawable(null);
                if (DebugLog.debugEnabled) {
                    DebugLog.log("image list size < 1");
                }
            }
            mBinding.videoTitle.setText(entity.title);

            NewsEntityRelatedNum related = entity.getRelatedNum();
            if (related != null){
                // Counts are formatted with the "万" unit, followed by "赞". A missing related-count
                // object shows an empty like count.
                mBinding.likeNum.setText(NumberFormatUtils2.formatNumber(related.getSupportNum(), "万") + "赞");
            } else {
                mBinding.likeNum.setText("");
            }
            mBinding.playTimes.setText(String.format("%s次播放", NumberFormatUtils2.formatNumber(entity.readNum, "万")));
            // The unlike icon's touch area grows by 5 on each side, and both click targets carry
            // the entity in their tag so that onClick can read it back.
            ViewUtils.expandClickArea(mBinding.unlikeIcon, 5,5,5,5);
            mBinding.unlikeIcon.setTag(entity);
            mBinding.unlikeIcon.setOnClickListener(this);
            mBinding.rootLayout.setTag(entity);
            mBinding.rootLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A view with id R.id.unlike goes to onItemViewClick, with itself as the anchor. Any other
        // clicked view, such as the root layout, goes to onItemClick.
        NewsEntity tag = (NewsEntity) v.getTag();
        switch (v.getId()){
            case R.id.unlike:
                if (listener != null){
                    listener.onItemViewClick(tag, v);
                }
                break;
            default:
                if (listener != null){
                    listener.onItemClick(tag);
                }
                break;
        }
    }
}

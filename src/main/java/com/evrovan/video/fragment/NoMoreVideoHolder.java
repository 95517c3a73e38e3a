/*
 * Footer row shown after the video list that, based on the entity's position value, shows a
 * no-more message, a tappable empty-refresh message or a loading indicator. Tapping the message
 * posts a list event with the adapter position; the playback and focus hooks are left empty.
 */
package com.evrovan.video.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.ItemNoMoreBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;

import org.greenrobot.eventbus.EventBus;

public class NoMoreVideoHolder extends AutoVideoBaseHolder<NewsEntity> implements View.OnClickListener {
    private ItemNoMoreBinding mBinding;

    /**
     * The binding must be an ItemNoMoreBinding. The click listener is attached once here, and
     * binding decides per mode whether the text accepts taps.
     */
    public NoMoreVideoHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        mBinding = (ItemNoMoreBinding) binding;
        mBinding.tvNotify.setOnClickListener(this);
    }

    public static NoMoreVideoHolder create(Context context, LayoutInflater inflater, ViewGroup root) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_no_more, root, false);
        return new NoMoreVideoHolder(binding);
    }

    @Override
    public void onBindView(AutoVideoBaseHolder holder, NewsEntity entity) {
        if (mBinding != null) {
            // -1 marks "no text to show"; only modes 2 and 3 set a string.
            int strId = -1;
            // Mode 2 shows the no-more text with taps off and logs it, mode 3 shows the
            // empty-refresh text with taps on, and mode 4 shows the loading views. Any other value
            // leaves the views unchanged.
            switch (entity.position) {
                case 2:
                    strId = R.string.video_small_nomore_footer;
                    mBinding.tvNotify.setClickable(false);
                    DataSend.sendLogPair("39", "127");
                    UmengStat.onEvent("weixin_video_immerse_page_no_more_times");
                    break;
                case 3:
                    mBinding.tvNotify.setClickable(true);
                    strId = R.string.weixin_news_refresh_empty;
                    break;
                case 4:
                    mBinding.loadingText.setVisibility(View.VISIBLE);
                    mBinding.loadingView.setVisibility(View.VISIBLE);
                    mBinding.tvNotify.setVisibility(View.GONE);
                    break;
            }
            // Switches from the loading views to the text for modes 2 and 3.
            if (strId != -1){
                mBinding.loadingText.setVisibility(View.GONE);
                mBinding.loadingView.setVisibility(View.GONE);
                mBinding.tvNotify.setVisibility(View.VISIBLE);
                mBinding.tvNotify.setText(strId);
            }
        }
    }

    /**
     * A footer row has no video, so playback and focus do nothing.
     */
    @Override
    public void onPlay() {

    }

    @Override
    public void onFocus() {

    }

    @Override
    public void onUnFocus() {

    }

    @Override
    public void onClick(View v) {
        // Only the empty-refresh footer is clickable; it posts with the current adapter position.
        EventBus.getDefault().post(new ListItemInfo(3, getAdapterPosition()));
    }
}

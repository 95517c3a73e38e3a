/*
 * Binds a news entity to a large-image video row and sends taps to the adapter's listener, while a
 * VideoHolderHelper built in the constructor owns automatic play, folding and the video
 * controller. For special layouts the title gets a coloured tag prefix. Source, count, time and
 * the more button are filled only for channels that are not readable or for media items; otherwise
 * updateSubAuxiliaryInfo draws that area. fold starts automatic play only when the remote switch
 * for the holder's layout type is on, and detaching from the window resets the helper.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.support.v4.view.MotionEventCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.SwitchConfig;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

public class VideoHolderSuchASRec extends Holder implements Foldable, VideoPlayerHost {

    public ViewGroup contentContainer;
    public VideoHolderHelper autoPlayer;
    public ImageView ivMore;
    public final TextView tvTitie;
    public final RecyclingImageView imgVideo;
    public final TextView tvAuthorName;
    public final TextView tvPlayTimes;
    public final TextView tvVideoTime;
    public final TextView tvTime;
    public ImageView imgPlay;
    public View videoItemView;

    public VideoHolderSuchASRec(View view, NewsAdapter adapter) {
        super(view, adapter, 11);
        // The helper gets this holder as its host, and isFolded, fold, onViewDetachedFromWindow
        // and getIVideo all delegate to this one instance.
        autoPlayer = new VideoHolderHelper(view, adapter, this);
        contentContainer = (ViewGroup) view.findViewById(R.id.convertView);
        videoItemView = view.findViewById(R.id.adapter_video_view_item);
        tvTitie = (TextView) view.findViewById(R.id.tv_video_title);
        imgVideo = (RecyclingImageView) view.findViewById(R.id.img_video_default);
        tvAuthorName = (TextView) view.findViewById(R.id.tv_video_author_name);
        tvPlayTimes = (TextView) view.findViewById(R.id.tv_play_times);
        tvVideoTime = (TextView) view.findViewById(R.id.tv_video_time);

        // auxiliaryInfoContainer is an inherited field assigned here; showAuxiliary and
        // updateSubAuxiliaryInfo, used below, are inherited as well.
        auxiliaryInfoContainer = view.findViewById(R.id.auxiliaryInfoContainer);
        tvTime = (TextView) view.findViewById(R.id.tv_time);

        ivMore = (ImageView) view.findViewById(R.id.more_operation);

        imgPlay = (ImageView) view.findViewById(R.id.img_play);
        // The placeholder and the image size are set once at construction, not on each bind.
        imgVideo.getHierarchyNotNull().setPlaceholderImage(adapter.getPlaceholderColor());
        ImageSizeHelper.setBigNewsImageSize(videoItemView);

    }

    @Override
    public void bindView(NewsEntity news, int position) {
        super.bindView(news, position);
        bindContent(news, position);
    }

    private void bindContent(final NewsEntity news, final int position) {
        // For special layouts the title is the three-character tag, a space, a bar, a space and
        // then the title. The span covers indexes 3 up to 5, exclusive, so only the space and bar
        // after the tag are coloured. Each such bind also logs an event.
        if (news.isSpecialLayout()) {
            String tag = "小视频";
            SpannableString spannableString = new SpannableString(tag + " | " + news.title);
            spannableString.setSpan(new NightForegroundColorSpan(R.color.feed_tag_text_bg), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitie.setText(spannableString);
            DataSend.sendLogPair("38", "361");
        } else {
            tvTitie.setText(news.title);
        }
        // The tag theme is applied after either branch sets the title.
        TextViewHelper.applyTagTheme(tvTitie, news);

        tvVideoTime.setText(news.videoTime);

        // This area is filled when the channel is not readable or the item is media; otherwise
        // updateSubAuxiliaryInfo draws the subscription version of the auxiliary info.
        if (!adapter.isChannelReadable() || news.isMedia()) {
            showAuxiliary();
            String source = news.source;
            String sourceText = TextUtils.isEmpty(source) ? "未知" : source;
            tvAuthorName.setText(sourceText);

            NewsEntityRelatedNum videoPlayNum = news.getRelatedNum();
            // The count line needs a comment-count type with a count above zero; for example, a
            // count of 1234 is formatted and joined with its meaning text. A zero count, another
            // type or a null related number hides the line.
            if (videoPlayNum != null && videoPlayNum.isTypeCommentNum() && videoPlayNum.getCount() > 0) {
                String str = NumberFormatUtils2.formatCount(videoPlayNum.getCount()) + videoPlayNum.getMeaning();
                tvPlayTimes.setText(str);
                tvPlayTimes.setVisibility(View.VISIBLE);
            } else {
                tvPlayTimes.setVisibility(View.GONE);
            }

            showTime(news);

            if (ivMore != null) {
                // The touch area is enlarged once per bind; the popup offsets of -103 and -42 dp
                // are converted to pixels on each tap.
                ViewUtils.expandDefaultTouchArea(ivMore);
                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.listener != null) {
                            adapter.listener.onMoreClicked((ImageView) v,
                                    ScreenUtils.dp2px(-103.0F),
                                    ScreenUtils.dp2px(-42.0F), news, VideoHolderSuchASRec.this);
                        }
                    }
                });
            }
            if (ivMore != null) {
                // INVISIBLE rather than GONE keeps the space of the more button for items with
                // notifyEnabled, so the row layout does not shift.
                if (news.notifyEnabled) {
                    ivMore.setVisibility(View.INVISIBLE);
                } else {
                    ivMore.setVisibility(View.VISIBLE);
                }
            }
        } else {
            updateSubAuxiliaryInfo(news);
        }

        // The cover loads only when the image list has an entry; otherwise the view keeps its
        // previous image over the placeholder.
        if (ListUtils2.isNotEmpty(news.imageList) && news.imageList.size() > 0) {
            ImageCache.create(news.imageList.get(0)).placeholder(
                    adapter.getPlaceholderColor()).into(
                    imgVideo);
        }

        // Gives press feedback by recolouring the parent on down or pointer down and restoring the
        // item background on up, cancel, pointer up or outside. Returning false leaves the event
        // to the click listener.
        contentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final View parent = (View) contentContainer.getParent();
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        parent.setBackgroundResource(R.color.home_feed_bg_pressed);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        parent.setBackgroundResource(R.drawable.weixin_topic_item_bg);
                        break;
                }
                return false;
            }
        });

        // Container taps and whole-row taps do the same thing: they open the item and log the
        // event that matches the layout.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewsAdapter.NewsItemListener listener = adapter.listener;
                if (listener != null) {
                    listener.onItemPositionClicked(news, position);
                    if (news.isSpecialLayout()) {
                        DataSend.sendLogPair("38", "362");
                    } else {
                        DataSend.sendLogPair("38", "341");
                    }
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.listener != null) {
                    adapter.listener.onItemPositionClicked(news, position);
                    if (news.isSpecialLayout()) {
                        DataSend.sendLogPair("38", "362");
                    } else {
                        DataSend.sendLogPair("38", "341");
                    }
                }
            }
        });
    }

    /**
     * The time shows only for a non-empty publish time, and a row without a time view is skipped.
     */
    private void showTime(NewsEntity news) {
        if (tvTime != null) {
            if (!TextUtils.isEmpty(news.pubTime)) {
                tvTime.setText(TopicUtils.formatPublishTime(news.pubTime));
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean isFolded() {
        return autoPlayer.isFolded();
    }

    /**
     * Each layout type has its own remote switch. Types other than 11, 36, 41 and 42 never fold,
     * and a type whose switch is off leaves the helper untouched.
     */
    @Override
    public void fold() {
        switch (getLayoutType()) {
            case 11:
                //获取Auto play是否可以播放，然后尝试播放
                if(SwitchConfig.getInstance().isSwitchOn("feedVideoAutoPlay")) {
                    autoPlayer.fold();
                }
                break;
            case 36:
                if(SwitchConfig.getInstance().isSwitchOn("subVideoAutoPlay")) {
                    autoPlayer.fold();
                }
                break;
            case 41:
                if(SwitchConfig.getInstance().isSwitchOn("unsubVideoAutoPlay")) {
                    autoPlayer.fold();
                }
                break;
            case 42:
                if(SwitchConfig.getInstance().isSwitchOn("shortVideoAutoPlay")) {
                    autoPlayer.fold();
                }
                break;

        }
    }

    /**
     * The helper is reset after the base detach handling, whenever the row leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        autoPlayer.reset();
    }

    /**
     * Returns the helper's controller, so the player side drives the views the helper controls.
     */
    @Override
    public VideoLayoutControl getIVideo() {
        return autoPlayer.getIVideo();
    }
}

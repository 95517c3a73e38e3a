/*
 * Handles the reaction row of a news item. The laugh, like and boring buttons each bump one
 * counter in the entity's ReactionCounts, play a one-shot emoji animation in their own drawee
 * view, save the entity, send the vote with its type code, refresh the binding and float a short
 * label above the button. The share button either opens the built-in share sheet or hands off to
 * an OnVoteListener if one is set, and the read button opens the read screen. In night mode the
 * animation and the popup are both skipped, but the vote is still counted and sent.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evrovan.activity.src.binding.NewsEmojiVotePopBinding;
import com.evrovan.activity.src.binding.NewsEmojiVoteItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.fresco.FrescoAnimationUtils;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.ReactionCounts;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ScreenUtils;

import java.util.HashMap;

public class EmojiVoteHelper {
    /**
     * Supplies the three drawee views that show the laugh, like and boring animations;
     * preloadEmojiImages stops all three.
     */
    private final NewsEmojiVoteItemBinding binding;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional; when set through setListener it replaces the built-in share flow in onShareClick.
     */
    private OnVoteListener listener;

    public EmojiVoteHelper(Context context, NewsEmojiVoteItemBinding binding){
        this.context = context;
        this.binding = binding;
        inflater = LayoutInflater.from(context);
    }

    public void onLaughClick(View v, NewsEntity newsEntity){
        DataSend.sendLogPair("38", "278");
        // Type 3 selects the laugh counter and the authorAvatar view in applyVote, and the same
        // code goes to the server unchanged.
        applyVote(v, newsEntity, 3, binding.authorAvatar);
    }

    public void onLikeClick(View v, NewsEntity newsEntity){
        DataSend.sendLogPair("38", "279");
        applyVote(v, newsEntity, 2, binding.thumbnailView);
    }

    public void onBoringClick(View v, NewsEntity newsEntity){
        DataSend.sendLogPair("38", "280");
        applyVote(v, newsEntity, 4, binding.badgeView);
    }

    /**
     * Runs the whole vote in order: counter, animation, save, server request, binding refresh,
     * popup. newsEntity.emojiVote must be non-null because its counters are changed in place. A
     * type other than 3, 2 or 4 changes no counter, plays nothing and shows an empty label, but
     * still saves and sends.
     */
    private void applyVote(View v, NewsEntity newsEntity, int type, SimpleDraweeView imageView) {
        ReactionCounts vote = newsEntity.emojiVote;
        String content = "";
        switch (type) {
            case 3:
                content = "笑哭 +1";
                // Example: a laugh count of 7 becomes 8 on this same entity object, so views bound
                // to it show 8 after executePendingBindings.
                vote.setLaughNum(vote.getLaughNum() + 1);
                loadEmojiImage(imageView, R.raw.feed_joke_lau, R.drawable.channel_dz_emoticon01_ic02);
                break;
            case 2:
                content = "喜欢 +1";
                vote.setLikeNum(vote.getLikeNum() + 1);
                loadEmojiImage(imageView, R.raw.feed_joke_like, R.drawable.channel_dz_emoticon02_ic02);
                break;
            case 4:
                content = "无聊 +1";
                vote.setStepNum(vote.getStepNum() + 1);
                loadEmojiImage(imageView, R.raw.feed_joke_step_on, R.drawable.channel_dz_emoticon03_ic02);
                break;
        }
        // The save is queued only after the counter has changed, so the stored row includes this
        // vote.
        persistVote(newsEntity);
        CommentRequestManager
                .getInstance()
                .sendSupport(newsEntity.getDocId(), newsEntity.getTitle(), newsEntity.getUrl(), newsEntity.appendix, null, type);
        // Applies the new counts to the views now instead of on the next frame, so the number
        // changes together with the animation and the popup.
        binding.executePendingBindings();
        showVotePopup(v, content);
    }

    /**
     * Hands NewsTable.updateNews to AsyncTasks.submit instead of calling it inline on the click
     * path.
     */
    private void persistVote(final NewsEntity newsEntity) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                NewsTable.updateNews(newsEntity);
            }
        });
    }

    /**
     * Shows the label just above and a little left of the clicked view, pulses it once, and closes
     * it after two seconds.
     */
    private void showVotePopup(View v, String text) {
        if (NightModeNotifier.isNightModeOn()) return;
        final NewsEmojiVotePopBinding votePopBinding = DataBindingUtil.inflate(inflater, R.layout.adapter_news_emoji_vote_pop, null, false);
        votePopBinding.textView.setText(text);
        // Both axes go from 1 to 1.5 and back to 1 within 200 ms, and they start before the popup
        // is shown.
        final ObjectAnimator vertical = ObjectAnimator.ofFloat(votePopBinding.textView, "scaleY", 1f, 1.5f, 1f);
        vertical.setDuration(200);
        vertical.start();
        final ObjectAnimator horizontal = ObjectAnimator.ofFloat(votePopBinding.textView, "scaleX", 1f, 1.5f, 1f);
        horizontal.setDuration(200);
        horizontal.start();
        final PopupWindow popupWindow = new PopupWindow(votePopBinding.getRoot());
        // A transparent background, with touch turned off, keeps the label purely visual so
        // touches pass to the window beneath it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(false);
        // showAsDropDown places the popup below v, so -80dp moves it up over the button and -15dp
        // shifts it left.
        int yOffset = -ScreenUtils.dp(80);
        popupWindow.showAsDropDown(v, -ScreenUtils.dp(15), yOffset);
        // The timer is posted on the label's own view, so it runs on the UI thread two seconds
        // after the popup appears.
        votePopBinding.textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 2000);
        // Whatever closes the popup, both animators are cancelled in case they are still running.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vertical.cancel();
                horizontal.cancel();
            }
        });
    }

    /**
     * Replays the emoji animation if the view can restart one. When
     * FrescoAnimationUtils.startAnimation returns false, a new controller loads rawResId and plays
     * it automatically. The view is made visible first and is hidden again when that animation
     * stops.
     */
    private void loadEmojiImage(final SimpleDraweeView imageView, int rawResId, int placeholderId) {
        if (NightModeNotifier.isNightModeOn()) return;
        imageView.setVisibility(View.VISIBLE);
        if (!FrescoAnimationUtils.startAnimation(imageView)) {
            DraweeController controller = imageView.getController();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setUri(UriUtil.getUriForResourceId(rawResId));
            // Passing the old controller lets Fresco reuse it for this view instead of building a
            // fresh one.
            builder.setOldController(controller);
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (animatable != null && animatable instanceof AnimatedDrawable2) {
                        ((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
                            @Override
                            public void onAnimationStart(AnimatedDrawable2 drawable) {
                                // do nothing
                            }

                            @Override
                            public void onAnimationStop(AnimatedDrawable2 drawable) {
                                // Hides the view after one play, so the emoji appears only while
                                // it animates.
                                imageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationReset(AnimatedDrawable2 drawable) {
                                // do nothing
                            }

                            @Override
                            public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                // do nothing
                            }
                        });
                    }
                }
            });
            builder.setAutoPlayAnimations(true);
            DraweeController newController = builder.build();
            imageView.setController(newController);
        }
    }

    public EmojiVoteHelper setListener(OnVoteListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * When a listener is set, it alone handles the click: no log is sent and no share sheet opens.
     * Otherwise context must be a BaseActivity, because it is cast for ShareUtils.
     */
    public void onShareClick(View v, NewsEntity newsEntity) {
        if (listener != null) {
            listener.onShare(v, newsEntity);
            return;
        }
        DataSend.sendLogPair("38", "282");
        ShareData shareData = new ShareData();
        shareData.setTitle(newsEntity.title);
        String photoUrl = "";
        // Uses the first image as the picture, or an empty URL when imageList is null or empty.
        if (newsEntity.imageList != null && newsEntity.imageList.size() > 0)
            photoUrl = newsEntity.imageList.get(0);
        shareData.setPicUrl(photoUrl);
        shareData.setAuthor(newsEntity.author);
        shareData.setNumber(newsEntity.readNum + "");
        shareData.setUrl(newsEntity.link);
        shareData.setVideo(false);
        shareData.contentType = 2;
        ShareUtils.shareWithListener((BaseActivity) context, shareData, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String itemName) {

            }
        }, new ShareUtils.ShareResultListener() {

            @Override
            public void onComplete(Platform platform, final int action, HashMap<String, Object> hashMap) {
                super.onComplete(platform, action, hashMap);
            }
        });
    }

    public void onReadClick(View v, NewsEntity newsEntity) {
        DataSend.sendLogPair("38", "281");
        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(context, newsEntity, 2);
    }

    /**
     * newsEntity is not read here; the method only stops any emoji animation in all three views.
     */
    public void preloadEmojiImages(NewsEntity newsEntity) {
        FrescoAnimationUtils.stopAnimation(binding.authorAvatar);
        FrescoAnimationUtils.stopAnimation(binding.thumbnailView);
        FrescoAnimationUtils.stopAnimation(binding.badgeView);
    }

    /**
     * Package-private callback that takes over the share button; see onShareClick.
     */
    interface OnVoteListener {
        void onShare(View v, NewsEntity newsEntity);
    }
}

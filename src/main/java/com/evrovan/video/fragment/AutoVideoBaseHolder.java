/*
 * Base RecyclerView view holder for an auto-playing video list. A static factory picks a concrete
 * holder subclass from an item type code. The adapter binds through onDispatchBindViewHolder,
 * which stores the entity before delegating to the subclass's onBindView. Subclasses supply focus,
 * unfocus and play hooks, and playVideo builds a play request plus video info from a news entity
 * and hands them to the player facade. Item-click and video-completed events go out on the default
 * EventBus with the adapter position, and helper methods fade overlay views in and out with alpha
 * animations.
 */
package com.evrovan.video.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.video.player.sogo.PlayRequest;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayListener;

import org.greenrobot.eventbus.EventBus;

public abstract class AutoVideoBaseHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Item type codes matched by createHolderByType, where the literal codes 9 and 11 also select
     * the regular video holder.
     */
    public static final int TYPE_AD_PIC = 24;
    public static final int TYPE_AD_VIDEO = 30;
    public static final int TYPE_NO_MORE = 0;
    // 显示的加载状态类型
    public static final int OPEN_TYPE_NO_MORE = 2;// 暂无后续
    public static final int OPEN_TYPE_LOAD_FAIL = 3;// 加载失败
    public static final int OPEN_TYPE_LOADING = 4;// 加载后续视频中

    public boolean isFocusAnimator = false;
    public boolean isUnFocusAnimator = false;

    public AutoVideoBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Maps a view type to a holder: 9 and 11 give AutoVideoHolder, 30 a video ad, 24 a picture ad
     * and 0 the no-more footer. Any other type is logged when debugging and falls back to
     * AutoVideoHolder, so an unknown type still gets a regular video row.
     */
    public static AutoVideoBaseHolder createHolderByType(Context context,
                                                         LayoutInflater inflater,
                                                         ViewGroup parent,
                                                         int type) {
        AutoVideoBaseHolder holder = null;
        switch (type) {
            case 9:
            case 11:
                holder = AutoVideoHolder.create(context, inflater, parent);
                break;
            case TYPE_AD_VIDEO:
                holder = AdVideoHolder.create(context, inflater, parent);
                break;
            case TYPE_NO_MORE:
                holder = NoMoreVideoHolder.create(context, inflater, parent);
                break;
            case TYPE_AD_PIC:
                holder = AdPicHolder.create(context, inflater, parent);
                break;
            default:
                if (DebugLog.debugEnabled) {
                    DebugLog.log(AutoVideoBaseHolder.class.getSimpleName(), "createHolderByType: type = " + type);
                }
                holder = AutoVideoHolder.create(context, inflater, parent);
                break;
        }
        return holder;
    }

    public T videoEntity;

    /**
     * videoEntity is set on this instance, while onBindView runs on the holder argument with the
     * same entity.
     */
    public void onDispatchBindViewHolder(AutoVideoBaseHolder holder, int position, T entity) {
        videoEntity = entity;
        holder.onBindView(holder, entity);
    }

    public abstract void onBindView(AutoVideoBaseHolder holder, T entity);

    public abstract void onFocus();

    public abstract void onUnFocus();

    public abstract void onPlay();


    /**
     * 播放视频
     *
     * @param cover 封面图图片或是容器
     */
    public void playVideo(Context context, NewsEntity newsEntity, int position, ViewGroup cover, View tv_txt_title, VideoPlayListener listener) {
        // Any exception is caught and only printed, so playback silently does not start. For
        // example, an empty imageList makes get(0) throw here.
        try {
            PlayRequest playRequest = PlayRequest.create(cover, tv_txt_title, listener);
            // Only video-ad holders attach the texture view click listener, so clicks on a playing
            // ad reach the ad's own handler.
            if (this instanceof AdVideoHolder) {
                // 广告点击回调
                playRequest.setClickListener(((AdVideoHolder) this).getTextureViewClickListener());
            }
            // The first image is used as the cover. The last argument is 4 for video entities and
            // 2 otherwise.
            VideoInfo videoInfo = VideoInfo.create(newsEntity.getUrl(),
                    newsEntity.imageList.get(0), newsEntity.title,
                    position, newsEntity.isVideo() ? 4 : 2);
            PlayerFacade.getInstance().play(context, playRequest, videoInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void onItemClick() {
        // Posts code 1 with the current adapter position, which is RecyclerView.NO_POSITION (-1)
        // if the holder is no longer bound to an adapter item.
        EventBus.getDefault().post(new ListItemInfo(1, getAdapterPosition()));
    }

    public void onVideoCompleted() {
        // Posts code 2 with the adapter position, then sends a stats log pair.
        EventBus.getDefault().post(new ListItemInfo(2, getAdapterPosition()));
        DataSend.sendLogPair("39", "116");
    }


    /**
     * Fades the view from 0.75 to 0.2 over 100 ms. At the end it restores alpha 0.75 and sets
     * GONE, so a later showShadowLayout or plain reveal starts from the resting alpha.
     */
    public void hideShadowLayout(final View layout) {
        ObjectAnimator shadowHide = ObjectAnimator.ofFloat(layout, View.ALPHA, 0.75f, 0.2f);
        shadowHide.setDuration(100);
        shadowHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setAlpha(0.75f);
                layout.setVisibility(View.GONE);
            }
        });
        shadowHide.start();
    }

    /**
     * Reverse of hideShadowLayout with a much slower fade, 0.2 to 0.75 over 1500 ms.
     */
    public void showShadowLayout(final View layout) {
        ObjectAnimator shadowHide = ObjectAnimator.ofFloat(layout, View.ALPHA, 0.2f, 0.75f);
        shadowHide.setDuration(1500);
        shadowHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes VISIBLE at the start, so the whole 1.5 s fade is shown.
                layout.setVisibility(View.VISIBLE);
            }
        });
        shadowHide.start();
    }

    /**
     * Forces the view visible at 0.75, then fades it to 0 over 1000 ms using the view's
     * ViewPropertyAnimator.
     */
    public void hideAnimate(final View view) {
        view.setAlpha(0.75f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(0f).setDuration(1000).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("devuser", "onAnimationStart  [animation] ");
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("devuser", "onAnimationEnd  [animation] ");
                        }
                        // The view is hidden and reset only if it is still shown. If an ancestor
                        // is hidden, it stays VISIBLE at alpha 0.
                        if (view.isShown()) {
                            view.setVisibility(View.GONE);
                            view.setAlpha(0.75f);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("devuser", "onAnimationCancel  [animation] ");
                        }
                        // On cancel the view is left fully readable at 0.75 rather than
                        // half-faded.
                        view.setVisibility(View.VISIBLE);
                        view.setAlpha(0.75f);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("devuser", "onAnimationRepeat  [animation] ");
                        }
                    }
                }
        );
    }

    /**
     * Fades from 0 to 0.5, not 0.75, over 1000 ms. Clearing the listener matters because
     * view.animate() returns the same animator, so the listener hideAnimate attached would
     * otherwise run here and hide the view at the end.
     */
    public void showAnimate(final View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(0.5f).setDuration(1000).setListener(null);
    }
}

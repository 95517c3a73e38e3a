/*
 * Binds one NewsEntity to a full-screen small-video page and routes its gestures. bindData sizes
 * the cover, sets ad and download labels from the item type and URL type, shows like and comment
 * counts, and decides whether to show the mobile-data tip. It also installs click and touch
 * handlers that mostly forward to adapter.listener with the item and position. Likes are handled
 * here: addLike changes the entity's related counts and the views before telling the listener. The
 * holder also serves as callback for the comment list, error view and no-wifi view, and after a
 * resume from either tip it rebinds the whole adapter.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.SmallVideoViewBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.fresco.loader.FrescoImageLoader;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum;
import com.evrovan.weixintopic.read.frag.CommentListFrag;
import com.evrovan.weixintopic.read.smallvideo.view.SmallVideoErrView;
import com.evrovan.weixintopic.read.smallvideo.view.SmallVideoNoWifiView;
import com.video.player.util.PlayerState;
import com.video.player.util.ViewLayoutHelper;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.PackageUtils;
import com.taltevel.common.util.ToastUtils;

public class SmallVideoHolder extends RecyclerView.ViewHolder implements
        CommentListFrag.ActionCallback, SmallVideoErrView.OnReplayListener, SmallVideoNoWifiView.OnGoOnPlayListener,
        com.evrovan.weixintopic.read.view.video.VideoNoWifiView.GoOnPlayListener {
    private SmallVideoViewBinding binding;
    private SmallVideoAdapter adapter;
    /**
     * Guard that stops a second like on the same page from adding to the count again; it is reset
     * at the start of each bind so a recycled holder does not inherit it.
     */
    private boolean liked = false;
    /**
     * Single-element arrays (ad card, app name label, action button) handed to adapter.bindViews
     * when the item's URL type is 2.
     */
    View[] cardViews;
    TextView[] actionLabels;
    TextView[] actionButtons;

    public SmallVideoHolder(SmallVideoViewBinding binding, SmallVideoAdapter adapter) {
        super(binding.rootLayout);
        this.binding = binding;
        this.adapter = adapter;
        cardViews = new View[]{binding.adItemLayout};
        actionLabels = new TextView[]{binding.downloadName};
        actionButtons = new TextView[]{binding.downloadText};
    }

    /**
     * @category 绑定数据
     */
    public void bindData(final NewsEntity item, final int position) {
        liked = false;
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "viewSetLayoutParams bindViewHolder " + item.title + " position " + position + " " + binding.bottomLayout.getHeight() + " " + binding.commentWriteButton.getHeight());
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.videoImageBg.getLayoutParams();
        // One non-zero dimension is enough to let ViewLayoutHelper size the cover from the item's
        // pixel size, for example 720 by 1280; with both zero the existing params are re-applied
        // unchanged.
        if (item.getVideoWidthPx() != 0 || item.getVideoHeightPx() != 0) {
            ViewLayoutHelper.applyAspectLayout(adapter.activity, binding.videoImageBg, item.getVideoWidthPx(), item.getVideoHeightPx());
        } else {
            binding.videoImageBg.setLayoutParams(layoutParams);
        }

        if (!TextUtils.isEmpty(item.title)) {
            binding.smallVideoTitle.setText(item.title);
        }
        // An empty listener still makes the bottom bar clickable, so taps on its background are
        // consumed there instead of reaching the root layout's handler.
        binding.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 广告设置页面隐藏
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) binding.smallVideoTitle.getLayoutParams();
        // Type 43 shows the ad tag and action button and reports getIurl() on every bind. Types 42
        // and 56 hide both, and any other type keeps whatever visibility the previous bind left.
        if (item.type == 42 || item.type == 56) {
            binding.adVideoTag.setVisibility(View.GONE);
            binding.downloadText.setVisibility(View.GONE);
        } else if (item.type == 43) {
            binding.adVideoTag.setVisibility(View.VISIBLE);
            binding.downloadText.setVisibility(View.VISIBLE);

            ServiceLocator.getWeixinTopicService().reportUrlAsync(item.getIurl());
        }
        binding.smallVideoTitle.setLayoutParams(titleParams);
        binding.downloadName.setVisibility(View.VISIBLE);
        // Action text by URL type: 0 gives the confirm text, and 2 checks whether the package is
        // installed to choose open or download. Any other type hides the label and the button.
        // bindTextViews later overwrites these texts for types 0 and 2.
        if (item.getUrlType() == 0) {
            binding.downloadText.setText(adapter.activity.getResources().getString(R.string.task_dialog_confirm));
        } else if (item.getUrlType() == 2) {
            if (PackageUtils.isAppInstalled(adapter.activity, item.getPackname())) {
                binding.downloadText.setText(R.string.open_now);
            } else {
                binding.downloadText.setText(adapter.activity.getResources().getString(R.string.download_now));
            }
        } else {
            binding.downloadName.setVisibility(View.GONE);
            binding.downloadText.setVisibility(View.GONE);
        }
        // Only type 43 reacts: the player is stopped before opening the second-level page with the
        // item's imageUrl, then getCurl() is reported. The title's listener below repeats the same
        // behaviour.
        binding.adItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.type == 43) {
                    PlayerFacade.getInstance().stop();
                    WeixinHeadlineReadSecondActivity.gotoActivity(adapter.activity, item.imageUrl);
                    ServiceLocator.getWeixinTopicService().reportUrlAsync(item.getCurl());
                }
            }
        });

        binding.smallVideoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.type == 43) {
                    PlayerFacade.getInstance().stop();
                    WeixinHeadlineReadSecondActivity.gotoActivity(adapter.activity, item.imageUrl);
                    ServiceLocator.getWeixinTopicService().reportUrlAsync(item.getCurl());
                }
            }
        });

        binding.userName.setText(item.source);
        FrescoImageLoader.create().load(item.accountImg, R.drawable.pic_default03, binding.userIcon, item.source);

        //关闭点击
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onRetry();
                }
            }
        });
        //写评论点击
        binding.commentWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("handy", "onClick  [view] ");
                }
                if (adapter.listener != null) {
                    adapter.listener.onLikeClick(item, position, SmallVideoHolder.this);

                    DataSend.sendLogPair("39", "112");
                }
            }
        });
        //评论列表点击
        binding.fetchCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onVideoPlay(item, position, SmallVideoHolder.this);
                    DataSend.sendLogPair("39", "103");
                }
            }
        });

        // The filled icon means the related counts already mark this item as supported.
        if ((item.getRelatedNum() != null && item.getRelatedNum().isSupport()) || liked) {
            binding.likeIcon.setImageResource(R.drawable.vlog_vedio_good_bt_02);
        } else {
            binding.likeIcon.setImageResource(R.drawable.vlog_vedio_good_bt_01);
        }

        // The count, formatted by NumberFormatUtils, is shown only when relatedNum exists, its
        // count is non-zero and it is flagged as a comment count; otherwise the fixed label is
        // shown.
        if (item.relatedNum != null && item.relatedNum.getCount() != 0 && item.relatedNum.isTypeCommentNum()) {
            binding.commentNumText.setText(NumberFormatUtils.formatCountInt(item.relatedNum.getCount()));
        } else {
            binding.commentNumText.setText("评论");
        }

        // A missing or zero support count shows the fixed label instead of 0.
        if (item.getRelatedNum() != null && item.getRelatedNum().getSupportNum() != 0) {
            binding.likeNumText.setText(NumberFormatUtils.formatCountInt(item.getRelatedNum().getSupportNum()));
        } else {
            binding.likeNumText.setText("点赞");
        }
        //网络判断
        if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
            //非wifi且尚未提示过流量时，显示流量提示的view
            if (!NetworkUtils.isWifiConnected(adapter.activity) && !PlayerState.getInstance().isWifiTipShown()) {
                // The tip flag in PlayerState is global, so once goOnPlay sets it, no later bind
                // shows this view. The view receives the item, the position and this holder so
                // that its continue button comes back to goOnPlay.
                binding.noWifiView
                        .setNewsEntity(item)
                        .setVideoNoWifiListener(this)
                        .setPostion(position)
                        .showVideoNoWifiView(adapter.activity);
                binding.noWifiView.setVisibility(View.VISIBLE);
            } else {
                binding.noWifiView.setVisibility(View.GONE);
            }
        } else {
            // Offline binds only show a toast; noWifiView keeps the visibility it had after the
            // previous bind.
            ToastUtils.showToast(adapter.activity, com.evrovan.base.R.string.no_network_alert);
        }

        binding.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, this stats pair is sent even when no listener is set.
                DataSend.sendLogPair("39", "143");
                if (adapter.listener != null) {
                    adapter.listener.onItemShare(item);
                }
            }
        });

        binding.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLike(item);
                DataSend.sendLogPair("39", "104");
                // The scatter animation starts from the like button even when addLike changes
                // nothing.
                startAnimatorForView(binding.likeLayout);
            }
        });

        // SmallTouchListener sorts touches on the video area: a repeated tap likes directly, while
        // a single tap, its cancellation, touch down and double tap go to the listener.
        binding.scatterLayout.setOnTouchListener(new SmallTouchListener() {
            @Override
            public void onMoreClick() {
                addLike(item);
                DataSend.sendLogPair("39", "109");
            }

            @Override
            public void onOnceClick() {
                if (adapter.listener != null) {
                    adapter.listener.onItemFollow(item);
                }
            }

            @Override
            public void onCancelOnceClick() {
                if (adapter.listener != null) {
                    adapter.listener.onItemReport(item);
                }
            }

            @Override
            public void onTouchDown() {
                if (adapter.listener != null) {
                    adapter.listener.onItemHide(item);
                }
            }

            @Override
            public void onDoubleClick(int x, int y) {
                if (binding.scatterLayout != null) {
                    binding.scatterLayout.startAnimatorByPoint(x, y);
                }

                if (adapter.listener != null) {
                    adapter.listener.onProgressChanged(item, x, y);
                }
            }
        });

        binding.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onItemClick(item);
                    DataSend.sendLogPair("39", "105");
                }
            }
        });

        binding.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root tap is forwarded only while the player reports buffering; at other
                // times it does nothing.
                if (adapter.listener != null && PlayerFacade.getInstance().isBuffering()) {
                    adapter.listener.onVideoStateChanged(item, position, binding.playImage, binding.videoPlayerLayout, SmallVideoHolder.this);
                }
            }
        });

        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "viewSetLayoutParams bindViewHolder " + item.title + " position " + position + " " + binding.bottomLayout.getHeight() + " " + binding.commentWriteButton.getHeight());
        }
        // Runs last so its texts replace the button and label texts set above.
        bindTextViews(item);
    }

    /**
     * URL type 0 sets a see-detail button and the app name, and type 2 hands the card, labels and
     * buttons to the adapter; other types are left untouched.
     */
    protected void bindTextViews(NewsEntity entity) {
        if (entity.getUrlType() == 0) {
            for (TextView textview : actionButtons) {
                textview.setText(R.string.base_see_detail);
            }
            for (TextView textview : actionLabels) {
                textview.setText(entity.getAppname());
            }
        } else if (entity.getUrlType() == 2) {
            adapter.bindViews(entity, cardViews, actionLabels, actionButtons);
        }
    }

    /**
     * Needs network and a listener, otherwise nothing changes and offline shows a toast. With
     * related counts present and no like yet, it marks support and adds one (9 becomes 10, and the
     * label reads 10), then fills the icon, calls onItemCancelLike and sends the support request.
     * A second call on the same page stops at the liked check.
     */
    private void addLike(NewsEntity item) {
        if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
            if (adapter.listener != null) {
                if (item.getRelatedNum() != null) {
                    if (!liked && !item.getRelatedNum().isSupport()) {
                        liked = true;

                        if (item.getRelatedNum() != null) {
                            item.getRelatedNum().setSupport(true);
                            item.getRelatedNum().setSupportNum(item.getRelatedNum().getSupportNum() + 1);
                        }

                        binding.likeNumText.setVisibility(View.VISIBLE);

                        if (item.getRelatedNum() != null && item.getRelatedNum().getSupportNum() != 0) {
                            binding.likeNumText.setText(item.getRelatedNum().getSupportNum() + "");
                        } else {
                            binding.likeNumText.setText("1");
                        }
                        binding.likeIcon.setImageResource(R.drawable.vlog_vedio_good_bt_02);
                        adapter.listener.onItemCancelLike(item);

                        CommentRequestManager.create().sendSupport(item.getDocId(), item.getTitle(), item.getUrl(), item.appendix, null);
                    }
                } else {
                    // Without related counts a new object is created with support set and a count
                    // of 1; only the entity and the views change here, and neither the listener
                    // nor CommentRequestManager is called.
                    NewsEntityRelatedNum num = new NewsEntityRelatedNum();
                    num.setSupport(true);
                    num.setSupportNum(1);
                    item.setRelatedNum(num);
                    binding.likeNumText.setVisibility(View.VISIBLE);
                    binding.likeNumText.setText("1");
                    binding.likeIcon.setImageResource(R.drawable.vlog_vedio_good_bt_02);
                }
            }
        } else {
            ToastUtils.showToast(adapter.activity, com.evrovan.base.R.string.no_network_alert);
        }
    }


    @Override
    public void onCommentCountChanged(int count) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "commentListFragdismiss " + count);
        }

        binding.commentNumText.setText("" + count);
        if (adapter.listener != null) {
            adapter.listener.onItemDownload(null);
        }
    }

    //网络提示点击继续播放
    @Override
    public void goOnPlay(NewsEntity entity, int position) {
        if (adapter.listener != null) {
            PlayerState.getInstance().setWifiTipShown(true);
            binding.noWifiView.setVisibility(View.GONE);
            adapter.listener.onCommentClick(entity, position, this);

            if (DebugLog.debugEnabled && entity != null) {
                DebugLog.log("handy", "goOnPlay " + entity.title + " position " + position);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnReplay(NewsEntity entity, int position) {
        if (adapter.listener != null) {
            hideTipView();
            adapter.listener.onItemDetailClick(entity, position, this);
            adapter.notifyDataSetChanged();
        }
    }

    public void hideTipView() {
        binding.errView.setVisibility(View.GONE);
    }


    private void startAnimatorForView(View view) {
        if (binding.scatterLayout != null) {
            binding.scatterLayout.startAnimatorByView(view);
        }
    }
}

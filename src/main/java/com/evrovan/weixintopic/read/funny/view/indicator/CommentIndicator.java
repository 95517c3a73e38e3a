/*
 * Inflates an overlay for a full-screen pager of funny items that shows the page counter, the
 * author's collapsible text, comment, like and share counts, and a one-time swipe guide. Callers
 * set the entity and transfer config first and then call setViewPager, which registers the page
 * listener, fills the counter and runs updata to bind text and click handlers; if no entity was
 * set by then, updata binds nothing. Taps go to the article router, the share sheet, or a like
 * flow that changes the entity's related-num in place, sends the support request and notifies the
 * config's like callback. The back button passes the current page index to the
 * PositionDismissListener.
 */
package com.evrovan.weixintopic.read.funny.view.indicator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LottieResources;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.animator.scatter.ScatterLayout;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.transfer.PositionDismissListener;
import com.evrovan.weixintopic.read.funny.transfer.TransferConfig;
import com.taltevel.common.util.ScreenUtils;

import java.util.HashMap;

public class CommentIndicator extends LinearLayout {

    private static final String STR_NUM_FORMAT = "%s/%s";
    private ViewPager mViewPager;
    TextView firstNum;
    TextView secondNum;

    CollapsibleTextView collapsibleTextView;

    TextView commentTv;
    TextView likeTv;

    ImageView commentImg;
    ImageView likeImg;
    ImageView shareImg;
    Group commentGroup;
    Group likeGroup;
    Group shareGroup;

    private NewsEntity mEntity;

    /**
     * Lottie view for the swipe-to-close guide, played only by showItemGuide.
     */
    public LottieAnimationView guideView;

    public ConstraintLayout guideViewLL;

    /**
     * Counts page-selected events. It is zero only for the initial selection that setViewPager
     * fires itself, so the guide is skipped for that one and can show from the first real swipe
     * on.
     */
    private int isFirst = 0;

    private ScatterLayout scatterLayout;
    private TransferConfig mTransferConfig;

    View funnyCover;
    View bottomBar;
    View backBtn;


    /**
     * Receives the pager's current index when the back button is tapped; set through
     * setCommentClickListener.
     */
    PositionDismissListener mListener;

    /**
     * Kept for the Activity and BaseActivity casts in the click handlers, so the view must be
     * created with an activity context.
     */
    Context context;

    public CommentIndicator(Context context) {
        this(context, null);
    }

    public CommentIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        // The layout is attached to this view, and the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.funny_preview_bottom_cover, this);
        funnyCover = findViewById(R.id.funny_cover);
        funnyCover.setVisibility(VISIBLE);
        // Pads the top bar by the status bar height so its content sits below the status bar.
        findViewById(R.id.top_bar).setPadding(0,ScreenUtils.getStatusBarHeight(context),0,0);

        firstNum = (TextView) findViewById(R.id.tv_num_first);
        secondNum = (TextView) findViewById(R.id.tv_num_second);

        collapsibleTextView = (CollapsibleTextView) findViewById(R.id.funny_preview_connent);

        commentTv = (TextView) findViewById(R.id.funny_preview_comment_num);
        likeTv = (TextView) findViewById(R.id.funny_preview_like_num);

        commentImg = (ImageView) findViewById(R.id.funny_comment);
        likeImg = (ImageView) findViewById(R.id.funny_like);
        shareImg = (ImageView) findViewById(R.id.funny_share);

        commentGroup = (Group) findViewById(R.id.comment_group);
        likeGroup = (Group) findViewById(R.id.like_group);
        shareGroup = (Group) findViewById(R.id.share_group);

        bottomBar = findViewById(R.id.funny_bottom);
        backBtn = findViewById(R.id.back_btn);

        guideView = (LottieAnimationView) findViewById(R.id.funny_slide_close_guide);
        guideViewLL = (ConstraintLayout) findViewById(R.id.funny_slide_close_guide_cl);

        //点评论需要点击 评论按钮和评论数
        commentGroup.setReferencedIds( new int[]{ R.id.funny_comment, R.id.funny_preview_comment_num} );
        //点赞需要点击 点赞按钮和 点赞数量
        likeGroup.setReferencedIds( new int[]{R.id.funny_like, R.id.funny_preview_like_num} );
        //分享需要点击 分享按钮和 分享文字
        shareGroup.setReferencedIds( new int[]{R.id.funny_share, R.id.funny_share_tv} );
    }


    /**
     * Does nothing unless the pager already has an adapter. Removing the listener before adding it
     * keeps repeated calls from registering it twice. The direct onPageSelected call fills the
     * counter for the current item and raises isFirst. The entity must be set before this call,
     * since updata reads mEntity only here.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            this.mViewPager = viewPager;
            this.mViewPager.removeOnPageChangeListener(mInternalPageChangeListener);
            this.mViewPager.addOnPageChangeListener(mInternalPageChangeListener);
            mInternalPageChangeListener.onPageSelected(this.mViewPager.getCurrentItem());
            updata();

            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPositionDismiss(mViewPager.getCurrentItem());
                }
            });
        }
    }

    public void setNewsEntity(NewsEntity entity) {
        if (DebugLog.DEBUG) DebugLog.debug("handy", "setNewsEntity ");
        // A null entity is ignored, so the earlier entity stays in use.
        if (entity != null) {
            mEntity = entity;
        }
    }


    public void setTransferConfig(TransferConfig tansferConfig) {
        if (DebugLog.DEBUG) DebugLog.debug("handy", "setTransferConfig ");
        this.mTransferConfig = tansferConfig;
    }


    private final ViewPager.OnPageChangeListener mInternalPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Position is zero-based, so position 2 in a 10-item adapter shows "3" and "10". Each
        // selection also collapses the text and logs an event.
        @Override
        public void onPageSelected(int position) {
            if (DebugLog.DEBUG) DebugLog.info("handy", "onPageSelected" + position);
            if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
                if (isFirst != 0) {
                    showItemGuide();
                }
                isFirst++;
                firstNum.setText("" + (position + 1));
                secondNum.setText(mViewPager.getAdapter().getCount() + "");
                collapsibleTextView.collapse(true);
                DataSend.sendLogPair("38", "445");
            }
        }
    };

    private void updata() {

        if (mEntity != null) {
            String text = new StringBuffer("@").append(mEntity.author).append(":").append(filterN(mEntity.content)).toString();
            collapsibleTextView.setText(filterN(text));
            collapsibleTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap toggles between collapsed and expanded. The change listener below logs
                    // which state the tap produced.
                    if (!collapsibleTextView.isCollapsed()) {
                        collapsibleTextView.collapse(true);
                    } else {
                        collapsibleTextView.collapse(false);
                    }
                }
            });

            collapsibleTextView.setOnClickChangeListener(new CollapsibleTextView.OnClickChangeListener() {
                @Override
                public void onClickChanged(boolean status) {

                    if (DebugLog.DEBUG) DebugLog.info("handy", "collapse " + status);
                    if (status) {
                        DataSend.sendLogPair("38", "444");
                    } else {
                        DataSend.sendLogPair("38", "443");
                    }
                }
            });


            // The count is used only when the related-num is typed as a comment count; otherwise
            // the plain label is shown. The label is also passed as the formatter's default.
            if (mEntity.getRelatedNum() != null && mEntity.getRelatedNum().isTypeCommentNum()) {
                commentTv.setText(NumberFormatUtils.formatCountOrDefault(mEntity.getRelatedNum().getCount(), "评论"));
            } else {
                commentTv.setText("评论");
            }
            if (mEntity.getRelatedNum() != null) {
                String supportNumStr = NumberFormatUtils.formatCountOrDefault(mEntity.getRelatedNum().getSupportNum(),"点赞");
                likeTv.setText(supportNumStr);
            } else {
                likeTv.setText(R.string.like);
            }

            // The liked state picks the filled icon and the highlight text colour; otherwise the
            // plain icon and white text are used.
            if (mEntity.getRelatedNum() != null && mEntity.getRelatedNum().isSupport()) {
                likeImg.setImageResource(R.drawable.praise_ic02_d);
                NightViewUtils.applyTextColor(likeTv, R.color.read_comment_like_text_has_do_like);
            } else {
                likeImg.setImageResource(R.drawable.praise_ic_d);
                NightViewUtils.applyTextColor(likeTv, com.video.R.color.white);
            }

            bottomBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DebugLog.DEBUG) DebugLog.info("handy", "bottomBar");
                }
            });

            // Each view the group references gets its own listener, so both the icon and its count
            // open the article.
            int[] ids = commentGroup.getReferencedIds();
            for (int id : ids){
                findViewById(id).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleRouter.openArticleDefault((Activity)context,mEntity,0);
                        DataSend.sendLogPair("38","446");
                    }
                });
            }
            int[] shareids = shareGroup.getReferencedIds();
            for (int id : shareids){
                findViewById(id).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share();
                        DataSend.sendLogPair("38","447");
                    }
                });
            }

            int[] likeids = likeGroup.getReferencedIds();
            for (int id : likeids){
                findViewById(id).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scatter animation plays on every tap. The count, request and
                        // callback run only while the entity is not yet liked, so a second tap
                        // adds nothing.
                        likeAnamation(v);
                        if (mEntity.getRelatedNum() != null && !mEntity.getRelatedNum().isSupport()) {
                            DataSend.sendLogPair("38", "404");
                            likeImg.setImageResource(R.drawable.praise_ic02_d);
                            NightViewUtils.applyTextColor(likeTv, R.color.read_comment_like_text_has_do_like);

                            mEntity.getRelatedNum().setSupport(true);
                            // Increments in place and shows the raw number, so 7 becomes "8"
                            // without the formatting used in updata.
                            mEntity.getRelatedNum().setSupportNum(mEntity.getRelatedNum().getSupportNum()+1);
                            likeTv.setText(mEntity.getRelatedNum().getSupportNum() + "");

                            // Reports the like for this document. The like callback then lets the
                            // config's owner reflect the change elsewhere.
                            CommentRequestManager.getInstance().sendSupport(mEntity.getDocId(), mEntity.getTitle(), mEntity.getUrl(), mEntity.appendix, null, 1);
                            DataSend.sendLogPair("38", "448");
                            if(mTransferConfig !=null && mTransferConfig.getLikeCallback()!=null){
                                mTransferConfig.getLikeCallback().onLiked(mEntity);
                            }

                        }
                    }
                });
            }

        }
    }

    /**
     * Builds share data from the entity with contentType 2. On completion it logs only for gif,
     * full-text or image items, then starts the "wx_share" credit task.
     */
    private void share(){
        ShareData data = ShareData.fromArticle(mEntity);
        data.contentType = 2;
        ShareUtils.shareWithListener((BaseActivity) context,data, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String platForm) {
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                if(mEntity.isGifType() || mEntity.isFullTextType() || mEntity.isImageType()){
                    DataSend.sendLogPair("38", "406");
                }
                super.onComplete(platform, i, hashMap);
                CreditTaskManager2.startTask((BaseActivity) context, "wx_share");
            }

        });
    }

    public void setCommentClickListener(PositionDismissListener listener) {
        mListener = listener;
    }


    /**
     * Posted to the tapped view so it runs after the current click. The view stub is inflated on
     * the first like only, and later likes reuse the cached scatterLayout.
     */
    private void likeAnamation(View v) {
        v.post(new Runnable() {
            @Override
            public void run() {

                if (scatterLayout == null) {
                    ViewStub viewStub = findViewById(R.id.stub_scatter_layout);
                    viewStub.inflate();
                    scatterLayout = findViewById(R.id.scatter_layout);
                }

                if (scatterLayout != null) {
                    scatterLayout.startAnimatorByView(v);
                }

            }
        });

    }

    /**
     * Removes every newline character; text without one is returned unchanged.
     */
    private String filterN(String aimStr) {
        if (aimStr.contains("\n")) {
            aimStr = aimStr.replaceAll("\n", "");
        }
        return aimStr;
    }

    /**
     * The preference defaults to true and is set to false on the first show, so the guide plays
     * once per preference store. The Handler binds to the calling thread's looper, which is the UI
     * thread here, and hides both guide views after 3000 ms.
     */
    private void showItemGuide() {
        boolean show_guide = SogouPrefs.getBoolean("feed_funny_close_guide_show", true);
        if (show_guide) {
            guideViewLL.setVisibility(VISIBLE);
            LottieResources.playAnimation(guideView, LottieResources.slideCloseGuideJson);
            SogouPrefs.putBoolean("feed_funny_close_guide_show", false);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    guideView.setVisibility(GONE);
                    guideViewLL.setVisibility(GONE);
                }
            };
            handler.postDelayed(runnable, 3000);
        }
    }
}

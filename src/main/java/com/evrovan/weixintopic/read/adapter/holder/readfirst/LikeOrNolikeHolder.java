/*
 * Binds the like and dislike buttons under an article and keeps their look in step with the
 * adapter's articleLike state. A like click logs a stats pair, sends a like request when the
 * network is up, writes the returned count back into articleLike and always tells readCallback. A
 * dislike click opens a reason dialog when the article has an unlike list. The constructor also
 * builds the two like animations and stores them on the adapter, so starting adapter.likeAnimation
 * plays the shrink, icon swap, grow and popup sequence on this holder's views.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.WeixinPageNoLikeDialog;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.animator.scatter.ScatterTouchListener;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.HeaderItem;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.view.FloatTipPopup;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;

public class LikeOrNolikeHolder extends ViewHolder {

    ReadFirstAdapter adapter;

    // like ui
    LinearLayout likeLayout;
    NightImageView likeImage;
    TextView likeNum;

    // unlike ui
    LinearLayout noLikeLayout;
    NightImageView noLikeImage;
    TextView noLikeText;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindLikeOrNolike((HeaderItem)item, position);
    }

    public LikeOrNolikeHolder(ReadFirstAdapter adapter, View v){
        super(v);
        this.adapter = adapter;
        likeLayout = (LinearLayout) v.findViewById(R.id.like_layout);
        noLikeLayout = (LinearLayout) v.findViewById(R.id.no_like);
        likeImage = (NightImageView) v.findViewById(R.id.like_img);
        likeNum = (TextView) v.findViewById(R.id.like_num);
        noLikeImage = (NightImageView) v.findViewById(R.id.nolike_ic);
        noLikeText = (TextView) v.findViewById(R.id.nolike_txt);

        // The network is checked only once, at construction. Without it the count text starts
        // hidden, and only a later successful like response sets its visibility again.
        if (!NetworkUtils.isNetworkAvailable(this.adapter.activity)) {
            likeNum.setVisibility(View.GONE);
        }
        initAnimations();
    }

    /**
     * Reads adapter.articleLike to set the icon, the text color and the selected state: liked
     * gives the filled icon and highlight color, otherwise the plain icon. A count of 0, or no
     * articleLike at all, shows the like label instead of a number; other counts go through
     * NumberFormatUtils2.formatCount.
     */
    private void updateLikeState() {
        if (adapter.articleLike != null) {
            if (adapter.articleLike.hasLiked) {
                likeImage.setImageResource(R.drawable.read_like_ic02);
                NightViewUtils.applyTextColor(likeNum, R.color.read_comment_like_text_2_has_do_like);
                likeLayout.setSelected(true);
            } else {
                likeImage.setImageResource(R.drawable.read_like_ic01);
                NightViewUtils.applyTextColor(likeNum, R.color.read_recommon_vedio_title);
                likeLayout.setSelected(false);
            }
            if (adapter.articleLike.likeCount == 0) {
                likeNum.setText(R.string.like);
            } else {
                likeNum.setText(NumberFormatUtils2.formatCount(adapter.articleLike.likeCount));
            }
        } else {
            likeNum.setText(R.string.like);
        }
    }

    protected void bindLikeOrNolike(HeaderItem item, final int position){
        // State is redrawn from the adapter on every bind, so a recycled holder does not keep
        // icons from an earlier bind.
        updateLikeState();
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("39", "58");
                // The request runs only when the network is available, but the onLikeClick call
                // below runs either way, so the callback sees every click.
                if (NetworkUtils.isNetworkAvailable(LikeOrNolikeHolder.this.adapter.activity)) {
                    CommentRequestManager.getInstance().likeComment(adapter.article.getDocId(), adapter.article.getTitle(), adapter.article.getUrl(), adapter.article.appendix,new ResponseCallback<Integer>(){
                        @Override
                        public void onResponse(HttpResponse2<Integer> httpResponse) {
                            // On success the body is the new count, and a count of 0 hides the
                            // number. articleLike is updated in place only if it exists, then
                            // passed back through setArticleLike, which receives null when there
                            // was none.
                            if(httpResponse.isSuccess()){
                                int count = httpResponse.getBody();
                                likeNum.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                                likeNum.setText(NumberFormatUtils2.formatCount(count));

                                if (adapter.articleLike != null) {
                                    adapter.articleLike.hasLiked = true;
                                    adapter.articleLike.likeCount = count;
                                }
                                adapter.setArticleLike(adapter.articleLike);
                            }
                        }
                    });
                }
                adapter.readCallback.onLikeClick(likeLayout);
            }
        });
        // Besides the click listener, touches also reach readCallback.onLikeClick, with the
        // touched view, through ScatterTouchListener's schedule hook.
        likeLayout.setOnTouchListener(new ScatterTouchListener() {
            @Override
            public void schedule(View view) {
                adapter.readCallback.onLikeClick(view);
            }
        });

        noLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("39", "59");
                // When the article has reasons to pick from, a dialog collects the choice. With
                // none, onNoLikeSelected gets -1 straight away.
                if (ListUtils2.isNotEmpty(adapter.article.getUnlikeList())) {
                    final WeixinPageNoLikeDialog dialog = new WeixinPageNoLikeDialog(adapter.activity, adapter.article);
                    dialog.setOnDialogDismissListener(new WeixinPageNoLikeDialog.DismissListener() {

                        @Override
                        public void onDismiss(int result) {

                            // Any result other than -2 resets the dislike button to its unselected
                            // style and passes the result on. A result of -2 leaves both the view
                            // and the callback untouched.
                            if (result != -2) {
                                noLikeImage.setImageResource(R.drawable.read_ic_dislike);
                                NightViewUtils.applyTextColor(noLikeText, R.color.read_comment_like_2_text);
                                noLikeLayout.setSelected(false);
                                adapter.readCallback.onNoLikeSelected(result);
                            }
                        }
                    });
                    dialog.setOnDialogReportListener(new WeixinPageNoLikeDialog.ReportListener() {
                        @Override
                        public void onReport() {
                            // The dialog is cancelled before onNoLikeReport, so the report flow
                            // starts with the dialog closed.
                            dialog.cancelNoLikeDialog();
                            adapter.readCallback.onNoLikeReport();
                        }
                    });
                    dialog.show();
                } else {
                    adapter.readCallback.onNoLikeSelected(-1);
                }

            }
        });
    }



    /**
     * Builds both animations on the adapter each time a holder is made, replacing any earlier
     * pair, so their listeners point at the newest holder's views. The first scales the icon from
     * full size to 0 around its center in 200 ms at a linear rate. When it ends, it swaps in the
     * liked icon and color, marks the layout selected and starts the second, which scales from 0
     * to 1 in 300 ms with an overshoot and ends with a FloatTipPopup over the icon.
     */
    private void initAnimations() {
        adapter.likeAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        adapter.likeAnimation.setInterpolator(new LinearInterpolator());
        adapter.likeAnimation.setDuration(200);
        adapter.secondAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        adapter.secondAnimation.setInterpolator(new OvershootInterpolator());
        adapter.secondAnimation.setDuration(300);
        adapter.likeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                likeImage.setImageResource(R.drawable.read_like_ic02);
                NightViewUtils.applyTextColor(likeNum, R.color.read_comment_like_text_2_has_do_like);
                likeImage.startAnimation(adapter.secondAnimation);
                likeLayout.setSelected(true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        adapter.secondAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                new FloatTipPopup().show(likeImage);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}

/*
 * Renders the footer row of the comment list, switching between loading, empty, all-loaded, hidden
 * and comment-count views according to the FooterItem's footerState. The constructor looks up the
 * views, dims the Lottie progress at half opacity in night mode and starts with the progress
 * hidden. bindState picks the view state and sets a click listener: an empty footer asks the
 * adapter's action listener for more, and a comment-count footer opens NovelCommentListActivity.
 * The comment-count state builds a CommentNumController that fills commentNumText with the
 * article's comment number and registers for events.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.comment.NovelCommentListActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.controller.CommentNumController;

public class LoadingMoreHolder extends ViewHolder {
    private LinearLayout loadMoreLayout;
    private LinearLayout commentNumContainer;
    private TextView commentNumText;
    private LottieAnimationView loadingProgress;
    private TextView loadingMoreText;
    AbsCommentAdapter adapter;

    /**
     * Set only by showCommentNum; each bind in state 11 creates a new controller in its place.
     */
    private CommentNumController controller;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindState((AbsCommentAdapter.FooterItem) item, position);
    }

    public LoadingMoreHolder(AbsCommentAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        loadMoreLayout = (LinearLayout) itemView.findViewById(R.id.ll_load_more);
        commentNumContainer = (LinearLayout) itemView.findViewById(R.id.ll_comment_num_container);
        commentNumText = (TextView) itemView.findViewById(R.id.commentNumTv);

        loadingMoreText = (TextView) itemView.findViewById(R.id.tv_loading_more);
        loadingProgress = (LottieAnimationView) itemView.findViewById(R.id.pb_loading);
        // The null check guards only this step; the line below hides loadingProgress without a
        // check.
        if (null != loadingProgress && NightModeHelper.isNightModeOn()) {
            loadingProgress.setAlpha(0.5f);
        }
        loadingMoreText.setText(itemView.getContext().getString(R.string.loading_more));
        loadingProgress.setVisibility(View.GONE);
    }

    protected void bindState(final AbsCommentAdapter.FooterItem item, int position) {

        // States 1, 2, 3 and 11 have their own views, and any other value, including 0, falls to
        // the loading spinner.
        switch (item.footerState) {
            case 1:
                showEmpty();
                break;

            case 2:
                showLoadAll();
                break;

            case 3:
                hideLoading();
                break;

            case 11:
                showCommentNum();
                break;

            default:
                showLoading();
                break;
        }

        // The listener is set for every state, but a tap does something only in state 1 or 11.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In state 1 a tap asks for more comments; without an action listener nothing
                // happens.
                if (item.footerState == 1) {
                    if (adapter.getActionListener() != null) {
                        adapter.getActionListener().onMore();
                    }
                } else if (item.footerState == 11) {
                    // As with the novel header, type 3 articles log one pair and all other types
                    // log another.
                    if (3 == adapter.article.type) {
                        DataSend.sendLogPair("49", "28");
                    } else {
                        DataSend.sendLogPair("49", "36");
                    }
                    NovelCommentListActivity.gotoAct(adapter.article, adapter.activity, adapter.article.getCommentParams());
                }
            }
        });
    }

    private void showLoading() {
        commentNumContainer.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        // Sets the text again because showEmpty and showLoadAll may have replaced it on this
        // recycled view.
        loadingMoreText.setText(itemView.getContext().getString(R.string.loading_more));
        loadingMoreText.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        commentNumContainer.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadingMoreText.setText(R.string.weixin_news_refresh_empty);
        loadingMoreText.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    private void showLoadAll() {
        commentNumContainer.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadingMoreText.setText(R.string.comment_load_all);
        loadingMoreText.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Keeps the load-more layout in place but hides both its text and its spinner, leaving an
     * empty footer area.
     */
    private void hideLoading() {
        commentNumContainer.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadingMoreText.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Logs the show event on every bind in this state, then swaps the load-more layout for the
     * count container.
     */
    private void showCommentNum() {
        if (3 == adapter.article.type) {
            DataSend.sendLogPair("49", "27");
        } else {
            DataSend.sendLogPair("49", "35");
        }
        loadMoreLayout.setVisibility(View.GONE);
        commentNumContainer.setVisibility(View.VISIBLE);
        controller = new CommentNumController(adapter.activity, commentNumText, null, adapter.article);
        // The listener ignores count changes; the controller writes the number into commentNumText
        // itself.
        controller.setListener(new CommentNumController.CountChangeListener() {

            @Override
            public void onCountChanged(int count) {
            }
        });
        controller.loadCommentNumber();
        controller.registerEvents();
    }
}

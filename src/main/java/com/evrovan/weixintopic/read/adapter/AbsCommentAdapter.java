/*
 * Keeps a comment list's rows and updates its footer row, leaving the row list and click handling
 * to subclasses, which supply the list through getItems(). Each row is an AdapterItem whose
 * getType() value is also its RecyclerView view type. FooterItem reports -13, and both header
 * kinds report -2. The footer helpers search for the footer by type on every call, so they still
 * work after rows are inserted or removed. They change nothing until the subclass has built a list
 * that holds a FooterItem.
 */
package com.evrovan.weixintopic.read.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.comment.helper.FeedFaceHelper;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ListUtils2;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class AbsCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public BaseActivity activity;
    public FeedFaceHelper commentHelper = new FeedFaceHelper(SogouApplication.getInstance());
    /**
     * SimpleDateFormat keeps internal state and is not thread-safe, so these shared instances
     * should only be used from one thread, such as the main thread while binding.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public NewsEntity article;

    protected AbsCommentAdapter() {
    }

    /**
     * The show* methods only pick a footerState code: idle 0, loading 1, error 2, end 3, no
     * network 11.
     */
    public void showFooterError() {
        setFooterState(2);
    }

    public void showFooterLoading() {
        setFooterState(1);
    }

    public void showFooterEnd() {
        setFooterState(3);
    }

    public void showFooterIdle() {
        setFooterState(0);
    }

    public void showFooterNoNetwork() {
        setFooterState(11);
    }

    /**
     * Changes only the last row of type -13 and redraws just that row. With no footer, the call
     * only logs the requested state and leaves the list as it is.
     */
    private void setFooterState(int state) {
        int position = findFooterPosition();
        if (position != -1) {
            // The cast relies on every row of type -13 being a FooterItem.
            AbsCommentAdapter.FooterItem footerItem = (AbsCommentAdapter.FooterItem) getItems().get(position);
            if (footerItem != null) {
                footerItem.footerState = state;
                notifyItemChanged(position);
            }
        } else {
            Log.d("AbsCommentAdapter", "setFooterState() called with: state = [" + state + "]");
        }
    }

    /**
     * After removal, the show* calls only log until a new FooterItem is added.
     */
    public void removeFooter() {
        int position = findFooterPosition();
        if (position != -1) {
            getItems().remove(position);
            notifyItemRemoved(position);
        }
    }

    private int findFooterPosition() {
        return findPositionByType(-13);
    }

    /**
     * Scans from the end because the footer sits last, so in that layout it is found on the first
     * step. Returns -1 for an empty list or when no row matches.
     */
    private int findPositionByType(int typeFooter) {
        if (ListUtils2.isEmpty(getItems())) {
            return -1;
        }
        for (int i = getItems().size() - 1; i >= 0; i--) {
            AdapterItem adapterItem = getItems().get(i);
            if (adapterItem.getType() == typeFooter) {
                return i;
            }
        }
        return -1;
    }

    public AbsCommentAdapter.FooterItem getFooterItem() {
        int position = findFooterPosition();
        return position > -1 ? (AbsCommentAdapter.FooterItem) getItems().get(position) : null;
    }

    public abstract void onCommentClick(CommentEntity commentEntity, int position);

    public abstract CommentActionListener getActionListener();

    public abstract void onCommentTextClick(CollapsibleTextView commentText, CommentEntity commentEntity, int position);

    /**
     * activity must already be set by the subclass, or this call fails.
     */
    public ColorDrawable getBottomBackgroundDrawable() {
        return new ColorDrawable(activity.getResources().getColor(R.color.bottom_background));
    }

    public void openCommentPage(NewsEntity article) {
        ArticleRouter.openArticleDefault(activity, article, 13);
    }

    /**
     * Carries no data; it differs from the other rows only by its type, -3.
     */
    public class TailItem extends AbsCommentAdapter.AdapterItem {

        @Override
        public int getType() {
            return -3;
        }
    }

    // 底部
    public class FooterItem extends AbsCommentAdapter.AdapterItem {
        public int footerState;

        public FooterItem() {
            this.footerState = 0;
        }

        public FooterItem(int footerState) {
            this.footerState = footerState;
        }

        @Override
        public int getType() {
            return -13;
        }
    }

    public class PlaceholderItem extends AbsCommentAdapter.AdapterItem {

        @Override
        public int getType() {
            return -15;
        }
    }

    /**
     * HeaderItem and DetailHeaderItem both report -2, so the view type alone does not tell them
     * apart.
     */
    public class HeaderItem extends AbsCommentAdapter.AdapterItem {
        public final String title;

        HeaderItem(String title) {
            this.title = title;
        }

        @Override
        public int getType() {
            return -2;
        }
    }

    /**
     * The value from getType() is used directly as the RecyclerView view type and as the key for
     * the footer lookup.
     */
    public static abstract class AdapterItem {
        public abstract int getType();
    }

    public class DetailHeaderItem extends AbsCommentAdapter.AdapterItem {

        public final CommentEntity comment;
        public final String title;
        public final int position;

        DetailHeaderItem(CommentEntity comment, String title, int position) {
            this.comment = comment;
            this.title = title;
            this.position = position;
        }

        @Override
        public int getType() {
            return -2;
        }

    }

    public interface CommentActionListener {
        void onItemAction(int action, CommentEntity entity, int position);

        void onMore();
    }

    /**
     * Must return the live list, not a copy: removeFooter and setFooterState index into it and
     * change it directly.
     */
    public abstract List<AbsCommentAdapter.AdapterItem> getItems();
}

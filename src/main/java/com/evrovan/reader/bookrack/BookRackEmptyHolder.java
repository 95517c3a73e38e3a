/*
 * Fills the empty-shelf list row. It sizes the row to the screen space left after the fixed bars,
 * wires three shortcut buttons and a close button to this holder's onClick, and fills a row of
 * recommended books once. initView must run before any click, because it sets the listeners and
 * the recommend layout fields that loadRecommendBooks and hideRecommendLayout use. Each shortcut
 * click and each recommend show, close or book tap sends a log pair. Recommend shows and taps also
 * go to the pingback sender with the book's position.
 */
package com.evrovan.reader.bookrack;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.adapter.BookRackListViewAdapter;
import com.evrovan.reader.utils.BookRackUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;

public class BookRackEmptyHolder extends BookRackBaseHolder {

    /**
     * Taken from the item view in the constructor; every cast to BookRackActivity below needs it
     * to be that activity.
     */
    private Context mContext;
    private LinearLayout mRecommendLayout;
    private LinearLayout mRecommendListLayout;
    private View mRecommendClose;

    public BookRackEmptyHolder(View itemView, BookRackListViewAdapter adapter) {
        super(itemView, adapter);
        mContext = itemView.getContext();
    }

    @Override
    public void initView() {
        Resources resources = mContext.getResources();
        // Screen height minus the exchange strip, title bar, bottom tab and status bar, then 15
        // more pixels. For example, a 1920 px screen with those parts summing to 600 px gives 1920
        // - 600 - 15 = 1305.
        int height = (int) (ScreenUtils.getScreenHeight() - (resources.getDimension(R.dimen.book_rack_exchange_height)
                + resources.getDimension(R.dimen.titlebar_height) + resources.getDimension(R.dimen.book_rack_bottom_tab_height)
                + ScreenUtils.getStatusBarHeight(mContext)) - 15);

        //是否显示banner, 重新计算高度
        if (((BookRackActivity) mContext).isShowBanner()) {
            // When the banner is shown its height is taken off too, so a 300 px banner turns 1305
            // into 1005.
            height = (int) (height - resources.getDimension(R.dimen.book_rack_banner_height));
        }

        // AbsListView params because the row sits in a list; the fixed height makes the empty
        // state fill the area left below the bars.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);

        itemView.setLayoutParams(params);
        itemView.findViewById(R.id.empty_bookrack_addbook).setOnClickListener(this);
        itemView.findViewById(R.id.empty_bookrack_free).setOnClickListener(this);
        itemView.findViewById(R.id.empty_bookrack_local_novel).setOnClickListener(this);

        mRecommendLayout = (LinearLayout) itemView.findViewById(R.id.bookrack_recommend_layout);
        mRecommendListLayout = (LinearLayout) itemView.findViewById(R.id.bookrack_recommend_list_layout);
        mRecommendClose = itemView.findViewById(R.id.bookrack_recommend_close);
        mRecommendClose.setOnClickListener(this);

        // Logged on every initView, before it is known whether the recommend row will show.
        DataSend.sendLogPair("46", "93");
        loadRecommendBooks();
    }

    @Override
    public void bindView(NovelItem mData) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_bookrack_addbook:
                DataSend.sendLogPair("46", "94");
                ((BookRackActivity) mContext).goBookStore(2);
                break;
            case R.id.empty_bookrack_free:
                //点击免费图书
                DataSend.sendLogPair("46", "95");
                NovelWebViewActivity.startNovelWebViewActivity(mContext,
                        " http://books.example/api/aps/searchapp/free?gender=0&gf=e-d-pother-i", 0);
                break;
            case R.id.empty_bookrack_local_novel:
                BookRackUtils.openLocalBookScan(mContext);
                DataSend.sendLogPair("46", "96");
                break;
            case R.id.bookrack_recommend_close:
                closeRecommendLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Adds recommend views only when the day-change check passes, the list row is still empty and
     * the manager returns at least three books; every other path except the null-layout return
     * hides the recommend block. A full run adds one child view and one ActionItem per book,
     * numbered from 0 in list order. It then sends the show logs and all pingbacks in one call
     * tagged "1_1".
     */
    private void loadRecommendBooks() {
        if (mRecommendListLayout == null) {
            return;
        }

        if (!BookRackUtils.isDayChanged()) {
            hideRecommendLayout();
            return;
        }

        // 只加载一次
        if (mRecommendListLayout.getChildCount() > 0) {
            // A non-empty row means an earlier initView already filled it, so a second call adds
            // no duplicates.
            return;
        }

        try {
            ArrayList<NovelInfoDataManager.RecommendBookItem> list = NovelInfoDataManager.getInstance().getRecommendBooks();
            ArrayList<ActionItem> pingbacks = new ArrayList<ActionItem>();
            // A null list or fewer than three books, for example a list of two, hides the block
            // instead of showing a partial row.
            if (list == null || list.size() < 3) {
                hideRecommendLayout();
                return;
            }

            int position = 0;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (NovelInfoDataManager.RecommendBookItem item : list) {
                mRecommendListLayout.addView(createRecommendBookItem(item, inflater, position));
                pingbacks.add(new ActionItem(item.title, item.appendix, position));
                position++;
            }
            DataSend.sendLogPair("46", "37");
            UmengStat.onEvent("book_shelf_recommend_show");
            ServiceLocator.getPingbackSender().sendActions(mContext, pingbacks, "1_1");
        } catch (Exception e) {
            hideRecommendLayout();
            e.printStackTrace();
        }
    }

    private void hideRecommendLayout() {
        // INVISIBLE rather than GONE, so the block still takes its space in the layout.
        mRecommendLayout.setVisibility(View.INVISIBLE);
    }

    private void closeRecommendLayout() {
        DataSend.sendLogPair("46", "38");
        UmengStat.onEvent("book_shelf_recommend_close_click");
        hideRecommendLayout();
        // Stores the close time in epoch milliseconds, after the block is hidden.
        SogouPrefs.getInstance().setBookrackRecommendCloseTime(System.currentTimeMillis());
    }

    private View createRecommendBookItem(final NovelInfoDataManager.RecommendBookItem item, LayoutInflater inflater, final int index) {
        // Inflated without a parent, so the layout params are set by hand next; weight 1 gives
        // each book an equal share of the parent's free space.
        View view = inflater.inflate(R.layout.layout_bookrack_recbook_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        RecyclingImageView cover = (RecyclingImageView) view
                .findViewById(R.id.iv_card_novel_item_book_cover);
        if (!TextUtils.isEmpty(item.icon_url)) {
            ImageCache.create(item.icon_url)
                    .into(cover);
        } else {
            // With no icon URL the cover is reset instead of loaded.
            ImageCache.reset(cover);
        }

        TextView tvName = (TextView) view.findViewById(R.id.tv_card_novel_item_book_name);
        tvName.setText(item.title);

        // item and index are final, so this listener keeps the book it was built for; a tap opens
        // that book's URL and sends one pingback tagged "2_1".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("46", "39");
                UmengStat.onEvent("book_shelf_recommend_book_click");
                NovelWebViewActivity.startNovelWebViewActivity(mContext, item.url, 0);
                ServiceLocator.getPingbackSender().sendAction(mContext, new ActionItem(item.title, item.appendix, index), "2_1");
            }
        });

        return view;
    }
}

/*
 * A bookrack panel listing recommended books, filled once while the view is constructed.
 * loadRecommendBooks hides the panel if it was closed earlier the same calendar day, if fewer than
 * three recommendations are available, or if loading throws. Otherwise every item becomes a
 * tappable row that opens the book's URL. Closing the panel stores the current time in prefs, and
 * checkRecommendDataInterval compares against that time on later constructions.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RecommandBookListView extends RelativeLayout {

    private Context mContext;
    private LinearLayout mRecommendLayout;
    private LinearLayout mRecommendListLayout;
    private View mCloseView;

    public RecommandBookListView(Context context) {
        super(context);
        mContext = context;
        initUI(mContext);
    }

    public RecommandBookListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI(mContext);
    }

    public RecommandBookListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initUI(mContext);
    }

    private void initUI(Context context) {
        View.inflate(context, R.layout.layout_recommand_booklist, this);
        mContext = context;
        mRecommendLayout = (LinearLayout) findViewById(R.id.bookrack_recommend_layout);
        mRecommendListLayout = (LinearLayout) findViewById(R.id.bookrack_recommend_list_layout);
        mCloseView = findViewById(R.id.bookrack_recommend_close);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRecommendLayout();
            }
        });
        loadRecommendBooks();
    }

    public void hideCloseView() {
        mCloseView.setVisibility(GONE);
    }

    private void loadRecommendBooks() {

        if (!checkRecommendDataInterval()) {
            hideRecommendLayout();
            return;
        }

        // Rows are only added to an empty list, so a repeated call does not duplicate them.
        if (mRecommendListLayout.getChildCount() <= 0) {

            try {
                ArrayList<NovelInfoDataManager.RecommendBookItem> recommendBooks = NovelInfoDataManager.getInstance().getRecommendBooks();

                // At least three items are required before anything is shown; when the list
                // qualifies, every item is added, not just three.
                if (recommendBooks != null && recommendBooks.size() >= 3) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);

                    for (final NovelInfoDataManager.RecommendBookItem bookItem : recommendBooks) {
                        mRecommendListLayout.addView(createRecommendBookItem(bookItem, inflater));
                    }

                } else {
                    hideRecommendLayout();
                }
            } catch (Exception e) {
                // Any exception while fetching or building rows hides the whole panel instead of
                // showing a partial list.
                hideRecommendLayout();
                e.printStackTrace();
            }
        }

    }

    /**
     * A later year always passes. Within the same year, the day-of-year difference must be at
     * least 1. For example, a close on day 100 hides the panel for the rest of day 100 and shows
     * it again from day 101.
     */
    private boolean checkRecommendDataInterval() {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        now.setTimeInMillis(System.currentTimeMillis());

        Calendar pre = Calendar.getInstance(Locale.CHINA);
        pre.setTimeInMillis(SogouPrefs.getInstance().getBookrackRecommendCloseTime());

        int yearNow = now.get(Calendar.YEAR);
        int yearPre = pre.get(Calendar.YEAR);
        int dayNow = now.get(Calendar.DAY_OF_YEAR);
        int dayPre = pre.get(Calendar.DAY_OF_YEAR);

        return (yearNow > yearPre) || ((dayNow - dayPre) >= 1);
    }

    public void hideRecommendLayout() {
        mRecommendLayout.setVisibility(GONE);
    }

    /**
     * Storing the close time makes checkRecommendDataInterval hide the panel for the rest of that
     * calendar day.
     */
    private void closeRecommendLayout() {
        hideRecommendLayout();

        SogouPrefs.getInstance().setBookrackRecommendCloseTime(System.currentTimeMillis());
    }

    private View createRecommendBookItem(final NovelInfoDataManager.RecommendBookItem bookItem, LayoutInflater inflater) {
        // Inflated without a parent, so layout params are set by hand; each row gets weight 1.
        View bookItemView = inflater.inflate(R.layout.layout_bookrack_recbook_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        bookItemView.setLayoutParams(lp);

        // bookcover
        RecyclingImageView bookCover = (RecyclingImageView) bookItemView.findViewById(R.id.iv_card_novel_item_book_cover);
        // An empty icon URL resets the image view rather than loading.
        if (!TextUtils.isEmpty(bookItem.icon_url))
            ImageCache.create(bookItem.icon_url).into(bookCover);
        else
            ImageCache.reset(bookCover);

        // bookname
        TextView bookName = (TextView) bookItemView.findViewById(R.id.tv_card_novel_item_book_name);
        bookName.setText(bookItem.title);

        bookItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured as final, so each row opens its own book's URL.
                NovelWebViewActivity.startNovelWebViewActivity(mContext, bookItem.url, 0);
            }
        });

        return bookItemView;
    }
}

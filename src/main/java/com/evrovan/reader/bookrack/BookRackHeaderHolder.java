/*
 * Drives the shelf header row. initView builds a banner controller over the NovelBanner view and
 * shows or hides the reading-length exchange view by a manager flag. Each bindView then refreshes
 * both. The controller is exposed through getNovelBannerManager, which returns null until initView
 * has run.
 */
package com.evrovan.reader.bookrack;

import android.view.View;

import com.evrovan.app.SogouApplication;
import com.evrovan.credit.task.ReadLengthInfo;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.adapter.BookRackListViewAdapter;
import com.evrovan.reader.utils.BookRackUtils;
import com.evrovan.reader.utils.NovelBannerController;
import com.evrovan.reader.view.NovelBanner;
import com.evrovan.reader.view.NovelExchangeReadLengthView;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.webview.R;

public class BookRackHeaderHolder extends BookRackBaseHolder {

    private static final String TAG = "BookRackHeaderHolder";

    private NovelBannerController mNovelBannerManager;
    private NovelExchangeReadLengthView mNovelExchangeReadLengthView;

    public BookRackHeaderHolder(View itemView, BookRackListViewAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        NovelBanner novelBanner = (NovelBanner) itemView.findViewById(R.id.novel_banner);
        // The same NovelBanner is passed as both view arguments, marked as coming from the book
        // rack.
        mNovelBannerManager = new NovelBannerController(novelBanner, novelBanner, NovelInfoDataManager.NovelBannerItem.FROM_BOOKRACK);
        mNovelExchangeReadLengthView = (NovelExchangeReadLengthView) itemView.findViewById(R.id.novel_exchange);
        if (NovelInfoDataManager.isReadingLengthEnabled()) {
            mNovelExchangeReadLengthView.setVisibility(View.VISIBLE);
        } else {
            mNovelExchangeReadLengthView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindView(NovelItem mData) {
        // Started with the application context on every bind; the callback implements only onSucc,
        // which redraws the exchange view with the fetched info.
        BookRackUtils.fetchReadLengthInfo(SogouApplication.getInstance(), new BookRackActivity.ReadLengthCallback() {

            @Override
            public void onSucc(ReadLengthInfo readLengthInfo) {
                if (mNovelExchangeReadLengthView != null) {
                    mNovelExchangeReadLengthView.drawItemView(readLengthInfo);
                }
            }
        });
        // Refreshed on each bind, after the read-length fetch has been started.
        mNovelBannerManager.refreshBanner();
    }

    @Override
    public void onClick(View v) {
        // nothing
    }

    public NovelBannerController getNovelBannerManager() {
        return mNovelBannerManager;
    }
}

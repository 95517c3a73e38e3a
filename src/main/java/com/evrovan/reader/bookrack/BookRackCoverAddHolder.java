/*
 * Backs the bookshelf cell for adding a book. It binds no item data; a tap logs two events and
 * asks the hosting BookRackActivity to show its add dialog.
 */
package com.evrovan.reader.bookrack;

import android.annotation.SuppressLint;
import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.adapter.BookRackListViewAdapter;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.DebugLog;

public class BookRackCoverAddHolder extends BookRackBaseHolder {

    public BookRackCoverAddHolder(View itemView, BookRackListViewAdapter adapter) {
        super(itemView, adapter);
    }

    /**
     * Nothing to bind, because this cell's content does not depend on any NovelItem.
     */
    @Override
    public void bindView(NovelItem item) {

    }

    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        itemView.setOnClickListener(this);
    }

    /**
     * Casts the view's context to BookRackActivity, so this holder must be inflated within that
     * activity.
     */
    @Override
    public void onClick(View v) {
        DebugLog.log("add book");
        DataSend.sendLogPair("46", "4");
        UmengStat.onEvent("book_bookcase_add");
        ((BookRackActivity) itemView.getContext()).showAddDialog();
        DebugLog.log("add book complete");
    }
}

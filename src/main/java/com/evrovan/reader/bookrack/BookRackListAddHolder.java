/*
 * Shelf row with one add-book button; a tap logs it and asks the hosting BookRackActivity to show
 * its add dialog.
 */
package com.evrovan.reader.bookrack;

import android.annotation.SuppressLint;
import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.adapter.BookRackListViewAdapter;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.webview.R;

public class BookRackListAddHolder extends BookRackBaseHolder {

    private View buttonAddBook;

    public BookRackListAddHolder(View itemView, BookRackListViewAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindView(NovelItem mData) {
        // empty
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView() {
        buttonAddBook = itemView.findViewById(R.id.fl_button_addbook);
        buttonAddBook.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The item view's context must be a BookRackActivity, or the cast below throws
        // ClassCastException.
        DataSend.sendLogPair("46", "4");
        UmengStat.onEvent("book_bookcase_add");
        ((BookRackActivity) itemView.getContext()).showAddDialog();
    }
}

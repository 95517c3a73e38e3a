package com.evrovan.reader.bookrack;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.search.card.item.NovelItem;

/**
 * Base of the bookrack cells (header, book in list or cover mode, add cell, empty shelf). The
 * adapter builds the views once through dispatchInitView and binds each book through
 * dispatchBindView; index is the book's place among the shelf's books.
 */
public abstract class BookRackBaseHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    protected RecyclerView.Adapter mAdapter;
    private int index;

    public BookRackBaseHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.mAdapter = adapter;
    }

    public abstract void initView();

    public abstract void bindView(NovelItem item);

    public void dispatchInitView() {
        initView();
    }

    public void dispatchBindView(NovelItem item) {
        bindView(item);
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Shows or clears the pressed shade of a book cell; cells without a book have none.
     */
    public void showShadow(boolean show) {
    }

    /**
     * Only book cells react to a long press.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}

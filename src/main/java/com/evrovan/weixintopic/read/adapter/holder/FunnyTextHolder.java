/*
 * Binds a text-only feed item: after FunnyHolder's shared binding it hides the normal title and
 * shows the entity's content in noImageTitle instead.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.annotation.SuppressLint;
import android.view.View;

import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;

/**
 * 无图涂鸦墙holder
 */

public class FunnyTextHolder extends FunnyHolder {


    public FunnyTextHolder(View itemView, NewsAdapter adapter, int funnyItemPosition) {
        super(itemView, adapter, funnyItemPosition);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(final NewsEntity newsEntity, int position) {
        super.bindView(newsEntity, position);
        title.setVisibility(View.GONE);
        noImageTitle.setVisibility(View.VISIBLE);
        noImageTitle.setText(newsEntity.content);
    }


}

package com.evrovan.weixintopic.read.adapter.holder;

import android.view.View;

import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;

/**
 * The placeholder row (type 49) that opens the block of pinned articles; it shows nothing of its
 * own, the block's end is marked by TopLineHolder.
 */
public class TopPlaceHolder extends Holder {

    public TopPlaceHolder(View convertView, NewsAdapter adapter) {
        super(convertView, adapter, 49);
    }

    @Override
    public void bindView(NewsEntity entity, int position) {

    }
}

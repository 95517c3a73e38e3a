/*
 * Holder for item type 48 whose bindView fills nothing, so the row shows only its layout.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.View;

import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class TopLineHolder extends Holder{


    public TopLineHolder(View convertView, NewsAdapter adapter) {
        super(convertView, adapter, 48);
    }

    @Override
    public void bindView(NewsEntity entity, int position) {

    }
}

/*
 * Shows a feed row with one large image for layout type 20; tapping the image logs a click and
 * opens the entity's URL through gotoActivity. bindView runs the base binding first, then stores
 * the entity, logs an impression and loads the first image.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class InterestBigImgHolder extends Holder implements View.OnClickListener {

    private final NewsAdapter newsAdapter;

    private RecyclingImageView iv;
    /**
     * This class's own entity field, separate from Holder's, which bindView sets and onClick
     * reads.
     */
    private NewsEntity entity;

    public InterestBigImgHolder(final View view, NewsAdapter adapter) {
        super(view, adapter, 20);
        this.newsAdapter = adapter;
        initView(view);
    }

    private void initView(View view) {
        iv = (RecyclingImageView) view.findViewById(R.id.iv);
        iv.setOnClickListener(this);
    }

    @Override
    public void bindView(final NewsEntity entity, int position) {
        super.bindView(entity, position);

        this.entity = entity;
        DataSend.sendLogPair("39", "234");
        // imageList must have at least one entry; otherwise get(0) throws, and dispatchBindView
        // reports the error.
        ImageCache.create(entity.imageList.get(0)).placeholder(newsAdapter.getPlaceholderColor()).into(iv);
    }

    public static Holder buildHolder(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        View convertView = inflater.inflate(R.layout.adapter_news_interest_big_img, parent, false);
        return new InterestBigImgHolder(convertView, adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                final String url = entity.getUrl();
                DataSend.sendLogPair("39", "235");
                WeixinHeadlineReadSecondActivity.gotoActivity(newsAdapter.getContext(), url);
                break;
        }
    }
}

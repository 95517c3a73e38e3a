/*
 * Binds a full-text news row whose layout data-binds both the entity and this holder, with an
 * EmojiVoteHelper driving the vote area. bindView sets the entity, starts preloading emoji images
 * and installs the adapter's item click listeners. onTextClick forwards a text tap to the
 * adapter's listener.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.NewsFullTextItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class FullTextHolder extends Holder {

    private final NewsFullTextItemBinding binding;

    private EmojiVoteHelper textHelper;

    private FullTextHolder(NewsFullTextItemBinding binding, NewsAdapter adapter) {
        super(binding.getRoot(), adapter, 26);

        this.binding = binding;

        textHelper = new EmojiVoteHelper(adapter.getContext(), this.binding.voteItemBinding);
        // The vote sub-layout gets the same helper instance that bindView later uses for emoji
        // preloading.
        this.binding.voteItemBinding.setVoteHelper(textHelper);

        // Exposes this holder to the layout's binding variables, where onTextClick can be
        // referenced.
        this.binding.setFullTextHolder(this);

    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        NewsFullTextItemBinding binding = DataBindingUtil.inflate(
                inflater,
                R.layout.adapter_news_full_text_item,
                parent,
                false
        );
        return new FullTextHolder(binding, adapter);
    }

    @Override
    public void bindView(NewsEntity item, int position) {
        super.bindView(item, position);
        DataSend.sendLogPair("38","294");
        // executePendingBindings is not called here, so the entity's values reach the views on the
        // next frame rather than at once.
        this.binding.setNewsEntity(item);
        textHelper.preloadEmojiImages(item);

        adapter.setItemClickListeners(binding.getRoot(), item, position);
    }

    public void onTextClick(View v,NewsEntity entity){
        if (adapter.listener != null) {
            // Always reports position 0 rather than the row's adapter position; nothing happens
            // when no listener is set.
            adapter.listener.onItemPositionClicked(entity, 0);
        }
    }
}

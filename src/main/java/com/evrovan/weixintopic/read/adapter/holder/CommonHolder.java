/*
 * Binds a plain title-only news row: the title text and its styling, search words, auxiliary info
 * and click listeners. It also handles payload-driven partial refreshes, which re-theme the title
 * and rebind only the auxiliary section.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;

import java.util.List;

public class CommonHolder extends Holder {

    public final TextView titleView;

    public CommonHolder(View convertView, NewsAdapter adapter, int type) {
        super(convertView, adapter, type);
        titleView = (TextView) convertView.findViewById(R.id.tv_title);

        initSearchWordsLayout();
        initAuxiliary();
    }

    @Override
    public void bindView(NewsEntity item, int position) {
        // The title and search words are set before the base bind; the click listeners are set
        // after it.
        titleView.setText(item.title);

        updateSearchLayout(item);

        if (item.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(titleView, item);
        } else {
            TextViewHelper.applyTagTheme(titleView, item);
        }

        updateAuxiliaryInfo(item, adapter.isChannelReadable());
        super.bindView(item, position);

        adapter.setItemClickListeners(convertView, item, position);
        // The title margin is adjusted only for items without notifyEnabled; for notifying items
        // it is left as it was.
        if (!item.notifyEnabled) {
            updateTitleMargin(item, titleView);
        }
    }

    @Override
    public void buildPartView(final NewsEntity item, List<Object> payloads) {
        // Works as in BigPicHolder: nothing happens for empty payloads, and the sub auxiliary
        // holder is used only in readable channels for non-media items.
        if (!payloads.isEmpty()) {
            if (item.extraCountJ == 1) {
                TextViewHelper.applyReadingTheme(titleView, item);
            } else {
                TextViewHelper.applyTagTheme(titleView, item);
            }

            if (adapter.isChannelReadable() && !item.isMediaOrCard() && subAuxiliaryHolder != null){
                subAuxiliaryHolder.bind(item);
                return;
            }

            commonAuxiliaryHolder.bind(item, this);
        }
    }
}

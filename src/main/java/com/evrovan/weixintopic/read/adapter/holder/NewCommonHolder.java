/*
 * Binds a feed item that shows only a title, optionally prefixed by a short colored source tag.
 * bindView runs the base binding first, then copies the entry's title and tag text into the title
 * and sourceTag fields. applyTagStyle reads those fields to build the styled text, and the tag
 * theme and click listeners are applied after it.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;

/**
 * 通用：一个彩色标签 + 标题
 */
public class NewCommonHolder extends Holder {
    public final TextView titleView;
    public final int tagMaxLength = 4;

    public String sourceTag;
    public String title;

    public NewCommonHolder(View item, NewsAdapter adapter) {
        super(item, adapter, 67);
        titleView = (TextView) item.findViewById(R.id.tv_topic_title);
    }

    @Override
    public void bindView(NewsEntity news, int position) {
        super.bindView(news, position);
        bindEntry(news, position);
    }

    public void applyTagStyle() {
        // With an empty title or an empty tag there is nothing to prefix, so the plain title is
        // shown and no styling is built.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(sourceTag)) {
            titleView.setText(title);
            return;
        }
        // For example, the tag "BREAKING" (8 chars) becomes "BREA". The field itself is
        // overwritten, so a repeated call sees the shortened tag.
        if (sourceTag.length() > tagMaxLength) {
            sourceTag = sourceTag.substring(0, tagMaxLength);
        }
        int startColor;
        int endColor;
        int stringColor;
        // Night and day differ in end and text colors; the start color has zero alpha in both.
        if (NightModeHelper.isNightModeOn()) {
            startColor = Color.parseColor("#00FFFFFF");
            endColor = Color.parseColor("#994800");
            stringColor = Color.parseColor("#663609");
        } else {
            startColor = Color.parseColor("#00FFFFFF");
            endColor = Color.parseColor("#FF7800");
            stringColor = Color.parseColor("#FFB874");
        }
        com.evrovan.utils.TextViewHelper.setStyledText(titleView, sourceTag, title, startColor, endColor,
                10, 17, 2, 1, stringColor);
    }

    ///////////////////  for binding view  /////////////////////
    private void bindEntry(NewsEntity news, int position) {
        title = news.title;
        sourceTag = news.tag.getText();
        // applyTagStyle reads the two fields assigned just above, so they must be set first.
        applyTagStyle();
        TextViewHelper.applyTagTheme(titleView, news);
        adapter.setItemClickListeners(convertView, entity, position);
    }
}

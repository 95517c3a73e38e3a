/*
 * Binds the text-only special-topic card: a title framed by icon spans, a reading or tag theme
 * chosen by extraCountJ, and a whole-card click that reports the item and its position. The
 * auxiliary and sub-auxiliary rows stay hidden whatever visibility is requested, and buildPartView
 * refreshes only the theme and auxiliary binding for payload updates.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.comment.helper.CenteredImageSpan;
import com.evrovan.weixintopic.read.entity.NewsEntity;

import java.util.List;

public class SpecialTopicNoPicHolder extends Holder {
    /**
     * Titles shorter than this get a trailing arrow icon.
     */
    public final int titleMaxLength;
    public String title;
    public final TextView titleView;

    public SpecialTopicNoPicHolder(View rootView, NewsAdapter adapter, int type) {
        super(rootView, adapter, type);
        titleMaxLength = 12;
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        initAuxiliary();
    }

    /**
     * title must be non-null. The hot icon covers the leading six-character placeholder. For a
     * short title the arrow icon covers the trailing one: "abc" becomes "[icon] abc [icon]", 17
     * characters, and the arrow span runs from 11 to 17, skipping the space at 10.
     */
    public void updateTitleSpans() {
        String textMessage = "[icon] " + title;
        // Length before the suffix is added; the arrow span starts one past it, after the
        // separating space.
        int length = textMessage.length();
        if (title.length() < titleMaxLength) {
            textMessage = textMessage + " [icon]";
        }
        SpannableString text = new SpannableString(textMessage);
        Drawable d;
        if (NightModeHelper.isNightModeOn()) {
            d = adapter.context.getResources().getDrawable(R.drawable.stopic_hoticon_night);
        } else {
            d = adapter.context.getResources().getDrawable(R.drawable.stopic_hoticon_day);
        }
        // The span measures the drawable by its bounds, so they are set to the intrinsic size to
        // draw it unscaled.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        text.setSpan(new CenteredImageSpan(d), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (title.length() < titleMaxLength) {
            int textLen = textMessage.length();
            if (NightModeHelper.isNightModeOn()) {
                d = adapter.context.getResources().getDrawable(R.drawable.stopic_aarow_ic_night);
            } else {
                d = adapter.context.getResources().getDrawable(R.drawable.stopic_aarow_ic_day);
            }
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            text.setSpan(new CenteredImageSpan(d), length + 1, textLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(text);
    }

    /**
     * Ignores the requested visibility and always hides the row, so this card never shows
     * auxiliary info.
     */
    @Override
    protected void setAuxiliaryVisibility(int visibility) {
        if (auxiliaryInfoContainer != null)
            auxiliaryInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Likewise always hides the sub-auxiliary bottom view, whatever value is passed.
     */
    @Override
    protected void setSubAuxiliaryVisibility(int visibility) {
        if (subAuxiliaryHolder != null && subAuxiliaryHolder.subBottomView != null)
            subAuxiliaryHolder.subBottomView.setVisibility(View.GONE);
    }

    @Override
    public void bindView(final NewsEntity item, final int position) {
        // The title spans, theme and auxiliary data are bound before super.bindView;
        // updateTitleMargin runs afterwards, and only when notifyEnabled is false.
        title = item.title;
        updateTitleSpans();
        if (item.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(titleView, item);
        } else {
            TextViewHelper.applyTagTheme(titleView, item);
        }
        updateAuxiliaryInfo(item, adapter.isChannelReadable());
        super.bindView(item, position);
        if (!item.notifyEnabled) {
            updateTitleMargin(item, titleView);
        }
        // The whole card reports clicks, not just the title.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsAdapter.NewsItemListener listener = adapter.listener;
                if (listener != null)
                    listener.onItemPositionClicked(item, position);
            }
        });
        reportShow();
    }

    private void reportShow() {
        DataSend.sendLogWithValue("38", "427", "0");
        UmengStat.onEvent("weixin_sptopic_show");
    }

    @Override
    public void buildPartView(NewsEntity item, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            if (item.extraCountJ == 1) {
                TextViewHelper.applyReadingTheme(titleView, item);
            } else {
                TextViewHelper.applyTagTheme(titleView, item);
            }
            // Same choice as a full bind: the sub-auxiliary holder for non-media items in a
            // readable channel when it exists, else the common one.
            if (adapter.isChannelReadable() && !item.isMediaOrCard() && subAuxiliaryHolder != null) {
                subAuxiliaryHolder.bind(item);
            } else {
                commonAuxiliaryHolder.bind(item, this);
            }
        }
    }
}

/*
 * Binds a text-only pushed news card: title, push time, auxiliary info and click handlers. The
 * constructor sends the show event once per holder. bindView fills the views and calls the base
 * bindView before installing its own click handlers. buildPartView refreshes the title theme and
 * auxiliary info on partial updates.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.DateUtils;

import java.util.List;

/**
 * 通用：文字类型
 */
public class PushNoPicHolder extends Holder {
    public TextView titleView;
    public TextView pushTimeView;

    public PushNoPicHolder(View view, NewsAdapter adapter) {
        super(view, adapter, 60);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        pushTimeView = (TextView) view.findViewById(R.id.push_time);
        initAuxiliary();

        // The third value differs per push holder: "0" here, "1" for the one-image card and "2"
        // for the three-image card.
        DataSend.sendLogWithValue("38","423", "0");
        UmengStat.onEvent("weixin_feedcard_toppush_show");
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        View item = inflater.inflate(R.layout.adapter_push_news_no_pic, parent, false);
        return new PushNoPicHolder(item, adapter);
    }

    @Override
    public void bindView(NewsEntity news, int position) {
        titleView.setText(news.title);
        pushTimeView.setText(DateUtils.formatTimeAgoSeconds(news.getPushTime()));
        // Read state picks the time color on every bind, so a reused holder does not keep a stale
        // color.
        int pushTimeColor = news.isRead() ? R.color.feed_tag_text_bg: R.color.sub_top_sub_btn;
        NightViewUtils.applyTextColor(pushTimeView, pushTimeColor);
        if (news.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(titleView, news);
        } else {
            TextViewHelper.applyTagTheme(titleView, news);
        }
        updateAuxiliaryInfo(news, adapter.isChannelReadable());
        super.bindView(news, position);
        
        // Installed after super.bindView, so these replace any click handlers the base binding
        // sets on convertView, since a view keeps one listener of each kind.
        bindClickListeners(convertView, news, position);

        // Unlike the three-image card, the title margin is updated only when notifyEnabled is
        // false, and only after everything else is bound.
        if(!news.notifyEnabled) {
            updateTitleMargin(news, titleView);
        }
    }

    @Override
    public void buildPartView(NewsEntity entity, List<Object> payloads) {
        // Any non-empty payload triggers the refresh; its content is not inspected.
        if (payloads.isEmpty()) {
            return;
        }
        if (entity.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(titleView, entity);
        } else {
            TextViewHelper.applyTagTheme(titleView, entity);
        }
        if(adapter.isChannelReadable() && !entity.isMediaOrCard() && subAuxiliaryHolder != null){
            subAuxiliaryHolder.bind(entity);
        }else{
            commonAuxiliaryHolder.bind(entity, this);
        }
    }
    
    private void bindClickListeners(View convertView, final NewsEntity entity, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before the adapter check, so a click with no listener still
                // counts.
                DataSend.sendLogWithValue("38","424", "0");
                UmengStat.onEvent("weixin_feedcard_toppush_click");
                if (adapter == null || adapter.listener == null) {
                    return;
                }
                adapter.listener.onItemPositionClicked(entity, position);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unhandled when nothing can receive it.
                if (adapter == null || adapter.listener == null) {
                    return false;
                }
                return adapter.listener.onItemLongClicked(entity);
            }
        });
    }
}

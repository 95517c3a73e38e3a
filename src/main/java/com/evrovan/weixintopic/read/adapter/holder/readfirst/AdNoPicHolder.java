/*
 * Binds a title-only ad or news row. It shows or hides the title, colours it by read state and
 * sets the foot divider from the item. The adapter binds the tag views, and row clicks are
 * forwarded to the adapter's readCallback with the news and position.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.RelativeItemData;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.target.RecyclingImageView;

/**
 * Holder for the picture-less variant, sharing the tag and click handling of the other ad holders
 * through ReadFirstAdapter.
 */
public class AdNoPicHolder extends ViewHolder {

    private final TextView titleView;
    private final View footDivider;
    private final TextView tagText;
    private final RecyclingImageView tagImage;
    ReadFirstAdapter adapter;
    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindNoPic((RelativeItemData) item, position);
    }

    public AdNoPicHolder(ReadFirstAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        footDivider = itemView.findViewById(R.id.foot_divider);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        tagText = (TextView) itemView.findViewById(R.id.tv_item_tag);
        tagImage =  (RecyclingImageView) itemView.findViewById(R.id.im_item_tag);
    }
    /**
     * A null entity returns before any view changes, and data itself must not be null.
     */
    protected void bindNoPic(RelativeItemData data, int position) {
        final NewsEntity news = data.entity;
        if (news == null) {
            return;
        }
        // The "39"/"92" pair is sent for a video entity on every bind, so rebinding the same row
        // logs again.
        if(news.isVideo()) {
            DataSend.sendLogPair("39", "92");
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "onBind  [data, AdNoPicHolder] ");
        }
        // Both branches set visibility, so a recycled row that hid its title shows it again.
        if (TextUtils.isEmpty(news.title)) {
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(news.title);
        }

        //夜间模式
        NightViewUtils.applyTextColor(titleView, news.isRead() ? R.color.feed_tag_text_bg : R.color.wx_read_title_bg);
        // The divider is visible when showFooter is false and hidden when it is true.
        ViewUtils.setVisible(footDivider, !data.showFooter);
        adapter.bindTag(tagText, tagImage, news);
        // Nothing happens on click while readCallback is null. The reported position is the one
        // passed to this bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.readCallback != null) {
                    adapter.readCallback.onNewsClick(news, position);
                }
            }
        });
    }
}

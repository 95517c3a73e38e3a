/*
 * Draws the header of a novel comment section. The title and the send-button flag are fixed when
 * the holder is created rather than read from the bound item, so every bind shows the same header.
 * When the button is shown, a tap logs a stats pair chosen by the article type and opens
 * NovelCommentListActivity for the adapter's article.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.comment.NovelCommentListActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public class HeaderNovelCommentHolder extends ViewHolder<AbsCommentAdapter.AdapterItem> {
    final TextView sendCommentView;
    final TextView titleView;
    private final String title;
    /**
     * Chosen once in the constructor, so every bind either shows or hides the button the same way.
     */
    private final boolean showSendButton;
    AbsCommentAdapter adapter;

    public HeaderNovelCommentHolder(AbsCommentAdapter adapter, String title, boolean showSendButton, View itemview) {
        super(itemview);
        this.adapter = adapter;
        this.title = title;
        this.showSendButton = showSendButton;
        sendCommentView = (TextView) itemview.findViewById(R.id.send_comment);
        // The title view is looked up with com.video.R rather than the webview R used for the send
        // button.
        titleView = (TextView) itemview.findViewById(com.video.R.id.title);
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        titleView.setText(title);
        if (showSendButton) {
            sendCommentView.setVisibility(View.VISIBLE);
            sendCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 3 articles log one pair and every other type logs a different one.
                    if (3 == adapter.article.type) {
                        DataSend.sendLogPair("49", "24");
                    } else {
                        DataSend.sendLogPair("49", "32");
                    }

                    // Opens the list screen with the article, the activity and the article's own
                    // comment parameters.
                    NovelCommentListActivity.gotoAct(adapter.article, adapter.activity, adapter.article.getCommentParams());
                }
            });
        } else {
            sendCommentView.setVisibility(View.GONE);
        }
    }

}

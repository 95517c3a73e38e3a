/*
 * Fills a horizontal strip with subscribed-account chips taken from a CommentsSection, keeping
 * only as many as fit across the screen. Each bind clears the container and inflates fresh views.
 * Each view gets its account name and a click that sends that account to
 * readCallback.onAuthorClick.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentsSection;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

public class SubWordNewHolder extends ViewHolder {

    LinearLayout container;

    /**
     * Kept as a field so click handlers look up the account by index in the most recently bound
     * list.
     */
    ArrayList<SubscribeAccount> items;

    ReadFirstAdapter adapter;

    public SubWordNewHolder(ReadFirstAdapter adapter, View v) {
        super(v);
        container = (LinearLayout) v.findViewById(R.id.sub_horizon_container);
        this.adapter = adapter;
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindSubWords((CommentsSection)item, position);
    }

    protected void bindSubWords(CommentsSection item, int position){
        items = item.getSubscribers();
        container.removeAllViews();
        float items_width = 0;
        float screen_width = ScreenUtils.getScreenWidth();
        for(int i = 0; i < items.size(); i++){
            View v = createItemView(i == (items.size() - 1));
            // Width grows by 60 dp for the first chip and by 66 dp (chip plus 6 dp gap) for each
            // later one. On a 360 dp wide screen the limit is 336 dp: the running totals 60, 126,
            // 192, 258 and 324 fit, and the sixth chip at 390 stops the loop, leaving five chips.
            items_width += (i == 0) ? ScreenUtils.dpToPx(60.0F) : ((float) ScreenUtils.dpToPx(60.0F) + ScreenUtils.dpToPx(6.0F));
            // stop once the items no longer fit in the screen width minus side margins
            if(items_width > screen_width - (ScreenUtils.dpToPx(12.0F) * 2)){
                break;
            }
            ((TextView) v.findViewById(com.video.R.id.title)).setText(items.get(i).name);
            final int idx = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter.readCallback != null) {
                        adapter.readCallback.onAuthorClick(items.get(idx), true);
                    }
                }
            });
            container.addView(v);
        }
    }

    /**
     * Chips are 25 dp tall with wrapped width. Every chip except the list's last gets a 6 dp right
     * margin, matching the gap counted in bindSubWords.
     */
    private View createItemView(boolean last){
        View v = LayoutInflater.from(adapter.activity).inflate(R.layout.adapter_item_sub, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(25.0F));
        if(!last){
            lp.rightMargin = ScreenUtils.dpToPx(6.0F);
        }
        v.setLayoutParams(lp);
        return v;
    }
}

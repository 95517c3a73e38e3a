/*
 * Shows one text at a time from a card's list, and a change button steps through the list and
 * wraps around. The index currentID, the cached count and mContent are shared between bindView and
 * onClick. A click on the card opens the fixed TXT_CARD_CLICK_URL, whatever the content is.
 */
package com.evrovan.focus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusTxtContent;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;

import java.util.List;

public class TxtFocusHolder extends BaseCardHolder {
    private TextView txtContent, btnChange;
    public static final String TXT_CARD_CLICK_URL = "http://m.jokes.example/";
    private FocusTxtContent mContent;
    /**
     * Cached from the list size in bindView, and used by onClick to decide when to wrap.
     */
    private int count;
    private int currentID = 0;

    public TxtFocusHolder(View itemView, ListBaseAdapter<FocusDetail> adapter) {
        super(itemView, adapter);

    }

    @Override
    public void initView() {
        super.initView();
        btnChange = (TextView) findViewById(R.id.txt_change);
        txtContent = (TextView) findViewById(R.id.txt_content);
    }

    @Override
    public void bindView(FocusDetail bean) {
        super.bindView(bean);
        // Another card starts at its first item; a rebind of the same card keeps its place.
        if (bean.content != mContent) {
            currentID = 0;
        }
        mContent = (FocusTxtContent) bean.content;
        List<String> items = mContent.getItems();
        count = items.size();
        // The list needs at least one entry, because the current index (0 for a new card) is read
        // here.
        txtContent.setText(items.get(currentID));
        btnChange.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This is logged on every click that reaches this handler, before the id is checked.
        DataSend.sendLogPair("65", "4");
        switch (view.getId()) {
            case R.id.txt_change:
                // With count 3, successive clicks show index 1, then 2, then wrap back to 0.
                if (currentID < count - 1) {
                    txtContent.setText(mContent.getItems().get(currentID + 1));
                    setCurrentID(currentID + 1);
                } else {
                    txtContent.setText(mContent.getItems().get(0));
                    setCurrentID(0);
                }
                break;
        }
    }

    @Override
    void onCardClick(FocusContent content) {
        SogouSearchActivity.openUrl(getActivity(), TXT_CARD_CLICK_URL, 307);
    }

    public static TxtFocusHolder build(LayoutInflater layoutInflater, ViewGroup parent, FocusAdapter adapter) {
        return new TxtFocusHolder(layoutInflater.inflate(R.layout.focus_item_txt, parent, false), adapter);

    }

    public void setCurrentID(int currentID) {
        this.currentID = currentID;
    }
}

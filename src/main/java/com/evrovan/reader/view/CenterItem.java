/*
 * Builds one tappable row view from an inflated layout and reports taps, with this row's position,
 * through ItemClickListener. The constructor inflates the view straight away, so getView,
 * setItemText, setDesText and hideDivider all work right after construction. The position is fixed
 * for each instance and is the value the listener receives.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.webview.R;

public class CenterItem {

    private Context context;
    private int position;
    private View itemView;
    private TextView itemText;
    private TextView desText;
    private String itemTitle;
    private ItemClickListener listener;

    public CenterItem(Context context, int position, ItemClickListener l){
        this.context = context;
        this.position = position;
        this.listener = l;

        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent, so the caller must add getView() to a
        // container itself, and the root's XML layout params are not applied against any parent.
        itemView = LayoutInflater.from(context).inflate(R.layout.layout_novel_center_item, null);
        itemText = (TextView) itemView.findViewById(R.id.tv_item_text);
        if (!TextUtils.isEmpty(itemTitle)) {
            itemText.setText(itemTitle);
        }
        desText = (TextView) itemView.findViewById(R.id.tv_des_text);
        itemView.findViewById(R.id.rl_novel_center_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time with no null check, so a row built with a null
                // listener fails on its first tap.
                listener.onItemClick(position);
            }
        });

    }

    public void setItemText(String title) {
        if (itemText != null) {
            itemText.setText(title);
        }
    }

    public void setDesText(String desText) {
        if (this.desText != null) {
            // The description view is made visible on the first call and is never hidden again
            // here, so it stays shown even if later set to empty text.
            this.desText.setVisibility(View.VISIBLE);
            this.desText.setText(desText);

        }
    }

    public View getView() {
        return itemView;
    }

    public void hideDivider(){
        itemView.findViewById(R.id.item_divider).setVisibility(View.GONE);
    }

    public TextView getDesText() {
        return desText;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

}

/*
 * Binds one hot-word suggestion row. The constructor inflates the row layout and caches its name,
 * suffix and hint-image views. It also tags the root view with the holder, so code holding only
 * the view can get the holder back through getTag. Callers pass a HotwordItem to setHotwordItem,
 * which stores it and refreshes the cached views. getView returns the same root view every time,
 * so the holder can be reused for a new item.
 */
package com.evrovan.search.card.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.webview.R;

public class HotWordHolder {

    private ImageView hintImg;

    protected Context mContext;
    protected View mContentView;

    private TextView name;
    private TextView suffix;

    private View suffixView;

    protected HotwordItem mItem;

    public HotWordHolder(Context context) {
        mContext = context;
        // A null context falls back to the application instance, so inflation still has a context
        // to use.
        if (mContext == null) {
            mContext = SogouApplication.getInstance();
        }
        mContentView = initView();
        mContentView.setTag(this);
    }

    /**
     * Must run before refreshView, since it fills the view fields that refreshView writes to; it
     * sets mContentView itself as well as returning it.
     */
    protected View initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.item_suggestion_hotwords, null);
        name = (TextView) mContentView.findViewById(R.id.tv_name);
        suffix = (TextView) mContentView.findViewById(R.id.tv_suffix);
        suffixView = mContentView.findViewById(R.id.suffix_view);
        hintImg = (ImageView) mContentView.findViewById(R.id.iv_hint);
        return mContentView;
    }

    /**
     * Does nothing until an item is set. Each listed tag sets both suffixView and hintImg, so a
     * reused row keeps no earlier badge. Any other tag value leaves both views as they were.
     */
    protected void refreshView() {
        if (mItem == null) {
            return;
        }

        // The name is written for every item, including ones whose tag falls to the default
        // branch.
        name.setText(mItem.getHotword());
        switch (mItem.tag) {
            case HotwordItem.TAG_HOT:
                suffixView.setVisibility(View.GONE);
                hintImg.setVisibility(View.VISIBLE);
                hintImg.setImageResource(R.drawable.hot_word_tag_hot);
                break;
            case HotwordItem.TAG_NEW:
                suffixView.setVisibility(View.GONE);
                hintImg.setVisibility(View.VISIBLE);
                hintImg.setImageResource(R.drawable.hot_word_tag_new);
                break;
            case HotwordItem.TAG_NOVEL:
                suffixView.setVisibility(View.VISIBLE);
                suffix.setText("小说");
                hintImg.setVisibility(View.GONE);
                break;
            case HotwordItem.TAG_RECOMMEND:
                suffixView.setVisibility(View.GONE);
                hintImg.setVisibility(View.VISIBLE);
                hintImg.setImageResource(R.drawable.recm_lable);
                break;
            case HotwordItem.TAG_DEFAULT:
                suffixView.setVisibility(View.GONE);
                hintImg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Passing null stores null and leaves the views showing whatever the previous item put there,
     * because refreshView returns early.
     */
    public void setHotwordItem(HotwordItem item) {
        mItem = item;
        refreshView();
    }

    public final View getView() {
        return mContentView;
    }

}

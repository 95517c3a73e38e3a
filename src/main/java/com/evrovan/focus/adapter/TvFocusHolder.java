/*
 * Binds a TV-series card: the name, description and icon, an optional banner row, and a row of
 * episode buttons followed by a "more" cell. bindView keeps the content in mContent, which onClick
 * reads later. That handler tells the banner row, the episode buttons and the more cell apart by
 * view id, and each one starts its own search or URL load. A click on the card itself searches the
 * bean's keyword. The views found in initView are the ones bindView and onClick use.
 */
package com.evrovan.focus.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusTVContent;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.video.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

public class TvFocusHolder extends BaseCardHolder {
    private TextView title;
    private RecyclingImageView tvIcon;
    private TextView intro;
    private LinearLayout tvNumContainer;

    private TextView txtbannerTitle;
    private TextView txtBannerSubTitle;

    private LinearLayout lookNovel;

    /**
     * Set on each bind and read by onClick, so every click acts on the content bound most
     * recently.
     */
    private FocusTVContent mContent;

    TvFocusHolder(View itemView, ListBaseAdapter<FocusDetail> adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.title);
        intro = (TextView) findViewById(com.evrovan.webview.R.id.intro);
        tvIcon = (RecyclingImageView) findViewById(com.evrovan.webview.R.id.tv_icon);
        lookNovel = (LinearLayout) findViewById(com.evrovan.webview.R.id.look_novel);
        tvNumContainer = (LinearLayout) findViewById(com.evrovan.webview.R.id.tv_num_container);
        txtbannerTitle = (TextView) findViewById(com.evrovan.webview.R.id.tv_banner_title);
        txtBannerSubTitle = (TextView) findViewById(com.evrovan.webview.R.id.tv_banner_sub_title);
    }

    @Override
    public void bindView(FocusDetail bean) {
        super.bindView(bean);
        mContent = (FocusTVContent) bean.content;
        FocusTVContent.Banner banner = mContent.getBanner();
        // The banner row is shown only when its data, title and subtitle are all non-empty.
        // Otherwise it is set to GONE, so it takes no space.
        if (banner != null && !TextUtils.isEmpty(banner.getData())
                && !TextUtils.isEmpty(banner.getTitle()) && !TextUtils.isEmpty(banner.getSubtitle())) {
            lookNovel.setVisibility(View.VISIBLE);
            txtbannerTitle.setText(banner.getTitle());
            txtBannerSubTitle.setText(banner.getSubtitle() + ">>");
        } else {
            lookNovel.setVisibility(View.GONE);
        }
        // content
        title.setText(mContent.getName());
        intro.setText(mContent.getDesc());
        tvIcon.loadImage(com.evrovan.webview.R.color.bottom_background, mContent.getIconurl());
        // onClick recognises this row by its look_novel id.
        lookNovel.setOnClickListener(this);
        // 设置剧集
        setTvNumsContainer(mContent);
    }

    @Override
    void onCardClick(FocusContent content) {
        DataSend.sendLogPair("65", "9");
        // The card click uses the bean's keyword, not the series name that the more cell searches.
        SogouSearchActivity.gotoSearch(itemView.getContext(), mBean.keyword, 307);
    }

    /**
     * The container is cleared first because the holder is reused for other cards. At most three
     * episode buttons are added. With 5 items, the first 3 become buttons and a visible more cell
     * follows. With 2 items, both become buttons and the more cell is added as INVISIBLE, so it
     * still holds its width and weight and the row keeps its proportions. With an empty list, only
     * the invisible more cell is added.
     */
    private void setTvNumsContainer(FocusTVContent content) {
        ArrayList<FocusTVContent.TvItem> items = content.getItems();
        tvNumContainer.removeAllViews();
        int size = items.size();
        if (size > 3) {
            for (int i = 0; i < 3; i++) {
                FocusTVContent.TvItem item = items.get(i);
                TextView tv = getTvNumTextView(item);
                tvNumContainer.addView(tv);
            }
            tvNumContainer.addView(getTvMoreTextView(content));
        } else {
            for (int i = 0; i < items.size(); i++) {
                FocusTVContent.TvItem item = items.get(i);
                TextView tv = getTvNumTextView(item);
                tvNumContainer.addView(tv);
            }
            LinearLayout linearLayout = getTvMoreTextView(content);
            linearLayout.setVisibility(View.INVISIBLE);
            tvNumContainer.addView(linearLayout);
        }
    }

    /**
     * Every episode button gets the same id, txt_tv_num_item_id, so that onClick can match any of
     * them. The item is stored as the tag, and onClick reads its URL from there. Each button is
     * 60dp by 35dp with a 2dp right margin, and its weight of 1 shares out any spare row width.
     */
    private TextView getTvNumTextView(FocusTVContent.TvItem item) {
        NightTextView textView = new NightTextView(itemView.getContext());
        textView.setId(com.evrovan.webview.R.id.txt_tv_num_item_id);
        textView.setGravity(Gravity.CENTER);
        NightViewUtils.applyTextColor(textView, com.evrovan.webview.R.color.focus_type_tv);
        textView.setTag(item);
        String numName = getNumName(item);
        textView.setText(numName);
        int width = ScreenUtils.dpToPx(60f);
        int height = ScreenUtils.dpToPx(35f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.rightMargin = ScreenUtils.dpToPx(2f);
        params.weight = 1;
        textView.setBackgroundResource(com.evrovan.webview.R.drawable.focus_tv_item_selector);
        textView.setLayoutParams(params);
        textView.setOnClickListener(this);
        return textView;
    }

    /**
     * Titles of 4 characters or fewer, or with no "-", are returned unchanged. Longer titles with
     * a dash keep only their last two dash-separated parts. For example, "2019-05-12" splits into
     * three parts and gives "05-12". Any split that is not exactly three parts, such as
     * "a-b-c-d-e", gives an empty label.
     */
    private String getNumName(FocusTVContent.TvItem item) {
        String tvTag = item.getTitle();
        if (item.getTitle().length() > 4 && item.getTitle().contains("-")) {
            tvTag = "";
            String[] split = item.getTitle().split("-");
            if (split.length == 3) {
                tvTag = split[1] + "-" + split[2];
            }
        }
        return tvTag;
    }

    /**
     * The layout is inflated with a null parent, so its layout params are set here: 42dp by 35dp
     * with weight 1. The content goes in the tag so onClick can read its name. onClick only
     * handles this cell when the inflated root carries the tv_focus_more id.
     */
    private LinearLayout getTvMoreTextView(FocusTVContent content) {
        LinearLayout moreLayout = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(com.evrovan.webview.R.layout.layout_foucs_tv_more, null);
        int width = ScreenUtils.dpToPx(42f);
        int height = ScreenUtils.dpToPx(35f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.weight = 1;
        moreLayout.setLayoutParams(params);
        moreLayout.setTag(content);
        moreLayout.setOnClickListener(this);
        return moreLayout;
    }

    public static TvFocusHolder build(LayoutInflater inflater, ViewGroup parent, FocusAdapter adapter) {
        return new TvFocusHolder(inflater.inflate(com.evrovan.webview.R.layout.layout_focus_tv, parent, false), adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == com.evrovan.webview.R.id.look_novel) {
            // A banner of type 1 opens its data as a URL. Any other type uses the same data as a
            // search query.
            if (mContent.getBanner() != null) {
                if (mContent.getBanner().getType() == 1) {
                    SogouSearchActivity.openUrl(itemView.getContext(), mContent.getBanner().getData(), 307);
                } else {
                    SogouSearchActivity.gotoSearch(itemView.getContext(), mContent.getBanner().getData(), 307);
                }
            }
        } else if (viewId == com.evrovan.webview.R.id.txt_tv_num_item_id) {
            // Only the episode-button branch sends this log pair.
            DataSend.sendLogPair("65", "46");
            FocusTVContent.TvItem tag = (FocusTVContent.TvItem) view.getTag();
            SogouSearchActivity.openUrl(itemView.getContext(), tag.getUrl(), 307);
        } else if (viewId == com.evrovan.webview.R.id.tv_focus_more) {
            FocusTVContent moreContent = (FocusTVContent) view.getTag();
            SogouSearchActivity.gotoSearch(itemView.getContext(), moreContent.getName(), 307);
        }
    }
}

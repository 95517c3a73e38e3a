/*
 * Renders one list card about a named person: a header with name and icon, three switchable tabs
 * (news, dynamic, stroke) that share one no-data placeholder, and a row of up to four hot-search
 * keywords with shortcut links. initView looks up the views once. bindView casts the item's
 * content, stores it in mContent, fills every section, selects the news tab and installs click
 * listeners. Tab clicks only toggle visibility using the isHave*Data checks; other clicks go
 * through onClick, which dispatches by view id to gotoSearch, gotoActivity or gotoWebview.
 * Listeners read mContent when clicked, so they act on the item bound last.
 */
package com.evrovan.focus.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusSuperStarContent;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.video.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.CountFormatter;
import com.taltevel.common.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Card holder that is its own click listener for most child views, so one switch on view id in
 * onClick handles them.
 */
public class SuperStarFocusHolder extends BaseCardHolder implements View.OnClickListener {

    private TextView title;
    private RecyclingImageView iconTop;
    private RelativeLayout top;

    private LinearLayout newsTag;
    private ImageView selectNews;

    private LinearLayout dynamicTag;
    private ImageView selectDynamic;

    private RelativeLayout newsContent;
    private RelativeLayout dynamicContent;

    private LinearLayout strokeTag;
    private ImageView selectStroke;
    private RelativeLayout strokeContent;
    private LinearLayout iconStrokeFrame;
    private TextView monthStroke;
    private TextView dayStroke;
    private TextView nameStroke;
    private TextView categoryStroke;
    private TextView placeStroke;
    private TextView moreBtnStroke;

    private RecyclingImageView iconNews;
    private TextView nameNews;
    private TextView timeNews;
    private TextView supportNews;
    private TextView moreBtnNews;
    private FrameLayout iconDynamicFrame;
    private RecyclingImageView iconDynamic;
    private TextView nameDynamic;
    private TextView timeDynamic;
    private TextView moreDynamic;
    private TextView forwardDynamic;
    private TextView moreBtnDynamic;
    private TextView noDataView;
    private TextView search1Txt;
    private TextView search2Txt;
    private TextView search3Txt;
    private TextView search4Txt;
    private TextView dabang;
    private TextView icons;
    private TextView emoji;
    private RelativeLayout superstarHotsearchLayout;
    private RelativeLayout newsDymnaic;
    private ImageView isNew1;
    private ImageView isNew2;
    private ImageView isNew3;
    private ImageView isNew4;
    private RelativeLayout hotlayout;


    /**
     * Set on every bindView and read later by click handlers, so a reused holder always acts on
     * its current item.
     */
    private FocusSuperStarContent mContent;
    /**
     * Base URLs end in a keyword parameter; onClick appends the URL-encoded name to them.
     */
    private final String BASE_SUPERSTAR_ICON_URL = "http://pic.search.example/pic/searchList.jsp?uID=YOUR_UID&v=5&statref=index_form_1&keyword=";
    private final String BASE_SUPERSTAR_EMOJI_URL = "http://pic.search.example/pic/emo/searchList.jsp?&statref=home_hotword&keyword=";
    private final String BASE_SUPERSTAR_DABANG_URL = "http://ot.wap.search.example/web/searchList.jsp?keyword=";


    /**
     * Package-private; outside callers go through build, which inflates the matching layout.
     */
    SuperStarFocusHolder(View itemView, ListBaseAdapter<FocusDetail> adapter) {
        super(itemView, adapter);
    }

    /**
     * Looks up every child view once. Some ids come from this module's R and the rest from
     * com.evrovan.webview.R, so the layout must define both sets.
     */
    @Override
    public void initView() {
        super.initView();

        iconTop = (RecyclingImageView) findViewById(R.id.icon);
        top = (RelativeLayout) findViewById(R.id.top);
        title = (TextView) findViewById(R.id.title);
        newsTag = (LinearLayout) findViewById(com.evrovan.webview.R.id.news_tag);
        selectNews = (ImageView) findViewById(com.evrovan.webview.R.id.select_news);
        dynamicTag = (LinearLayout) findViewById(com.evrovan.webview.R.id.dynamic_tag);
        selectDynamic = (ImageView) findViewById(com.evrovan.webview.R.id.select_dynamic);
        newsContent = (RelativeLayout) findViewById(com.evrovan.webview.R.id.news_content);
        selectStroke = (ImageView) findViewById(com.evrovan.webview.R.id.select_stroke);
        strokeContent = (RelativeLayout) findViewById(com.evrovan.webview.R.id.stroke_content);
        strokeTag = (LinearLayout) findViewById(com.evrovan.webview.R.id.stroke_tag);
        iconStrokeFrame = (LinearLayout) findViewById(com.evrovan.webview.R.id.icon_stroke_frame);
        monthStroke = (TextView) findViewById(com.evrovan.webview.R.id.month_stroke);
        dayStroke = (TextView) findViewById(com.evrovan.webview.R.id.day_stroke);
        nameStroke = (TextView) findViewById(com.evrovan.webview.R.id.name_stroke);
        categoryStroke = (TextView) findViewById(com.evrovan.webview.R.id.category_stroke);
        placeStroke = (TextView) findViewById(com.evrovan.webview.R.id.location_stroke);
        moreBtnStroke = (TextView) findViewById(com.evrovan.webview.R.id.more_btn_stroke);

        iconNews = (RecyclingImageView) findViewById(com.evrovan.webview.R.id.icon_news);
        nameNews = (TextView) findViewById(com.evrovan.webview.R.id.name_news);
        timeNews = (TextView) findViewById(com.evrovan.webview.R.id.time_news);
        supportNews = (TextView) findViewById(com.evrovan.webview.R.id.support_news);
        moreBtnNews = (TextView) findViewById(com.evrovan.webview.R.id.more_btn_news);
        dynamicContent = (RelativeLayout) findViewById(com.evrovan.webview.R.id.dynamic_content);
        iconDynamicFrame = (FrameLayout) findViewById(com.evrovan.webview.R.id.icon_dynamic_frame);
        iconDynamic = (RecyclingImageView) findViewById(com.evrovan.webview.R.id.icon_dynamic);
        nameDynamic = (TextView) findViewById(com.evrovan.webview.R.id.name_dynamic);
        timeDynamic = (TextView) findViewById(com.evrovan.webview.R.id.time_dynamic);
        moreDynamic = (TextView) findViewById(com.evrovan.webview.R.id.more_dynamic);
        forwardDynamic = (TextView) findViewById(com.evrovan.webview.R.id.forward_dynamic);
        moreBtnDynamic = (TextView) findViewById(com.evrovan.webview.R.id.more_btn_dynamic);
        superstarHotsearchLayout = (RelativeLayout) findViewById(com.evrovan.webview.R.id.super_star_hotsearch_layout);
        noDataView = (TextView) findViewById(com.evrovan.webview.R.id.no_data_view);
        search1Txt = (TextView) findViewById(com.evrovan.webview.R.id.search1_txt);
        search2Txt = (TextView) findViewById(com.evrovan.webview.R.id.search2_txt);
        search3Txt = (TextView) findViewById(com.evrovan.webview.R.id.search3_txt);
        search4Txt = (TextView) findViewById(com.evrovan.webview.R.id.search4_txt);

        newsDymnaic = (RelativeLayout) findViewById(com.evrovan.webview.R.id.news_dymnaic);
        // Same id as superstarHotsearchLayout, so both fields refer to one view; hotlayout gets
        // the click listener and the other field the visibility changes.
        hotlayout = (RelativeLayout) findViewById(com.evrovan.webview.R.id.super_star_hotsearch_layout);
        dabang = (TextView) findViewById(com.evrovan.webview.R.id.dabang);
        icons = (TextView) findViewById(com.evrovan.webview.R.id.icons);
        emoji = (TextView) findViewById(com.evrovan.webview.R.id.emoji);
        isNew1 = (ImageView) findViewById(com.evrovan.webview.R.id.is_new_1);
        isNew2 = (ImageView) findViewById(com.evrovan.webview.R.id.is_new_2);
        isNew3 = (ImageView) findViewById(com.evrovan.webview.R.id.is_new_3);
        isNew4 = (ImageView) findViewById(com.evrovan.webview.R.id.is_new_4);

    }

    /**
     * Whole-card clicks do nothing here; all navigation comes from the per-view listeners
     * installed in bindView.
     */
    @Override
    void onCardClick(FocusContent item) {
    }

    @Override
    public void bindView(FocusDetail data) {
        super.bindView(data);
        // Precondition: data.content must be a FocusSuperStarContent, or this cast throws
        // ClassCastException.
        mContent = (FocusSuperStarContent) data.content;
        // Holders are reused, so each bind first resets the tab state to "news selected", whatever
        // tab the previous item showed.
        selectNews.setVisibility(View.VISIBLE);
        selectDynamic.setVisibility(View.INVISIBLE);
        selectStroke.setVisibility(View.INVISIBLE);

        // The stroke tab is only shown when stroke data exists. The later per-tab check
        // isHaveStrokeData is stricter: it also needs all six fields non-empty.
        strokeTag.setVisibility(mContent.getStroke() != null ? View.VISIBLE : View.INVISIBLE);
        strokeContent.setVisibility(mContent.getStroke() != null ? View.VISIBLE : View.INVISIBLE);
        // Example: news present but with an empty title makes isHaveNewsData false, so newsContent
        // is GONE and noDataView is VISIBLE instead.
        newsContent.setVisibility(isHaveNewsData()? View.VISIBLE : View.GONE);
        dynamicContent.setVisibility(View.GONE);
        strokeContent.setVisibility(View.GONE);
        noDataView.setVisibility(isHaveNewsData()? View.GONE : View.VISIBLE);
        title.setText(mContent.getName());
        ImageCache.create(mContent.getIcon()).into(iconTop);
        // All sections are filled up front, so switching tabs later only changes visibility and
        // never rebinds data.
        showNewsView();
        showDynamicView();
        showStrokeView();
        showHotSearchView();

        // Each tab listener shows its own indicator, hides the other two contents, and shows its
        // content or the placeholder depending on its data check; the three listeners differ only
        // in which check and log pair they use.
        newsTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNews.setVisibility(View.VISIBLE);
                selectDynamic.setVisibility(View.INVISIBLE);
                selectStroke.setVisibility(View.INVISIBLE);
                dynamicContent.setVisibility(View.GONE);
                strokeContent.setVisibility(View.GONE);
                newsContent.setVisibility(isHaveNewsData()? View.VISIBLE: View.GONE);
                noDataView.setVisibility(isHaveNewsData()? View.GONE : View.VISIBLE);
                DataSend.sendLogPair("65", "82");
            }
        });

        dynamicTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNews.setVisibility(View.INVISIBLE);
                selectStroke.setVisibility(View.INVISIBLE);
                selectDynamic.setVisibility(View.VISIBLE);
                newsContent.setVisibility(View.GONE);
                strokeContent.setVisibility(View.GONE);
                dynamicContent.setVisibility(isHaveDynamicData()? View.VISIBLE : View.GONE);
                noDataView.setVisibility(isHaveDynamicData()? View.GONE : View.VISIBLE);
                DataSend.sendLogPair("65", "81");
            }
        });

        strokeTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNews.setVisibility(View.INVISIBLE);
                selectDynamic.setVisibility(View.INVISIBLE);
                selectStroke.setVisibility(View.VISIBLE);
                newsContent.setVisibility(View.GONE);
                dynamicContent.setVisibility(View.GONE);
                strokeContent.setVisibility(isHaveStrokeData()? View.VISIBLE : View.GONE);
                noDataView.setVisibility(isHaveStrokeData()? View.GONE : View.VISIBLE);
                DataSend.sendLogPair("65", "90");
            }
        });

        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SogouSearchActivity.gotoSearch(itemView.getContext(), mContent.getName(), 307);
            }
        });
        // The remaining views route to onClick below. noDataView matches no case there, so
        // clicking it runs only the base class handling.
        newsDymnaic.setOnClickListener(this);
        hotlayout.setOnClickListener(this);
        dynamicContent.setOnClickListener(this);
        newsContent.setOnClickListener(this);
        strokeContent.setOnClickListener(this);
        moreBtnDynamic.setOnClickListener(this);
        moreBtnNews.setOnClickListener(this);
        search1Txt.setOnClickListener(this);
        search2Txt.setOnClickListener(this);
        search3Txt.setOnClickListener(this);
        search4Txt.setOnClickListener(this);
        dabang.setOnClickListener(this);
        icons.setOnClickListener(this);
        emoji.setOnClickListener(this);
        moreBtnStroke.setOnClickListener(this);
        noDataView.setOnClickListener(this);

    }

    /**
     * When news is null nothing is written, so views keep the previous item's values; they stay
     * hidden because isHaveNewsData is then false.
     */
    private void showNewsView() {
        if (mContent.getNews() != null) {
            // Empty icon URLs skip loading. The image view is then cleared, because the holder
            // is reused.
            if (!TextUtils.isEmpty(mContent.getNews().getIcon()))
                ImageCache.create(mContent.getNews().getIcon()).into(iconNews);
            else
                iconNews.setImageDrawable(null);
            // An empty title leaves the old text in place. This is harmless only because the same
            // empty title makes isHaveNewsData false and hides newsContent.
            if (!TextUtils.isEmpty(mContent.getNews().getTitle()))
                nameNews.setText(getHtmlFormatResult(mContent.getNews().getTitle()));
            // Concatenating with "" turns the formatter result into a String for setText.
            timeNews.setText(DateUtils.formatShortTimeAgo(mContent.getNews().getTime()) + "");
            // The formatted count is followed by a fixed label, so the count comes first in the
            // text.
            supportNews.setText(CountFormatter.formatCount(mContent.getNews().getSupportNum()) + "人点赞");
        }
    }

    /**
     * Same pattern as showNewsView. Stale values are hidden by isHaveDynamicData when the dynamic
     * title is empty.
     */
    private void showDynamicView() {
        if (mContent.getDynamic() != null) {
            if (!TextUtils.isEmpty(mContent.getDynamic().getIcon()))
                ImageCache.create(mContent.getDynamic().getIcon()).into(iconDynamic);
            else
                iconDynamic.setImageDrawable(null);
            if (!TextUtils.isEmpty(mContent.getDynamic().getTitle()))
                nameDynamic.setText(getHtmlFormatResult(mContent.getDynamic().getTitle()));
            timeDynamic.setText(DateUtils.formatShortTimeAgo(mContent.getDynamic().getTime()) + "");
            moreDynamic.setText("评论" + CountFormatter.formatCount(mContent.getDynamic().getComment()));
            forwardDynamic.setText("转发" + CountFormatter.formatCount(mContent.getDynamic().getForward()));
        }
    }

    /**
     * Only xcname is guarded for emptiness. Month and day are set as given, and type and place go
     * through getHtmlFormatResult, which turns null or empty into "".
     */
    private void showStrokeView() {
        if (mContent.getStroke() != null) {
            if (!TextUtils.isEmpty(mContent.getStroke().getXcname()))
                nameStroke.setText(getHtmlFormatResult(mContent.getStroke().getXcname()));
            monthStroke.setText(mContent.getStroke().getMonth());
            dayStroke.setText(mContent.getStroke().getDay());
            categoryStroke.setText(getHtmlFormatResult(mContent.getStroke().getType()) + "");
            placeStroke.setText(getHtmlFormatResult(mContent.getStroke().getPlace()) + "");
        }
    }

    /**
     * Returns plain text for display. Null or empty input gives "". Otherwise Html.fromHtml strips
     * markup and decodes entities, e.g. "<b>A</b>&amp;B" becomes "A&B".
     */
    private String getHtmlFormatResult(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            try {
                return Html.fromHtml(s).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when fromHtml throws; the raw input is then shown unchanged.
        return s;
    }

    /**
     * Fills up to four slots, one per list entry; extra entries beyond the fourth are ignored.
     */
    private void showHotSearchView() {
        if (mContent.getHotSearchItems() != null && mContent.getHotSearchItems().size() > 0) {
            int size = mContent.getHotSearchItems().size();
            superstarHotsearchLayout.setVisibility(View.VISIBLE);
            // Slots are cleared first because the holder is reused. With two items, slots 3 and 4
            // stay "" with hidden badges, and an empty slot is ignored by onHotSearchTxtClick.
            search1Txt.setText("");
            search2Txt.setText("");
            search3Txt.setText("");
            search4Txt.setText("");
            // isNew1 is not reset here because it is always set just below from item 0, which
            // exists since size > 0.
            isNew2.setVisibility(View.INVISIBLE);
            isNew3.setVisibility(View.INVISIBLE);
            isNew4.setVisibility(View.INVISIBLE);
            // The "#key#" wrapping is what onHotSearchTxtClick later splits on to recover the key.
            search1Txt.setText("#" + (mContent.getHotSearchItems().get(0)).key + "#");
            isNew1.setVisibility(mContent.getHotSearchItems().get(0).isNew ? View.VISIBLE : View.INVISIBLE);
            if (size > 1) {
                search2Txt.setText("#" + (mContent.getHotSearchItems().get(1)).key + "#");
                isNew2.setVisibility(mContent.getHotSearchItems().get(1).isNew ? View.VISIBLE : View.INVISIBLE);
            }
            if (size > 2) {
                search3Txt.setText("#" + (mContent.getHotSearchItems().get(2)).key + "#");
                isNew3.setVisibility(mContent.getHotSearchItems().get(2).isNew ? View.VISIBLE : View.INVISIBLE);
            }
            if (size > 3) {
                search4Txt.setText("#" + (mContent.getHotSearchItems().get(3)).key + "#");
                isNew4.setVisibility(mContent.getHotSearchItems().get(3).isNew ? View.VISIBLE : View.INVISIBLE);
            }

        } else {
            // A null or empty list hides the whole row, so no slot can be clicked.
            superstarHotsearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dynamic tab counts as having data only when the item exists and its title is non-empty.
     */
    private boolean isHaveDynamicData() {
        return mContent.getDynamic() != null && !TextUtils.isEmpty(mContent.getDynamic().getTitle());
    }

    private boolean isHaveNewsData() {
        return mContent.getNews() != null && !TextUtils.isEmpty(mContent.getNews().getTitle());
    }

    /**
     * The stroke tab shows its content only if every one of day, month, xcname, place, type and
     * more is non-empty; one empty field shows the placeholder instead.
     */
    private boolean isHaveStrokeData() {
        return mContent.getStroke() != null && !TextUtils.isEmpty(mContent.getStroke().getDay()) && !TextUtils.isEmpty(mContent.getStroke().getMonth())
                && !TextUtils.isEmpty(mContent.getStroke().getXcname()) && !TextUtils.isEmpty(mContent.getStroke().getPlace())
                && !TextUtils.isEmpty(mContent.getStroke().getType()) && !TextUtils.isEmpty(mContent.getStroke().getMore());
    }

    /**
     * attachToRoot is false because the list attaches the returned item view itself.
     */
    public static SuperStarFocusHolder build(LayoutInflater inflater, ViewGroup parent, FocusAdapter adapter) {
        return new SuperStarFocusHolder(inflater.inflate(com.evrovan.webview.R.layout.layout_focus_superstar, parent, false), adapter);
    }


    @Override
    public void onClick(View v) {
        // The base class handling runs for every click before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case com.evrovan.webview.R.id.news_dymnaic:
            case com.evrovan.webview.R.id.super_star_hotsearch_layout:
                // The extra argument is a JSON subpage spec selecting page and tab; the cases
                // below use tabs home, itinerary and vote, always searching by the person's name.
                SogouSearchActivity.gotoSearch(itemView.getContext(), mContent.getName(), "subpage={\"page\":\"home\",\"tab\":\"home\"}", 307);
                break;
            case com.evrovan.webview.R.id.news_content:
                if (null != mContent.getNews()) {
                    // The news item's URL is passed to gotoActivity with the item view's context.
                    String news = mContent.getNews().getUrl();
                    WeixinHeadlineReadSecondActivity.gotoActivity(itemView.getContext(), news);
                    DataSend.sendLogPair("65", "84");
                }
                break;
            case com.evrovan.webview.R.id.more_btn_news:
                String newsmore = mContent.getNews().getMore();
                WeixinHeadlineReadSecondActivity.gotoActivity(itemView.getContext(), newsmore);
                DataSend.sendLogPair("65", "85");
                break;
            case com.evrovan.webview.R.id.dynamic_content:
                if (null != mContent.getDynamic()) {
                    String dynamic = mContent.getDynamic().getUrl();
                    // Unlike the other search cases, the dynamic item's URL, not the name, is what
                    // gets passed to gotoSearch.
                    SogouSearchActivity.gotoSearch(itemView.getContext(), dynamic, 307);
                    DataSend.sendLogPair("65", "83");
                }
                break;
            case com.evrovan.webview.R.id.more_btn_dynamic:
                // The homepage value of the dynamic item is passed to gotoSearch; no log pair is
                // sent for this button.
                String dynamicmore = mContent.getDynamic().getHomepage();
                SogouSearchActivity.gotoSearch(itemView.getContext(), dynamicmore, 307);
                break;
            case com.evrovan.webview.R.id.stroke_content:
                if (null != mContent.getStroke()) {
                    SogouSearchActivity.gotoSearch(itemView.getContext(), mContent.getName(), "subpage={\"page\":\"home\",\"tab\":\"itinerary\"}", 307);
                    DataSend.sendLogPair("65", "91");
                }
                break;
            case com.evrovan.webview.R.id.more_btn_stroke:
                // Here the log pair is sent before navigating, whereas stroke_content sends it
                // afterwards; both open the itinerary tab.
                DataSend.sendLogPair("65", "92");
                SogouSearchActivity.gotoSearch(itemView.getContext(), mContent.getName(), "subpage={\"page\":\"home\",\"tab\":\"itinerary\"}", 307);
                break;
            case com.evrovan.webview.R.id.search1_txt:
            case com.evrovan.webview.R.id.search2_txt:
            case com.evrovan.webview.R.id.search3_txt:
            case com.evrovan.webview.R.id.search4_txt:
                // All four hot-search slots share one handler that reads the keyword back from the
                // clicked view's text.
                onHotSearchTxtClick(v);
                break;
            case com.evrovan.webview.R.id.dabang:
                SogouSearchActivity.gotoSearch(itemView.getContext(), mContent.getName(), "subpage={\"page\":\"home\",\"tab\":\"vote\"}", 307);
                break;
            case com.evrovan.webview.R.id.icons:
                try {
                    // The log pair is sent before encoding, so a failure while building the URL
                    // still leaves the log sent.
                    DataSend.sendLogPair("65", "77");
                    // UTF-8 is a charset every Java platform must support, so the catch only
                    // satisfies the checked exception.
                    gotoWebview(BASE_SUPERSTAR_ICON_URL + URLEncoder.encode(mContent.getName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case com.evrovan.webview.R.id.emoji:
                try {
                    DataSend.sendLogPair("65", "78");
                    gotoWebview(BASE_SUPERSTAR_EMOJI_URL + URLEncoder.encode(mContent.getName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The log pair is sent even for an empty slot; only navigation is skipped when the text is
     * empty.
     */
    private void onHotSearchTxtClick(View v) {
        DataSend.sendLogPair("65", "80");
        String key = ((TextView) v).getText().toString();
        if (!TextUtils.isEmpty(key)) {
            // the text is shown as "#key#"
            String[] strs = key.split("#");
            // split drops trailing empty strings, so "#abc#" gives ["", "abc"] and index 1 is the
            // key. This depends on the text starting with "#".
            key = strs[1];
            SogouSearchActivity.gotoSearch(itemView.getContext(), key, 307);
        }
    }

    /**
     * The intent carries the URL under "key.jump.url" and 307 under "key.from", and is started
     * from the item view's context.
     */
    private void gotoWebview(String url) {
        Intent intent = new Intent(SogouApplication.getInstance(), ChannelWebViewActivity.class);
        intent.putExtra("key.from", 307);
        intent.putExtra("key.jump.url", url);
        itemView.getContext().startActivity(intent);
    }
}

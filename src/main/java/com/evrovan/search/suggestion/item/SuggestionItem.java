/*
 * Base suggestion that turns one JSON object into a displayable row. create picks a subclass by
 * numeric type, calls parse to fill the string fields, and keeps the item only if isValid passes.
 * getView stores the context, inflates the shared layout and fills it through the hooks loadIcon,
 * bindTitle, bindDesc and bindAction, which subclasses override. A click goes to handleClick,
 * which either dials a number or records the action on the item and notifies the listener.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.search.suggestion.RoundBackgroundSpan;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListener;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import org.json.JSONObject;

public class SuggestionItem extends SuggestionItem2 {

    /**
     * All string fields start as "" and parse fills them with optString, so missing keys leave
     * them empty rather than null.
     */
    protected String tip = "";
    protected String pic = "";
    protected String button = "";
    protected String summary = "";
    protected String urlType = "";
    protected String urlContent = "";
    protected String suggType = "";
    protected String vrid = "";
    protected String pic1 = "";

    /**
     * Set by getView and read by the bind methods through getContext(); null until a view has been
     * built.
     */
    protected Context context;

    public SuggestionItem(int type) {
        super(type);
    }

    /**
     * Returns null for null json or for an item failing isValid. Several types share a class
     * (18089 and 18101, 18095 and 18096), and unknown types fall back to this base class: a type
     * of 1 yields a plain SuggestionItem that needs a title and a summary.
     */
    public static SuggestionItem create(int type, JSONObject json) {
        SuggestionItem item = null;
        if (json != null) {
            switch (type) {
                case 200:
                    item = new AnswerSuggestionItem(type);
                    break;
                case 18088:
                    item = new AnswerSuggestionItem2(type);
                    break;
                case 18089:
                case 18101:
                    item = new GroupSuggestionItem(type);
                    break;
                case 18090:
                    item = new TimeSuggestionItem(type);
                    break;
                case 18091:
                    item = new LotterySuggestionItem(type);
                    break;
                case 18092:
                    item = new WeatherSuggestionItem(type);
                    break;
                case 18093:
                    item = new StockSuggestionItem(type);
                    break;
                case 18095:
                case 18096:
                    item = new NewsFlagSuggestionItem(type);
                    break;
                case 18102:
                    item = new AppSuggestionItem2(type);
                    break;
                default:
                    item = new SuggestionItem(type);
                    break;
            }
            // parse runs before isValid because validity is judged on the parsed fields;
            // subclasses extend both.
            item.parse(json);
            if (!item.isValid()) {
                item = null;
            }
        }
        return item;
    }

    protected boolean isValid() {
        return !TextUtils.isEmpty(getSummary()) && !TextUtils.isEmpty(getText());
    }

    protected void parse(JSONObject json) {
        if (json != null) {
            try {
                // The JSON title becomes the item's text via setText2; the remaining keys map one
                // to one onto the fields.
                setText2(json.optString("title"));
                setTip(json.optString("tip"));
                setVrid(json.optString("VRID"));
                setSuggType(json.optString("sugg_type"));
                setPic(json.optString("pic"));
                setPic1(json.optString("pic1"));
                setButton(json.optString("button_str"));
                setSummary(json.optString("summary"));
                setUrlContent(json.optString("url_content"));
                setUrlType(json.optString("url_type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getView(Context context) {
        // Must come first: bindTitle, bindDesc and buildTitleText read the context for colours.
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan_new, null, false);
        RecyclingImageView icon = ((RecyclingImageView) v.findViewById(R.id.suggestion_icon));
        loadIcon(icon);
        TextView title = ((TextView) v.findViewById(R.id.suggestion_sugg));
        bindTitle(title);
        TextView desp = ((TextView) v.findViewById(R.id.suggestion_desp));
        bindDesc(desp);
        TextView action = ((TextView) v.findViewById(R.id.suggestion_action));
        ImageView action_icon = (ImageView) v.findViewById(R.id.im_suggestion_action);
        bindAction(action, action_icon);
        v.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(SuggestionItem.this);
            }
        });
        return v;
    }

    protected void loadIcon(RecyclingImageView icon) {
        final String pic = getPic();
        final String pic1 = getPic1();
        // pic is preferred; if it fails to load, onError retries with pic1 and shows the default
        // drawable only if that also fails. With only pic1 set it is loaded directly, and with
        // neither the default is set without any request.
        if (TextUtils.isEmpty(pic) && TextUtils.isEmpty(pic1)) {
            icon.setImageResource(R.drawable.sugg_new_icon_default);
        } else if (!TextUtils.isEmpty(pic)) {
            ImageCache.create(pic)
                    .placeholder(R.drawable.sugg_new_icon_default)
                    .intoWithListener(icon, new ImageLoadListener() {
                        @Override
                        public void onSuccess(String url, ImageSource imageSource) {
                        }

                        @Override
                        public void onError(String url, ImageLoadError error) {
                            // fall back to the secondary picture
                            ImageCache.create(pic1)
                                    .error(R.drawable.sugg_new_icon_default)
                                    .into(icon);
                        }

                        @Override
                        public void onCancel(String url) {
                        }
                    });
        } else {
            ImageCache.create(pic1)
                    .error(R.drawable.sugg_new_icon_default)
                    .into(icon);
        }
    }

    protected void handleClick(SuggestionItem item) {
        final String urlType = item.getUrlType();
        final String urlContent = item.getUrlContent();

        // urlType "2" with content "123" opens the dialer on tel:123. This branch never calls the
        // listener, and empty content makes the click do nothing.
        if (!TextUtils.isEmpty(urlType) && urlType.equals("2")) {
            if (!TextUtils.isEmpty(urlContent)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + urlContent));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } else {
            // handleAction runs before the listener, so the hint or extra it sets is already on
            // the item the listener receives.
            handleAction(urlType, urlContent, item);
            if (getListener() != null) {
                getListener().onSuggestionItemClicked(item);
            }
        }
    }

    /**
     * urlType "0" sets the hint to urlContent, or to the item's text when urlContent is empty. "1"
     * copies urlContent into extra, and "2" with content sets the hint. An empty type or any other
     * value changes nothing.
     */
    private void handleAction(String urlType, String urlContent, SuggestionItem2 item) {
        if (TextUtils.isEmpty(urlType)) {
            return;
        }

        if (urlType.equals("0")) {
            if (!TextUtils.isEmpty(urlContent)) {
                item.setHint(urlContent);
            } else {
                item.setHint(item.getText());
            }
        } else if (urlType.equals("1")) {
            item.setExtra(urlContent);
        } else if (urlType.equals("2") && !TextUtils.isEmpty(urlContent)) {
            item.setHint(urlContent);
        }
    }

    protected void bindTitle(TextView title) {
        // Without a tip the title is a plain 12sp line and bindDesc makes the summary the large
        // 16sp line; with a tip the sizes swap and the title gets the tag badge.
        if (TextUtils.isEmpty(getTip())) {
            title.setText(getText());
            title.setTextSize(12);
            title.setTextColor(getContext().getResources().getColor(R.color.suggestion_new_title));
        } else {
            title.setTextSize(16);
            title.setTextColor(getContext().getResources().getColor(R.color.suggestion_new_answer));
            title.setText(buildTitleText());
        }
    }

    protected void bindDesc(TextView desp) {
        if (!TextUtils.isEmpty(getTip())) {
            desp.setTextSize(12);
            desp.setTextColor(getContext().getResources().getColor(R.color.suggestion_new_title));
        } else {
            desp.setTextSize(16);
            desp.setTextColor(getContext().getResources().getColor(R.color.suggestion_new_answer));
        }
        desp.setText(summary);
        desp.setSingleLine();
    }

    protected void bindAction(TextView action, ImageView action_icon) {
        // Exactly one of the label and the icon is visible: an empty button string shows the icon
        // instead.
        if (TextUtils.isEmpty(getButton())) {
            action.setVisibility(View.GONE);
            action_icon.setVisibility(View.VISIBLE);
        } else {
            action.setVisibility(View.VISIBLE);
            action_icon.setVisibility(View.GONE);
            action.setText(getButton());
        }
    }

    protected SpannableStringBuilder buildTitleText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Example: text "Foo" and tip "Bar" give "Foo  Bar ". tagText " Bar " has length 5, so
        // both spans run from 9 - 5 = 4 to 9, padding the tip inside the rounded badge and
        // shrinking it to 70%.
        if (!TextUtils.isEmpty(tip)) {
            builder.append(getText() + " ");
            String tagText = " " + this.tip + " ";
            builder.append(tagText);
            RoundBackgroundSpan tagSpan = new RoundBackgroundSpan(ContextCompat.getColor(getContext(), R.color.suggestion_new_tag_bg),
                    ContextCompat.getColor(context, R.color.suggestion_new_tag_text));
            builder.setSpan(tagSpan, builder.length() - tagText.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            RelativeSizeSpan rss = new RelativeSizeSpan(0.7f);
            builder.setSpan(rss, builder.length() - tagText.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(getText());
        }

        return builder;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public String getSuggType() {
        return suggType;
    }

    public void setSuggType(String suggType) {
        this.suggType = suggType;
    }

    public void setVrid(String vrid) {
        this.vrid = vrid;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    /**
     * Returns the context stored by the last getView call.
     */
    protected Context getContext() {
        return context;
    }
}

/*
 * Builds a website-link suggestion from its own JSON keys rather than the base parse, then renders
 * an icon, title, tag, up to two description parts and a button label. create or parseInto fill
 * the fields, and getView reads them back each time it inflates a view. The click notifies the
 * listener and sends stats logs. Building a view for type 6 also logs its own stats pair, so each
 * inflation counts.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkSuggestionItem extends SuggestionItem2 {

    private String tag = "";
    private String iconUrl = "";
    private String button = "";
    private ArrayList<String> descriptions;

    public LinkSuggestionItem(int type) {
        super(type);
    }

    /**
     * Returns null for null json; otherwise the item is parsed but never validated, so empty
     * fields are kept.
     */
    public static LinkSuggestionItem create(int type, JSONObject json) {
        LinkSuggestionItem item = null;
        if (json != null) {
            item = new LinkSuggestionItem(type);
            parseInto(item, json);
        }
        return item;
    }

    public static void parseInto(LinkSuggestionItem item, JSONObject json) {
        if (item == null || json == null) {
            return;
        }
        try {
            item.setText2(json.optString("sugg"));
            item.setTag(json.optString("tag"));
            item.setExtra(json.optString("link"));
            item.setIconUrl(json.optString("iconurl"));
            item.setButton(json.optString("button"));
            // Each desc entry is read with getString; if any one throws, the catch swallows it,
            // descriptions stays unset and the fields already read above are kept.
            if (json.has("desc")) {
                JSONArray array = json.optJSONArray("desc");
                if (array != null && array.length() > 0) {
                    int len = array.length();
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < len; i++) {
                        list.add(array.getString(i));
                    }
                    item.setDescriptions(list);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View getView(Context context) {
        // Unlike SuggestionItem, no context is stored here; everything is bound inline.
        View v = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan, null, false);
        // 左边icon
        RecyclingImageView icon = ((RecyclingImageView) v.findViewById(R.id.suggestion_icon));
        // An empty icon URL hides the image rather than loading anything.
        if (TextUtils.isEmpty(getIconUrl())) {
            icon.setVisibility(View.GONE);
        } else {
            icon.loadImage(R.drawable.icon_sugg_default, getIconUrl());
        }
        // sugg
        ((TextView) v.findViewById(R.id.suggestion_sugg)).setText(getText());
        // tag
        ((TextView) v.findViewById(R.id.suggestion_tag)).setText(getTag());
        // desp
        TextView desp = (TextView) v.findViewById(R.id.suggestion_desp);
        // Only the first two descriptions are shown, joined by " | ": ["a", "b", "c"] gives "a |
        // b", a single entry is shown alone, and with none the view keeps its inflated text.
        if (getDescriptions() != null && getDescriptions().size() > 0) {
            StringBuffer stringBuffer = new StringBuffer(getDescriptions().get(0));
            if (getDescriptions().size() > 1) {
                stringBuffer.append(" | ");
                stringBuffer.append(getDescriptions().get(1));
            }
            desp.setText(stringBuffer.toString());
        }
        // button
        ((TextView) v.findViewById(R.id.suggestion_action)).setText(getButton());
        // content
        v.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type 6 log pair and the listener call happen only when a listener is set;
                // the generic click log and the Umeng event are sent on every click.
                if (getListener() != null) {
                    if (getType() == 6) {
                        DataSend.sendLogPair("18", "19");
                    }
                    getListener().onSuggestionItemClicked(LinkSuggestionItem.this);
                }
                DataSend.sendLogPair("18", "11");
                UmengStat.onEvent("sugg_Website_click");
            }
        });
        // Sent each time getView builds a view for type 6, not on click.
        if (getType() == 6) {
            DataSend.sendLogPair("18", "18");
        }
        return v;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(ArrayList<String> descriptions) {
        this.descriptions = descriptions;
    }

}

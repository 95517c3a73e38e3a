/*
 * Builds a weather suggestion row. parse adds a picture type and picture URL on top of the base
 * parsing. getView inflates a fresh row on every call, fills the icon, title, description and
 * action through the bind methods, and routes taps on the content area to handleClick.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import org.json.JSONObject;

public class WeatherSuggestionItem extends SuggestionItem {
    private String picType;
    private String picUrl;

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public WeatherSuggestionItem(int dataType) {
        super(dataType);
    }

    /**
     * Exceptions from the base parse or the reads are caught and printed, so a failure keeps
     * whatever fields were already set. optString returns "" for absent keys.
     */
    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            super.parse(jsonObject);
            this.setPicType(jsonObject.optString("pic_type"));
            this.setPicUrl(jsonObject.optString("pic_url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(Context context) {
        // The context is stored on the item before any of the binders run.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan_weather, null, false);
        RecyclingImageView icon = (RecyclingImageView) view.findViewById(R.id.suggestion_icon);
        bindIconBg((RelativeLayout) view.findViewById(R.id.suggestion_icon_bg));
        loadIcon(icon);
        bindTitle((TextView) view.findViewById(R.id.suggestion_sugg));
        bindDesc((TextView) view.findViewById(R.id.suggestion_desp));
        bindAction((TextView) view.findViewById(R.id.suggestion_action), (ImageView) view.findViewById(R.id.im_suggestion_action));
        view.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(WeatherSuggestionItem.this);
            }
        });
        return view;
    }

    private void bindIconBg(View view) {

    }

    @Override
    protected void bindDesc(TextView descView) {
        // The base binding runs first and its text is then replaced. A picType of "1" shows pic, a
        // space and summary; any other value, including null, shows summary alone.
        super.bindDesc(descView);
        if ("1".equals(picType)) {
            descView.setText(pic + " " + summary);
        } else {
            descView.setText(summary);
        }
    }

    @Override
    protected void loadIcon(RecyclingImageView imageView) {
        // The bundled weather drawable is shown while the image loads.
        ImageCache.create(picUrl).placeholder(R.drawable.sugg_weather).into(imageView);
    }
}

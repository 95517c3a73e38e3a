/*
 * Represents an app suggestion (type 2 by default) that is either downloadable or already
 * installed on the device. fromJson fills the common link fields through
 * LinkSuggestionItem.parseInto. When the "app_switch" preference is on (it defaults to true),
 * fromJson also looks the title up as an installed app label; a match marks the item local and
 * records the package name. getView uses the local flag to choose the icon, description, button
 * text and click behaviour. A local item launches the installed app directly, while any other item
 * passes the click to the listener; each click also logs stats that differ between the two cases.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.search.suggestion.InstalledAppHelper;
import com.evrovan.utils.IntentUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import org.json.JSONObject;

/**
 * 在下拉建议中加入app type=2，用于数据展示和统计
 */
public class AppSuggestionItem extends LinkSuggestionItem {
    /**
     * 是否为本地应用
     */
    private boolean local;
    /**
     * 用于打开本地应用
     */
    private String localPath = "";

    /**
     * Bitmap shown for local items in place of the icon URL; only setIcon assigns it.
     */
    private Bitmap icon;

    public AppSuggestionItem() {
        super(2);
    }

    public AppSuggestionItem(int type) {
        super(type);
    }

    public static AppSuggestionItem fromJson(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        AppSuggestionItem item = new AppSuggestionItem();
        LinkSuggestionItem.parseInto(item, json);

        // With the switch off, the item is returned without the installed-app lookup, so it stays
        // non-local here and acts as a download suggestion.
        if (!SogouPrefs.getInstance().readBoolean("app_switch", true)) {
            return item;
        }

        // The match is made on the displayed title as an app label; an empty result leaves local
        // false and localPath at its empty default.
        String apk = InstalledAppHelper.getPackageNameByLabel(context, item.getTitle());
        if (!TextUtils.isEmpty(apk)) {
            item.setLocal(true);
            item.setLocalPath(apk);
        }

        return item;
    }

    @Override
    public View getView(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan, null, false);
        RecyclingImageView iconView = (RecyclingImageView) contentView.findViewById(R.id.suggestion_icon);
        // A local item without a bitmap falls back to the URL icon; with no URL either, the icon
        // view is left as the layout defines it.
        if (local && getIcon() != null) {
            iconView.setImageBitmap(getIcon());
        } else {
            if (!TextUtils.isEmpty(getIconUrl())) {
                iconView.loadImage(R.drawable.icon_sugg_default, getIconUrl());
            }
        }
        TextView titleView = (TextView) contentView.findViewById(R.id.suggestion_sugg);
        titleView.setText(getTitle());
        TextView descView = (TextView) contentView.findViewById(R.id.suggestion_desp);
        if (local) {
            descView.setText(context.getResources().getString(R.string.sugg_value_local_app));
        } else if (getDescriptions() != null && getDescriptions().size() > 0) {
            StringBuffer sb = new StringBuffer(getDescriptions().get(0));
            if (getDescriptions().size() > 1) {
                sb.append(" | ");
                sb.append(getDescriptions().get(1));
            }
            descView.setText(sb.toString());
        }
        TextView actionView = (TextView) contentView.findViewById(R.id.suggestion_action);
        // Local items replace the server-supplied button text with the open label.
        if (local) {
            actionView.setText(context.getResources().getString(R.string.sugg_action_open));
        } else {
            actionView.setText(getButton());
        }
        contentView.findViewById(R.id.suggestion_item_content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStat.onEvent("sugg_APP_click");
                        String source = isLocal()?"local":"download";
                        // The second logged value depends on the source, "2" for local and "10"
                        // for download, and the source string is attached as well.
                        if(isLocal()) {
                            DataSend.sendLogWithValue("18", "2", source);
                        } else {
                            DataSend.sendLogWithValue("18", "10", source);
                        }

                        // A local item with an empty localPath is handled like a download and goes
                        // to the listener.
                        if (isLocal() && !TextUtils.isEmpty(getLocalPath())) {
                            IntentUtils.launchApp(context, getLocalPath());
                        } else {
                            if (getListener() != null) {
                                getListener().onSuggestionItemClicked(AppSuggestionItem.this);
                            }
                        }
                    }
                });

        return contentView;
    }


    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}

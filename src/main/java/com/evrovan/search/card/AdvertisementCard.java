/*
 * Builds one advertisement card view and wires its close button and whole-card tap, then reports
 * show and click pingbacks for the ad. buildCardView stores the item in the mAdvertisementItem
 * field, and the click handlers and onAdShowPingBack read that field rather than the argument. So
 * onAdShowPingBack sends nothing until buildCardView has run, and building a second card makes the
 * first card's handlers act on the newer item.
 */
package com.evrovan.search.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.UrlUtils2;
import com.evrovan.search.ad.AdvertisementView;
import com.evrovan.search.card.item.AdvertisementItem;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.skin.SkinCenterActivity;
import com.evrovan.utils.PingBackSender;
import com.evrovan.webview.R;

public class AdvertisementCard {

    private final Context mContext;
    private AdvertisementItem mAdvertisementItem;

    public AdvertisementCard(Context context) {
        mContext = context;
    }

    /**
     * The view is inflated against the parent only to get its layout params and is not attached;
     * the caller must add it.
     */
    private View getItemView(final AdvertisementItem item, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.card_advertisement_item, parent, false);
    }

    public View buildCardView(AdvertisementItem item, ViewGroup parent, AdvertisementView.AdCloseListener adListener) {
        mAdvertisementItem = item;
        View convertView = getItemView(mAdvertisementItem, parent);

        convertView.findViewById(R.id.im_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2", "83");

                // With no listener, a close tap still logs and marks the item as clicked, but
                // nothing removes the card.
                if (adListener != null) {
                    adListener.onAdClose();
                }
                if (mAdvertisementItem != null) {
                    mAdvertisementItem.setClicked();
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click pingback and log run before any routing check, so every tap is
                // reported even when the start page id leads nowhere.
                onAdClickPingBack();
                DataSend.sendLogPair("2", "82");

                // Only two start page ids navigate: "9" opens the item's path, with device params
                // appended, in the search activity; "12" opens the skin center. An empty or any
                // other id leaves the tap as reporting only.
                if (mAdvertisementItem != null && !TextUtils.isEmpty(mAdvertisementItem.getStartPageId())) {
                    if (mAdvertisementItem.getStartPageId().equals("9")) {
                        gotoUrl(UrlUtils2.appendDeviceParams(mAdvertisementItem.getPath()));
                    } else if (mAdvertisementItem.getStartPageId().equals("12")) {
                        // An empty path under id "12" opens the skin center home instead of a
                        // specific page.
                        if (TextUtils.isEmpty(mAdvertisementItem.getPath())) {
                            //路径为空则进入皮肤中心首页
                            SkinCenterActivity.openUrl(mContext);
                        } else {
                            SkinCenterActivity.openUrl(mContext, mAdvertisementItem.getPath());
                        }
                    }
                }
            }
        });
        return convertView;
    }

    private void gotoUrl(String url) {
        SogouSearchActivity.openUrl(mContext, url, SogouSearchActivity.FROM_ADVERTISE_CARD);
    }

    /**
     * Called from outside when the ad becomes visible; shows go through sendPingBack, while clicks
     * use postPingBack.
     */
    public void onAdShowPingBack() {
        if (mAdvertisementItem != null) {
            PingBackSender.sendPingBack(mAdvertisementItem.getAdShowPingBackUrl());
        }
    }

    private void onAdClickPingBack() {
        if (mAdvertisementItem != null) {
            PingBackSender.postPingBack(mAdvertisementItem.getAdClickPingBackUrl());
        }
    }
}

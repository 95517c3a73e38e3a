/*
 * View holder for the lottery button. It inflates a layout with an entry image and a close image,
 * loads both from the item's URLs and handles taps on them. A tap on the entry opens the item's
 * link in the search activity; any other tap hides the button and records today's date under
 * "last_date_lottery_show", which the presenter reads to suppress the button for the rest of the
 * day. mData, mContext and mContentView come from BaseChannelView, and icon, cancel and
 * mContentView are set only in initView.
 */
package com.evrovan.search.lottery.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.UrlUtils2;
import com.evrovan.search.channel.BaseChannelView;
import com.evrovan.search.lottery.bean.LotteryButtonItem;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LotteryButtonHolder extends BaseChannelView<LotteryButtonItem, Object> implements
        View.OnClickListener {

    private RecyclingImageView icon;
    private RecyclingImageView cancel;

    @Override
    public void refreshView() {
        if (mData != null) {
            ImageCache.create(mData.getImageUrl()).intoWithListener(icon, new ImageLoadListenerAdapter() {
                @Override
                public void onSuccess(String imageUrl, ImageSource imageSource) {
                    // The root is made visible only when the entry image loads successfully; the
                    // close image load has no callback.
                    mContentView.setVisibility(View.VISIBLE);
                }
            });
            ImageCache.create(mData.getCloseImageUrl()).into(cancel);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.item_lottery_entry, null);

        icon = (RecyclingImageView) mContentView.findViewById(R.id.im_lottery_entry);
        icon.setOnClickListener(this);

        cancel = (RecyclingImageView) mContentView.findViewById(R.id.im_lottery_cancel);
        cancel.setOnClickListener(this);
        return mContentView;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // An entry tap while mData is null falls into the else branch and therefore acts as a
        // dismissal.
        if (mData != null && v.getId() == R.id.im_lottery_entry) {
            gotoUrl(mData.getSourceLink());
        } else {
            mContentView.setVisibility(View.GONE);
            
            // Must stay the same "yyyyMMdd" pattern the presenter checks, otherwise the stored
            // date never equals today's and the daily gate stops working.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());
            String curTime = formatter.format(curDate);
            SogouPrefs.getInstance().commitString("last_date_lottery_show", curTime);
            DebugLog.log("dev_user", "last_lottery_show = " + curTime);
        }
    }

    private void gotoUrl(String url) {
        Intent intent = new Intent(mContext, SogouSearchActivity.class);
        intent.putExtra("key.from", 100);
        // The link receives the device parameters and then the entry marker, joined with "&".
        intent.putExtra("key.jump.url", UrlUtils2.appendDeviceParams(url) + "&entry=wxxq");
        // Starting an activity from a non-Activity context on Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

}

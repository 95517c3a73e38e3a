/*
 * Shows a no-Wi-Fi prompt over a small-video item, with the video size and a button to continue
 * playing that passes the item's NewsEntity and list position to an OnGoOnPlayListener. The
 * constructors inflate nothing. showVideoNoWifiView inflates the layout on first use and only
 * shows it again afterwards. Each show call then refreshes the size text from the current entity,
 * so an entity set after the first show still appears.
 */
package com.evrovan.weixintopic.read.smallvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class SmallVideoNoWifiView extends LinearLayout {
    View videoWifiItem;
    TextView wifiVideoSizeKey;
    TextView wifiVideoSizeValue;
    View wifiVideoSizeLL;
    TextView goOnPlay;
    private OnGoOnPlayListener mVideoNoWifiListener;
    private NewsEntity entity = null;
    private int mPostion = -1;

    public SmallVideoNoWifiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmallVideoNoWifiView(Context context) {
        this(context, null);
    }

    public SmallVideoNoWifiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_small_item_no_wifi, this);
        initVideoNoWifiView();
    }

    private void initVideoNoWifiView() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("devlog", "initVideoNoWifiView  [] ");
        }
        videoWifiItem = findViewById(R.id.video_wifi_item);
        videoWifiItem.setVisibility(View.VISIBLE);
        wifiVideoSizeValue = (TextView) findViewById(R.id.video_size_value);
        wifiVideoSizeKey = (TextView) findViewById(R.id.video_size_key);
        wifiVideoSizeLL = findViewById(R.id.video_size_ll);
        // The entity may not be set yet while inflating. In that case the layout's default size
        // text stays, and updataView repeats this step after each show.
        if (entity != null) {
            wifiVideoSizeValue.setText(entity.getVideoSizeText());
            // The whole size row is hidden when the entity reports a zero size, rather than
            // showing an empty or zero value.
            ViewUtils.setVisible(wifiVideoSizeLL, !entity.isZeroSize());
        }
        goOnPlay = (TextView) findViewById(R.id.goon_play);
        goOnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoNoWifiListener != null) {
                    mVideoNoWifiListener.goOnPlay(entity, mPostion);
                }
            }
        });
        // An empty listener makes the prompt clickable, so taps outside the continue button stop
        // here instead of reaching the item underneath.
        videoWifiItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public SmallVideoNoWifiView setVideoNoWifiListener(OnGoOnPlayListener listener) {
        mVideoNoWifiListener = listener;
        return this;
    }

    public SmallVideoNoWifiView setNewsEntity(NewsEntity entity) {
        // Null is ignored, keeping the last entity that was set.
        if (entity != null) {
            this.entity = entity;
        }
        return this;
    }

    public SmallVideoNoWifiView setPostion(int pos) {
        mPostion = pos;
        return this;
    }

    /**
     * Dereferences the size views, so it relies on the layout being inflated. showVideoNoWifiView
     * only calls it after initView has run or when videoWifiItem already exists.
     */
    private void updataView() {
        if (entity != null) {
            wifiVideoSizeValue.setText(entity.getVideoSizeText());
            ViewUtils.setVisible(wifiVideoSizeLL, !entity.isZeroSize());
        }
    }


    public void showVideoNoWifiView(Context context) {
        if (videoWifiItem == null) {
            initView(context);
        } else {
            videoWifiItem.setVisibility(View.VISIBLE);
        }
        updataView();
    }


    public interface OnGoOnPlayListener {
        void goOnPlay(NewsEntity entity, int position);
    }
}

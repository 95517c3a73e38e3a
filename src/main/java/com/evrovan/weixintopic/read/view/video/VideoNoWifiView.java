/*
 * Shows a notice over a video when the device is not on Wi-Fi, offering to continue playback or,
 * if a particular plugin is installed, to open that plugin. The constructors inflate nothing. The
 * first showVideoNoWifiView call inflates the layout, binds the child views and wires the clicks,
 * treating a null videoWifiItem as "not yet initialized". Every later call only refreshes the size
 * text from the stored entity. Callers set the listener, entity and position through chainable
 * setters, and the continue button reports whatever entity and position are stored when it is
 * tapped.
 */
package com.evrovan.weixintopic.read.view.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class VideoNoWifiView extends LinearLayout {

    TextView goOnPlay;//继续播放
    View videoWifiItem;//视频流量提示区域
    TextView wifiVideoSizeValue;//视频大小文字
    TextView wifiVideoSizeKey;//视频大小标签
    /**
     * Holds the entity from the last non-null setNewsEntity call; while it is still null,
     * updataView leaves the size views untouched.
     */
    private NewsEntity entity = null;
    /**
     * List position passed back to the listener; it is -1 until setPostion is called.
     */
    private int mPostion = -1;
    private GoOnPlayListener mVideoNoWifiListener;

    public VideoNoWifiView(Context context) {
        this(context, null);
    }

    public VideoNoWifiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoNoWifiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs at most once per instance, because showVideoNoWifiView calls it only while
     * videoWifiItem is null; the layout is attached directly to this view.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_item_no_wifi, this);
        initVideoNoWifiView();
    }

    private void initVideoNoWifiView() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "initVideoNoWifiView " + " [] ");
        }
        videoWifiItem = findViewById(R.id.video_wifi_item);
        videoWifiItem.setVisibility(View.VISIBLE);
        wifiVideoSizeValue = (TextView) findViewById(R.id.video_size_value);
        wifiVideoSizeKey = (TextView) findViewById(R.id.video_size_key);
        goOnPlay = (TextView)findViewById(R.id.goon_play);
        goOnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoNoWifiListener != null) {
                    // Entity and position are read at click time, so setters called after showing
                    // still apply; if neither was set, the listener receives null and -1.
                    mVideoNoWifiListener.goOnPlay(entity,mPostion);
                }
            }
        });
        // 拦截点击，避免传到下层视图
        videoWifiItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The free Wi-Fi entry can only do something when the plugin is installed, so otherwise it
        // is hidden instead of left clickable.
        if (RePlugin.isPluginInstalled("wifi_master")) {
            findViewById(R.id.to_free_wifi).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = SogouApplication.getCurrentActivityFromList();
                    // With no current activity the plugin cannot be opened, so the tap does
                    // nothing and no log pair is sent.
                    if(activity != null) {
                        DataSend.sendLogPair("38", "358");
                        PluginManager.getInstance().openPlugin(activity, "wifi_master");
                    }
                }
            });
        } else {
            findViewById(R.id.to_free_wifi).setVisibility(GONE);
        }
    }

    public VideoNoWifiView setVideoNoWifiListener(GoOnPlayListener mVideoNoWifiListener) {
        this.mVideoNoWifiListener = mVideoNoWifiListener;
        return this;
    }

    public VideoNoWifiView setNewsEntity(NewsEntity entity) {
        // A null argument is ignored and the previously stored entity is kept.
        if (entity != null){
            this.entity=entity;
        }
        return this;
    }

    public VideoNoWifiView setPostion(int position) {
        this.mPostion=position;
        return this;
    }

    private void updataView() {
        if (entity==null){
            return;
        }
        wifiVideoSizeValue.setText(entity.getVideoSizeText());
        // Label and value are toggled with the same condition so they are always shown or hidden
        // together; the value text is set first either way.
        ViewUtils.setVisible(wifiVideoSizeKey, !entity.isZeroSize());//当视频大小为0字节的时候  隐藏
        ViewUtils.setVisible(wifiVideoSizeValue, !entity.isZeroSize());
    }

    /**
     * Can be called on every show: inflation happens only on the first call, and the size display
     * is refreshed each time.
     */
    public void showVideoNoWifiView(Context context) {
       if (videoWifiItem == null) {
           initView(context);
       }
       updataView();
    }

    /**
     * 继续播放按钮监听
     */
    public interface GoOnPlayListener {
        void goOnPlay(NewsEntity entity,int position);
    }
}

/*
 * A loading indicator that inflates its layout once, then shows or hides a single inner item on
 * request.
 */
package com.video.player.sogo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.utils.DebugLog;
import com.video.R;

public class VideoLoadingProgressView extends LinearLayout {

    View videoLoadingProgressViewItem;

    public VideoLoadingProgressView(Context context) {
        this(context, null);
    }

    public VideoLoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_loading_progress_view, this);
        initVideoLoadingView();

    }

    private void initVideoLoadingView() {
        videoLoadingProgressViewItem = findViewById(R.id.video_loading_ll);
        // Registering a click listener makes the item clickable, so taps on the loading area are
        // consumed here and only logged, instead of reaching views beneath it.
        videoLoadingProgressViewItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onClick  [videoLoadingProgressViewItem] ");
                }
            }
        });
    }

    public void show() {
        // Null-guarded in case the layout has no item with that id; hide uses GONE so the item
        // takes no layout space.
        if (videoLoadingProgressViewItem != null) {
            videoLoadingProgressViewItem.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (videoLoadingProgressViewItem != null) {
            videoLoadingProgressViewItem.setVisibility(View.GONE);
        }
    }

}

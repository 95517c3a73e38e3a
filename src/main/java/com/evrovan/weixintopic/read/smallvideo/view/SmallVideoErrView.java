/*
 * Shows an error overlay for a small-video item, with a replay button that passes the item's
 * NewsEntity and list position to an OnReplayListener. The constructors only build an empty
 * LinearLayout. The first showVideoErrViewView call inflates the layout, and later calls just make
 * it visible again. Callers set the entity, position and listener through chainable setters. The
 * click handler reads them when the tap happens, so they may be set before or after showing.
 */
package com.evrovan.weixintopic.read.smallvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class SmallVideoErrView extends LinearLayout {
    View videoErrViewItem;
    TextView replay;
    private SmallVideoErrView.OnReplayListener mSmallVideoErrViewListener;
    private NewsEntity entity = null;
    /**
     * Stays -1 until setPostion is called, and that is the position the listener receives if it
     * never is.
     */
    private int mPostion = -1;

    public SmallVideoErrView(Context context) {
        this(context, null);
    }

    public SmallVideoErrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoErrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_small_err_view, this);
        initVideoNoErrViewView();
    }

    private void initVideoNoErrViewView() {
        videoErrViewItem = findViewById(R.id.video_err_view_item_a);
        videoErrViewItem.setVisibility(View.VISIBLE);
        replay = (TextView) findViewById(R.id.replay_a);
        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSmallVideoErrViewListener != null) {
                    mSmallVideoErrViewListener.OnReplay(entity, mPostion);
                }
            }
        });
        // The empty listener still makes the item clickable, so taps on the overlay outside the
        // replay button are taken here instead of reaching views behind it.
        videoErrViewItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public SmallVideoErrView setSmallVideoErrViewListener(SmallVideoErrView.OnReplayListener listener) {
        mSmallVideoErrViewListener = listener;
        return this;
    }

    public SmallVideoErrView setNewsEntity(NewsEntity entity) {
        // A null argument is ignored, so the entity set earlier is kept rather than cleared.
        if (entity != null) {
            this.entity = entity;
        }
        return this;
    }

    public SmallVideoErrView setPostion(int pos) {
        mPostion = pos;
        return this;
    }

    /**
     * The first call inflates the layout into this view; later calls show it again.
     */
    public void showVideoErrViewView(Context context) {
        // videoErrViewItem is only assigned during inflation, so a non-null value means the layout
        // already exists and must not be inflated into this view a second time.
        if (videoErrViewItem != null) {
            videoErrViewItem.setVisibility(View.VISIBLE);
            return;
        }
        initView(context);
    }

    public interface OnReplayListener {
        void OnReplay(NewsEntity entity, int position);
    }
}

/*
 * Video share dialog with a horizontal row of share icons plus cancel and unlike buttons,
 * reporting its lifecycle to an OnVideoActionListener. The icon list mIconItems and
 * createShareIcon come from the base dialog. onCreate wires the RecyclerView first, then fills the
 * list and hands it to the adapter. dialogShow and dialogDismiss wrap show and dismiss so the
 * listener hears onShow and onDismiss, and a touch outside the window also reports onDismiss.
 */
package com.evrovan.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

/**
 * <p>视频分享</p>
 */
public class ShareDialogVideo extends BasShareDialog {

    private RecyclerView mRecyclerView;
    private OnVideoActionListener mOnItemClickListener;
    private ShareVideoAdapter mShareVideoAdapter;

    public ShareDialogVideo(Activity mActivity, boolean showFeedback,OnVideoActionListener onItemClickListener) {
        super(mActivity);
        this.mActivity = mActivity;
        // mActivity and mShowCopyLink are fields of the base dialog; the feedback flag is stored
        // in mShowCopyLink.
        this.mShowCopyLink = showFeedback;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.share_dialog_video);
        // initView runs before super.onCreate and createShareIcon, so the adapter exists when the
        // list is filled. setItems then gives the filled list to the adapter, which does not keep
        // the list passed to its constructor.
        initView();
        super.onCreate(savedInstanceState);
        createShareIcon();
        mShareVideoAdapter.setItems(mIconItems);

    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mRecyclerView = (RecyclerView)findViewById(R.id.share_gridview);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL, false);
        mShareVideoAdapter = new ShareVideoAdapter(this,mOnItemClickListener,mIconItems);

        mRecyclerView.setAdapter(mShareVideoAdapter);
        mRecyclerView.setLayoutManager(manager);

        findViewById(R.id.linear_cancel_share).setOnClickListener(this);
        findViewById(R.id.share_video_unlike).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_cancel_share:
                // Cancel sends a stats pair, then closes through dialogDismiss so the listener
                // also gets onDismiss.
                DataSend.sendLogPair("38", "356");
                dialogDismiss();
                break;
            case R.id.share_video_unlike:
                if (mOnItemClickListener != null){
                    // The listener hears onUnlike first, then onDismiss as the dialog closes.
                    mOnItemClickListener.onUnlike(this);
                }
                dialogDismiss();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside(event);
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        // Coordinates are relative to the window; a touch more than the slop beyond any edge
        // counts as outside.
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Only logs and notifies onDismiss; it does not call dismiss itself.
     */
    protected void onTouchOutside(MotionEvent event) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "onTouchOutside  [event] ");
        }

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDismiss();
        }
    }

    public void dialogDismiss() {
        dismiss();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDismiss();
        }
    }

    public void dialogShow(){
        show();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onShow();
        }
    }

    /**
     * onItemSelected is not called in this class; the listener goes to ShareVideoAdapter, which
     * passes it to each row holder.
     */
    public interface OnVideoActionListener {

        void onShow();

        void onUnlike(ShareDialogVideo dialog);

        void onItemSelected(ShareDialogVideo dialog, String item);

        void onDismiss();

    }

}

/*
 * Runs the screenshot share panel. The host activity passes in two captured bitmaps, which the
 * panel shows with rounded corners. Each share button sends its platform name first to statusShare
 * for stats and then to ShareUtils. The host must implement ShareListener, which supplies the
 * image to share, the market data used for titles, URLs and stats labels, and the close action;
 * onAttach stores the host and onDetach clears it. The views are looked up in onActivityCreated,
 * so setCaptureBitmap only has an effect after that; before it the image view fields are still
 * null.
 */
package com.evrovan.search.result.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.result.market.data.StarCallBean;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.ShareParams;
import com.evrovan.webview.R;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.ScreenUtils;

import java.util.HashMap;

public class CaptureShareFragment extends Fragment {

    /**
     * Set in onCreateView and read by both init methods, which skip all their work while it is
     * null.
     */
    @Nullable
    private View mContentView;

    /**
     * Looked up in initCaptureShareView; until then setCaptureBitmap skips this view and the
     * bitmap is not kept for later.
     */
    @Nullable
    private ImageView ivShareVideo;

    @Nullable
    private ImageView ivSharePreview;

    /**
     * Puts no argument bundle on the fragment. Everything it shows comes later from the host,
     * through ShareListener and setCaptureBitmap.
     */
    public static CaptureShareFragment newInstance() {
        CaptureShareFragment captureShareFragment = new CaptureShareFragment();

        return captureShareFragment;
    }

    public CaptureShareFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_capture_share, container, false);
        return mContentView;
    }

    /**
     * Fails at once with a RuntimeException when the host does not implement ShareListener. The
     * same object is also cast to BaseActivity, which ShareUtils and the status bar height lookup
     * need, so the host has to be both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShareListener) {
            mListener = (ShareListener) context;
            mActivity = (BaseActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Runs after onCreateView, so mContentView is already set when the views are wired and the
     * status bar spacer is sized.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initCaptureShareView();
        initImmersionBar();

    }

    /**
     * The close button leaves the meaning of closing to the host. Each share button passes a fixed
     * platform name string, and onShareBtnClicked and statusShare both switch on it, so the
     * strings here must match their case labels exactly.
     */
    private void initCaptureShareView() {
        if (mContentView != null) {
            ivShareVideo = (ImageView) mContentView.findViewById(R.id.iv_share_video);
            ivSharePreview = (ImageView) mContentView.findViewById(R.id.iv_share_preview);
            mContentView.findViewById(R.id.btn_capture_share_close)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onCloseBtnClicked();
                        }
                    });
            mContentView.findViewById(R.id.btn_share_to_friend)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onShareBtnClicked("朋友圈");
                        }
                    });
            mContentView.findViewById(R.id.btn_share_to_weixin)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onShareBtnClicked("微信");
                        }
                    });
            mContentView.findViewById(R.id.btn_share_to_qq)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onShareBtnClicked("QQ");
                        }
                    });
            mContentView.findViewById(R.id.btn_share_to_weibo)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onShareBtnClicked("新浪微博");
                        }
                    });
        }
    }

    /**
     * Only from API level M upward, the view with id immersion_bar is set to the status bar
     * height, because the host draws under a transparent status bar. Below M the view keeps its
     * height from the layout.
     */
    private void initImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContentView != null) {
                View immersionBar = mContentView.findViewById(R.id.immersion_bar);
                int statusBarHeight = ImmersionBar.getStatusBarHeight(mActivity);
                ViewGroup.LayoutParams layoutParams = immersionBar.getLayoutParams();
                layoutParams.height = statusBarHeight;
                immersionBar.setLayoutParams(layoutParams);

            }
        }
    }

    /**
     * Returns silently when ShareUtils reports that the client for that platform is unavailable;
     * nothing is logged in that case.
     */
    private void onShareBtnClicked(String name) {

        if (!ShareUtils.isShareClientAvailable(mActivity, name)) {
            return;
        }

        // Adds no behaviour of its own: onComplete only forwards to the ShareResultListener base
        // class.
        ShareUtils.ShareResultListener listener = new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                super.onComplete(platform, i, stringObjectHashMap);
            }
        };
        // Logged before the share call starts, so the stats count share attempts, not completed
        // shares.
        statusShare(name);

        // Any name without a case label here shares nothing, although statusShare has already run
        // for it.
        switch (name) {
            case "微信":
            case "QQ":
            case "朋友圈":
                // These three platforms get only the host's screenshot bitmap; whatever
                // getShareImage returns, null included, is passed on unchanged.
                ShareUtils.shareImageToPlatform(mActivity, mListener.getShareImage(), listener, name);
                break;
            case "新浪微博":
                // This platform gets a full ShareParams: the market's share URL, its name as
                // title, a fixed text, the screenshot as a local bitmap plus a fixed remote image,
                // and a request to shorten the URL.
                ShareParams params = new ShareParams();
                params.setUrl(mListener.getMarket().getStarShareUrl());
                params.setTitle(mListener.getMarket().getName());
                params.setText("搜最强大脑 接女神来电-用示例APP搜女神姓名，接听心动来电！");
                params.setImageLocalBitmap(mListener.getShareImage());
                params.setImageUrl("http://static.cdn.example/pic/007.png");
                params.setNeedTinyUrl(true);
                ShareUtils.shareWithProcessing(mActivity, ShareSDK.getPlatform(name), params, listener);
                break;
        }
    }

    /**
     * Maps each platform name to one event name and one DataSend code pair; a name with no case
     * label logs nothing.
     */
    private void statusShare(String name) {
        // The label is the same getName() value used as the Weibo title, so stats are grouped
        // per market.
        String label = mListener.getMarket().getName();
        switch (name) {
            case "微信":
                UmengStat.onEventWithLabel("search_StarSharing_WeChat", label);
                DataSend.sendLogWithValue("12", "10", label);
                break;
            case "朋友圈":
                UmengStat.onEventWithLabel("search_StarSharing_Circle", label);
                DataSend.sendLogWithValue("12", "11", label);
                break;
            case "QQ":
                UmengStat.onEventWithLabel("search_StarSharing_QQ", label);
                DataSend.sendLogWithValue("12", "12", label);
                break;
            case "新浪微博":
                UmengStat.onEventWithLabel("search_StarSharing_WeBlog", label);
                DataSend.sendLogWithValue("12", "13", label);
                break;
        }
    }

    /**
     * Both images get corners with a radius of 4 dp, converted to pixels for the current screen
     * density.
     */
    void setCaptureBitmap(@Nullable Bitmap videoCapture, @Nullable Bitmap previewCapture) {
        int cornerRadius = ScreenUtils.dpToPx(4.0f);
        if (ivShareVideo != null) {
            ivShareVideo.setImageBitmap(BitmapUtils.toRoundedCorners(videoCapture, cornerRadius));
        }
        if (ivSharePreview != null) {
            ivSharePreview.setImageBitmap(BitmapUtils.toRoundedCorners(previewCapture, cornerRadius));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface ShareListener {
        /**
         * Called from the close button; the host decides what closing means in its current state.
         */
        void onCloseBtnClicked();

        Bitmap getShareImage();

        /**
         * Read with no null check for the share URL, the title and the stats label, so it must be
         * set whenever a share button can be clicked.
         */
        StarCallBean getMarket();
    }

    /**
     * Set in onAttach and cleared in onDetach. The click handlers use it without a check, so they
     * depend on the fragment still being attached.
     */
    private ShareListener mListener;

    private BaseActivity mActivity;

    /**
     * Drops both host references so a detached fragment does not keep the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mActivity = null;
    }
}

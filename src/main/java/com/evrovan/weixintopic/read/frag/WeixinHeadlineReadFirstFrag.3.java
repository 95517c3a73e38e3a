package com.evrovan.weixintopic.read.frag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.search.lottery.LotteryButtonPresenter;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RenderUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.read.BottomBarMenu;
import com.evrovan.weixintopic.read.EntityHolder;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.PlaceHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.WebViewHolder;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.InsertPositionCache;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.view.ReadFirstTitleBar3;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.WebRecyclerView;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.evrovan.weixintopic.sub.SubscribeInfo;
import com.video.player.sohu.SohuMediaController;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment implements
        View.OnClickListener,
        BottomBarMenu.MenuListener,
        CommentDetailFrag.CommentDetailCallback,
        VideoNoWifiView.GoOnPlayListener,VideoPlayerSlicingADView.SlicingListener {

    private BaseActivity instance;

    private ReadFirstTitleBar3 mTitlebar;

    private WebRecyclerView mRecyclerView;

    private String mUrl;

    public int mFrom = 0;

    private boolean mIsCaptureLong;
    private LongImageView mCaptureLongImage;
    private ImageView mCaptureShortImage;
    private Bitmap mCaptureBitmap;
    private TextView mCaptureTipText;
    private View mCaptureLayout;
    private View mCaptureButtonLayout;
    private TextView mCaptureText;
    private View mCaptureTitleLayout;

    private ReadFirstAdapter mRecyclerAdapter;

    private LotteryButtonPresenter mLooteryEntry;

    private SohuMediaController mMediaController;

    private NewsEntity entity;

    private boolean mCheckedGzhSubState;

    @Nullable
    private ReadFirstWebView webView;

    private void onCaptureBtnClicked() {
        // The same button toggles between two modes. The first click captures and starts
        // scrolling, and the second click fixes the end of the capture.
        if (!mIsCaptureLong) {
            startLongSnapshot();
        } else {
            mCaptureLongImage.scrollCancel();
            // Keeps only the rows scrolled past plus one view height. For example, a 1500px upward
            // translation in an 800px view keeps the top 2300px.
            mCaptureBitmap = BitmapUtils.cropHeight(mCaptureBitmap, (int) (Math.abs(mCaptureLongImage.getVTranslate().y) +
                    mCaptureLongImage.getHeight()));
            // The listener is cleared before the cropped image is set, so the auto-scroll
            // callbacks from the first load do not fire again.
            mCaptureLongImage.setLongImageListener(null);
            mCaptureLongImage.setFitScreen(false);
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.fitImageView(mCaptureBitmap.getHeight());
            mCaptureTitleLayout.setVisibility(View.VISIBLE);
            mCaptureTipText.setVisibility(View.GONE);
            mCaptureButtonLayout.setVisibility(View.GONE);
        }
    }

    private void closeScreenShotLayout() {
        if (mCaptureLayout != null) {
            mCaptureLayout.setVisibility(View.GONE);
        }
        if (mRecyclerAdapter != null) {
            // Rebinds the list after the capture, because shotRecyclerView rebinds holders
            // directly.
            mRecyclerAdapter.notifyDataSetChanged();
        }
        if (mCaptureShortImage != null) {
            mCaptureShortImage.setImageBitmap(null);
        }
        releaseCaptureDatas();
    }

    private void releaseCaptureDatas() {
        if (mCaptureLongImage != null) {
            mCaptureLongImage.reset(false);
        }
        try {
            // The bitmap is nulled after recycling, so repeated calls skip the recycle.
            if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
                mCaptureBitmap.recycle();
            }
            mCaptureBitmap = null;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    private void startLongSnapshot() {
        DataSend.sendLogWithValue("3", "116", "2");
        // The button stays disabled until the image has loaded. It is re-enabled on failure so the
        // user can retry.
        mCaptureText.setEnabled(false);
        try {
            // A failure here leaves mCaptureBitmap null, and the toast branch below handles it.
            // Catching Throwable covers OutOfMemoryError from the large allocations.
            mCaptureBitmap = shotRecyclerView(mRecyclerView);
        } catch (Throwable ignore) {
        }
        if (mCaptureBitmap != null) {
            mCaptureLayout.setVisibility(View.VISIBLE);
            mCaptureTitleLayout.setVisibility(View.GONE);
            mCaptureTipText.setVisibility(View.VISIBLE);
            mCaptureButtonLayout.setVisibility(View.VISIBLE);
            mCaptureLongImage.setVisibility(View.VISIBLE);
            mCaptureShortImage.setVisibility(View.GONE);
            mCaptureLongImage.setFitScreen(true);
            mCaptureText.setText(R.string.end_capture_image);
            mIsCaptureLong = true;
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.setLongImageListener(new LongImageView.LongImageListener() {
                @Override
                public void onImageLoadStart() {
                }

                @Override
                public void onImageLoaded() {
                    mCaptureText.setEnabled(true);
                    Handler handler = new Handler();
                    // Waits 200 ms after the load before auto-scrolling the captured image.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCaptureLongImage.autoScrollUp();
                        }
                    }, 200);
                }

                @Override
                public void onScrollStarted() {
                }

                @Override
                public void onScrollFinished() {
                    mCaptureTipText.setText("请手动调整截屏末端后点击按钮");
                }
            });
        } else {
            ToastUtils.showToast(this, "截长图失败，请重试");
            mCaptureText.setEnabled(true);
        }
    }

    // Draws all items into one bitmap; if the web content alone reaches the height budget, only that is returned.
    public Bitmap shotRecyclerView(RecyclerView view) {
        Bitmap bigBitmap = null;
        // Caps the height of every web capture and of the final bitmap.
        int budget = RenderUtils.getTileBudget();
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter != null) {
            int size = adapter.getItemCount();
            // Keyed by adapter position, so the drawing pass below stacks the bitmaps in adapter
            // order. With the default entry sizing it holds at most 50 bitmaps.
            LruCache<Integer, Bitmap> lruCache = new LruCache<Integer, Bitmap>(50);
            //测量高度
            int height = 0;
            for (int i = 0; i < size; i++) {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                Bitmap bitmap = null;
                if (holder != null) {
                    if (holder instanceof WebViewHolder) {
                        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        ReadFirstWebView currentWebView = ((WebViewHolder) holder).webView;
                        currentWebView.destroyDrawingCache();
                        currentWebView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        currentWebView.setDrawingCacheEnabled(true);
                        Picture snapShot = currentWebView.capturePicture();
                        int temp = snapShot.getHeight();
                        // A page taller than the budget is cut to the budget. For example, with a
                        // budget of 8000, a 12000px page gives an 8000px bitmap, which is returned
                        // at once without the other rows.
                        if (temp > budget) {
                            temp = budget;
                        }
                        Bitmap webBitmap = Bitmap.createBitmap(
                                snapShot.getWidth(),
                                temp,
                                RenderUtils.getBitmapConfig()
                        );
                        Canvas canvas = new Canvas(webBitmap);
                        snapShot.draw(canvas);
                        if (webBitmap.getHeight() == budget) {
                            return webBitmap;
                        }
                        // webBitmap is recycled right after this, so only the result of cropTop is
                        // kept in the cache.
                        bitmap = BitmapUtils.cropTop(webBitmap, 0);
                        webBitmap.recycle();
                    } else {
                        // Other rows are rebound and measured at the exact width with an
                        // unspecified height, so they report their full content height. They must
                        // be laid out before draw().
                        adapter.onBindViewHolder(holder , i);
                        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth() , View.MeasureSpec.EXACTLY) , View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED));
                        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                        bitmap = Bitmap.createBitmap(holder.itemView.getMeasuredWidth() , holder.itemView.getMeasuredHeight() , RenderUtils.getBitmapConfig());
                        Canvas c = new Canvas(bitmap);
                        // A new bitmap starts transparent, so it is filled with white to give the
                        // row a solid background.
                        bitmap.eraseColor(Color.WHITE);
                        holder.itemView.draw(c);
                    }
                    // Placeholder rows are rendered but never cached or counted in the total
                    // height.
                    if (holder instanceof PlaceHolder) {
                        continue;
                    }
                } else if (i == 0) {
                    webView.destroyDrawingCache();
                    webView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    webView.setDrawingCacheEnabled(true);
                    Picture snapShot = webView.capturePicture();
                    int temp = snapShot.getHeight();
                    if (temp > budget) {
                        temp = budget;
                    }
                    Bitmap webBitmap = Bitmap.createBitmap(
                            snapShot.getWidth(),
                            temp,
                            RenderUtils.getBitmapConfig()
                    );
                    Canvas canvas = new Canvas(webBitmap);
                    snapShot.draw(canvas);
                    if (webBitmap.getHeight() == budget) {
                        return webBitmap;
                    }
                    bitmap = BitmapUtils.cropTop(webBitmap, 0);
                    webBitmap.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    lruCache.put(i, bitmap);
                    height += bitmap.getHeight();
                }
            }
            //画bitmap
            bigBitmap = Bitmap.createBitmap(
                    view.getMeasuredWidth(),
                    Math.min(height, budget),
                    RenderUtils.getBitmapConfig()
            );
            Canvas canvas = new Canvas(bigBitmap);
            int top = 0;
            // The offsets accumulate in position order. Positions with no cached bitmap add no
            // gap.
            for (int j = 0; j < size; j++) {
                Bitmap temp = lruCache.get(j);
                if (temp != null && !temp.isRecycled()) {
                    canvas.drawBitmap(temp, 0, top, null);
                    top += temp.getHeight();
                }
            }
        }
        return bigBitmap;
    }

    private void checkSubedGzhStateIfNeeded() {
        // The query runs at most once per fragment, and never when mFrom is 1 or 7.
        if (mCheckedGzhSubState
                || mFrom == 1
                || mFrom == 7) {
            return;
        }
        SubscribeAccount gzhInfo = null;
        if (entity != null) {
            gzhInfo = entity.getPrimarySubInfo();
        }
        // An entity with no primary account name counts as checked, so no request is sent.
        if (gzhInfo ==null || TextUtils.isEmpty(gzhInfo.name)) {
            mCheckedGzhSubState = true;
            return;
        }
        ServiceLocator.getWeixinTopicService().querySubscribeInfo(getActivity(), gzhInfo, false, new ResponseCallback<SubscribeInfo>() {
            @Override
            public void onResponse(HttpResponse2<SubscribeInfo> response) {
                // Only a successful response marks the state as checked. A failed one leaves the
                // flag false, so a later call queries again. A null activity means the fragment
                // has been detached, and the response is dropped.
                if (getActivity() != null && response.isSuccess()) {
                    mCheckedGzhSubState = true;
                    mTitlebar.setSubscribeInfo(response.getBody());
                    synchWebStatus(getNewsSubStatus());
                }
            }
        });
    }

    private void initLottery() {
        mLooteryEntry = new LotteryButtonPresenter();
    }

    private void onDislikeMenuClicked() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "onDislikeMenuClicked  [entity] " + entity.title);
        }
        if (getNewsTtsPlaybar() != null && getNewsTtsPlaybar().isVisibility()) {
            resetPlayStyleToDefault();
        }

        // The cached insert positions are cleared before the entity is posted on the bus.
        InsertPositionCache.getInstance().clearRecords();
        EventBus.getDefault().post(new EntityHolder(entity));
        DataSend.sendLogPair("39", "4");
        UmengStat.onEvent("weixin_read_unlike_click");
        if (mFrom == 1) {
            DataSend.sendLogPair("44", "4");
            UmengStat.onEvent("wechat_read_from_push_unlike");
        }
        ToastUtils.showToast(instance, R.string.weixin_reduce_content);
        ArticleFavorHelper.sendShareAction(entity);
        // The link is used as the key for the stored row, which is removed here.
        NewsTable.deleteByMd5(entity.link);
        setWeixinReadUnlikeResult();
    }

    public void onReportMenuClicked() {
        DataSend.sendLogPair("39", "17");
        UmengStat.onEvent("home_weixin_feedback");
        StringBuilder builder = new StringBuilder("http://report.example/wxpage/report.php?");
        try {
            builder.append("page=entry").
                    append("&title=").append(URLEncoder.encode(entity.title, "UTF-8"));
            // The url parameter is added only when mUrl is set, but its value is taken from
            // entity.link.
            if (!TextUtils.isEmpty(mUrl)) {
                builder.append("&url=").append(URLEncoder.encode(entity.link, "UTF-8"));
            }
            builder.append("&docid=").append(URLEncoder.encode(entity.docId, "UTF-8"));
            // The img key is always present. Its value is empty when there is no first image or
            // when that image is empty.
            builder.append("&img=");
            ArrayList<String> imgs = entity.imageList;
            if (imgs != null && imgs.size() > 0) {
                String imgUrl = imgs.get(0);
                if (!TextUtils.isEmpty(imgUrl)) {
                    builder.append(URLEncoder.encode(imgUrl, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BrowserActivity.openUrl(instance, getResources().getString(R.string.weixin_warning), builder.toString(), false, true);
    }

    private void onFeedBackMenuClicked() {
        DataSend.sendLogPair("8", "18");
        DataSend.sendLogPair("39", "8");
        UmengStat.onEvent("weixin_read_feedback");
        if (mFrom == 1) {
            DataSend.sendLogPair("44", "8");
            UmengStat.onEvent("wechat_read_from_push_feedback");
        }
        // Stays an empty string when mUrl is empty or when encoding fails.
        String encodeUrl = "";
        try {
            if(!TextUtils.isEmpty(mUrl))
                encodeUrl = URLEncoder.encode(entity.link, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackActivity.startFeedbackActivity(instance, "39", encodeUrl);
    }

    public void autoPlayNext(boolean isFullScreen){
        // Returns at once for video entities. Only non-video entities reach the replay and
        // auto-play handling below.
        if(entity.isVideo()){
            return;
        }
        if(DebugLog.debugEnabled){
            DebugLog.info("handy" , "autoPlayNext " +(getActivity() != null && NetworkUtils.isWifiConnected(getActivity()) )+ " [isFullScreen] " +isFullScreen);
        }
        hidePlayIcon();
        // On Wi-Fi the auto-play request is sent. Otherwise only the replay state is shown and the
        // media controls are hidden.
        if(getActivity() != null && NetworkUtils.isWifiConnected(getActivity())){
            if(isFullScreen){
                changeScreen();
            }
            sendOpenAutoPlay();
            showReplay();
            showImgPlay();
        }else{
            // A full-screen player is switched back before the replay views change.
            if(isFullScreen){
                changeScreen();
            }else{
                showReplay();
                hideVideoAutoBottom();
            }
            showImgPlay();
            if(mMediaController!=null){
                mMediaController.hideControl();
            }
            showReplay();
            hideVideoAutoBottom();
        }
    }

}

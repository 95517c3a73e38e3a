/*
 * Binds a feed item's first rich image into a tappable view and lets an animated image in it play
 * or stop. bindView sizes the view from the image dimensions, starts a Glide load only when the
 * bound docId changes, and wires taps to openPreview. openPreview builds a TransferConfig around
 * newsItem and imageUrl and shows it through TransferManager; a long press there opens a two-item
 * dialog that downloads the image or opens a second activity. The gifDrawable captured by the load
 * is shared with togglePlay and pausePlayback, while the attach and detach callbacks keep
 * newsItem.visible in step so togglePlay skips detached items.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.utils.LogUtils;
import com.evrovan.utils.ToastUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.PicNewsReadSecondActivity;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.PicEntity;
import com.evrovan.weixintopic.read.entity.ImageInfo;
import com.evrovan.weixintopic.read.funny.overlay.indicator.CommentIndicatorOverlay;
import com.evrovan.weixintopic.read.funny.overlay.progress.ProgressPieController;
import com.evrovan.weixintopic.read.funny.transfer.TransferConfig;
import com.evrovan.weixintopic.read.funny.transfer.TransferManager;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastHelper;

import java.util.ArrayList;

/*
*
* 单图 涂鸦墙holder
*
* */
public class FunnySingleImgHolder extends FunnyHolder implements GifPlayable {
    /**
     * Only its placeholder is set in this class; the images loaded here go into imageView.
     */
    public RecyclingImageView singleImg = (RecyclingImageView) itemView.findViewById(R.id.funny_single_img);

    public ImageView imageView = (ImageView) itemView.findViewById(R.id.funny_img);

    /**
     * Corner label filled by bindText; it is hidden while the gif plays and shown again when
     * playback stops.
     */
    public TextView cornerText = (TextView) itemView.findViewById(R.id.funny_corner);

    /**
     * Set back to -1 when togglePlay stops the gif; pausePlayback only logs it.
     */
    private int currentPlayPosition = -1;
    /**
     * Reported by isPlaying: true after togglePlay starts the gif, false after a toggle stop or a
     * detach.
     */
    private boolean playing;

    /**
     * The sImage URL of the item bound last; it is logged when playback starts.
     */
    String currentUrl;

    /**
     * Kept in a field so the item listener can dismiss the dialog after a choice; each long press
     * creates a new one.
     */
    private LongClickDialog longClickDialog;

    /**
     * Both are set by openPreview and read by startTransfer, so startTransfer must not run before
     * openPreview has built them.
     */
    protected TransferManager transferManager;
    protected TransferConfig transferBuilder;

    public FunnySingleImgHolder(View itemView, NewsAdapter adapter, int funnyItemPosition) {
        super(itemView, adapter, funnyItemPosition);
        singleImg.getHierarchyNotNull().setPlaceholderImage(adapter.getPlaceholderColor());
    }


    /**
     * The entity bound last, or null before the first bind. Its docId decides whether bindView
     * reloads the image, and openPreview and the attach and detach callbacks read it.
     */
    NewsEntity newsItem = null;
    /**
     * Set by loadGlideImage and read by the preview's URL list and by the long-click dialog.
     */
    String imageUrl;

    @Override
    public void bindView(final NewsEntity newsEntity, int position) {
        super.bindView(newsEntity, position);

        // With a null or empty richImages list the whole block is skipped and only newsItem is
        // updated below.
        if (ListUtils.isNotEmpty(newsEntity.richImages) && newsEntity.richImages.size() > 0) {
            PicEntity news = newsEntity.richImages.get(0);

            ImageInfo reloadUrlInfo = news.sImage;

            // Runs on every bind, even when the image itself is not reloaded below.
            ImageSizeHelper.setFitImageSize(imageView, reloadUrlInfo.width, reloadUrlInfo.height, -1);


            if(LogUtils.DEBUG) {
                LogUtils.log("handy", " url " +
                        reloadUrlInfo.url + " " + reloadUrlInfo.getTypeName());
            }

            // gif或者多图角标
            bindText(cornerText, reloadUrlInfo);

            // A different docId drops the old gif at once, so togglePlay and pausePlayback cannot
            // act on the previous item's drawable while the new load is still running.
            if (newsItem == null || !newsEntity.docId.equals(newsItem.docId)) {
                gifDrawable = null;
            }

            currentUrl = reloadUrlInfo.url;

            // A load starts only on the first bind or when the docId differs: binding "a" then "a"
            // again loads nothing and keeps any playing gif, while "a" then "b" loads "b".
            if (newsItem == null) {// 首次绑定
                loadGlideImage(this, newsEntity.richImages.get(0), position);

            } else {
                if (!newsEntity.docId.equals(newsItem.docId)) {
                    loadGlideImage(this, newsEntity.richImages.get(0), position);

                }
            }

            // Set after any loadGlideImage call above, so it replaces the listener set there. It
            // adds a stats pair chosen by whether sImage is animated, then makes the same network
            // check.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 播放gif 统计
                    if (newsEntity.richImages.get(0).sImage.isAnimated()) {
                        DataSend.sendLogPair("38", "399");

                    } else {
                        DataSend.sendLogPair("38", "417");

                    }
                    // The preview needs a network connection; without one only the no_net message
                    // is shown.
                    if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                        openPreview(0);
                    } else {
                        ToastUtils.show(adapter.context.getResources().getString(R.string
                                .no_net));
                    }
                }
            });

        }

        // Stored last, so the docId checks above compare against the previously bound item.
        this.newsItem = newsEntity;
    }


    /**
     * Shared with togglePlay and pausePlayback. It is null until an animated load finishes as a
     * GifDrawable for the current docId.
     */
    com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable;

    /**
     * imageUrl takes entity.url, while the request loads entity.sImage.url. The preview and the
     * long-click dialog use imageUrl.
     */
    private void loadGlideImage(final FunnySingleImgHolder holder, final PicEntity entity, final int position) {

        if(LogUtils.DEBUG) {
            LogUtils.log("handy", "setGlide");
        }
        imageUrl = entity.url;

        holder.imageView.setVisibility(View.VISIBLE);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                    openPreview(0);
                } else {
                    ToastUtils.show(adapter.context.getResources().getString(R.string
                            .no_net));
                }

            }
        });

        // The adapter's placeholder color is used for both loading and error, and SOURCE caches
        // the downloaded data rather than resized results.
        com.bumptech.glide.DrawableRequestBuilder<String> requestBuilder = Glide.with(adapter.context)
                .load(entity.sImage.url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(adapter.getPlaceholderColor()).error(adapter.getPlaceholderColor());

        // Animated images go through a custom ViewTarget so the resulting drawable can be looped
        // and kept in gifDrawable; static images load straight into imageView.
        if (entity.sImage.isAnimated()) {

            requestBuilder.into(new com.bumptech.glide.request.target.ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(holder.imageView) {
                @Override
                public void onLoadStarted(Drawable errorDrawable) {
                    super.onLoadStarted(errorDrawable);
                    if(LogUtils.DEBUG) {
                        LogUtils.log("handy", "setGlide1");
                    }

                    // Clears any drawable left from a previous item as soon as the new load
                    // starts.
                    holder.imageView.setImageDrawable(adapter.getPlaceholderColor());

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if(LogUtils.DEBUG) {
                        LogUtils.log("handy", "onLoadFailed");
                    }

                    // errorDrawable is the error image set on the builder above, which is the
                    // placeholder color.
                    holder.imageView.setImageDrawable(errorDrawable);

                }

                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {

                    if (resource.isAnimated()) {
                        // A loop count of -1 makes Glide repeat the animation without end.
                        resource.setLoopCount(-1);

                    }
                    holder.imageView.setImageDrawable(resource);
                    // A gif resource is kept only if it is a GifDrawable.
                    // Otherwise gifDrawable keeps its value, which is null after bindView.
                    if (entity.sImage.isAnimated()) {
                        if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                            gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                        }

                    } else {
                        gifDrawable = null;
                    }

                    if(LogUtils.DEBUG) {
                        LogUtils.log("handy", "into " + "onResourceReady " + resource + " " + position +  " " + entity.sImage.url);
                    }
                }
            });
        } else {
            // Static images need no callbacks; Glide sets the result on imageView directly.
            requestBuilder.placeholder(adapter.getPlaceholderColor()).error(adapter.getPlaceholderColor()).into(holder.imageView);
        }

    }


    // 停止播放gif
    public void pausePlayback() {
        // Does nothing until a gif has been captured. The playing flag is left as it is here, so
        // callers that need it cleared must reset it themselves.
        if(gifDrawable != null) {
            if(LogUtils.DEBUG) {
                LogUtils.log("handy", "currentPlayPositon " + currentPlayPosition);
            }
            cornerText.setVisibility(View.VISIBLE);
            gifDrawable.stop();
        }

    }

    // 切换gif的播放状态
    public synchronized void togglePlay() {

        // Off Wi-Fi the call is a no-op, so gifs start and stop only on Wi-Fi.
        if(NetworkUtils.isWifiConnected(adapter.context)) {

            // Items marked invisible by onViewDetachedFromWindow are skipped; a null newsItem
            // passes this check.
            if (newsItem != null && !newsItem.visible) {

                // 不可见不播放
                return;
            }

            // With no captured gif, for example a static image or a gif still loading, nothing
            // changes.
            if(gifDrawable != null) {
                if (gifDrawable.isRunning()) {
                    gifDrawable.stop();
                    playing = false;
                    currentPlayPosition = -1;
                    cornerText.setVisibility(View.VISIBLE);

                } else {
                    // Infinite looping is set again before each start, as in onResourceReady.
                    if (gifDrawable.isAnimated()) {
                        gifDrawable.setLoopCount(-1);
                    }

                    gifDrawable.start();

                    if(LogUtils.DEBUG) {
                        LogUtils.log("handy", " url " + currentUrl);
                    }
                    playing = true;
                    // The corner label stays hidden while the gif plays. pausePlayback and a
                    // toggle stop show it again.
                    cornerText.setVisibility(View.GONE);
                }
            }

        }
    }

    // 当前是否正在播放
    @Override
    public boolean isPlaying() {
        return playing;
    }

    // 切换播放
    @Override
    public void onToggle() {
        // Goes through togglePlay, so its Wi-Fi and visibility checks apply here too.
        togglePlay();
    }


    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();

        if(LogUtils.DEBUG) {
            LogUtils.log("handy", "onViewDetachedFromWindow " + newsItem.docId);

        }

        // Marks the item invisible so later togglePlay calls on it return early.
        if(newsItem != null) {
            newsItem.visible = false;
        }


        // Cleared here because pausePlayback does not touch the playing flag.
        playing = false;
        pausePlayback();
        clearState();

    }


    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        if(LogUtils.DEBUG) {
            LogUtils.log("handy", "onAttachedToWindow " + newsItem.docId);
        }

        // Marks the item visible again, which lets togglePlay start the gif.
        if(newsItem != null) {
            newsItem.visible = true;
        }
    }

    // 打开大图预览
    protected void openPreview(int selectItem) {

        transferManager = TransferManager.getInstance(adapter.context);

        // Sets up the Universal Image Loader singleton with a default configuration each time a
        // preview opens.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(adapter.context));

        //置入配置，并且开启过渡动画
        transferBuilder = TransferConfig.build().setNewsEntity(newsItem)
                .setProgressOverlay(new ProgressPieController())
                .setIndicatorOverlay(new CommentIndicatorOverlay())
                .setLongImageTopAligned(true)
                .setBackgroundColor(adapter.context.getResources().getColor(R.color.funny_preview_img_bg))
                .setPreviewListener(new TransferManager.PreviewListener() {
                    @Override
                    public void onImageLongClick(ImageView iv, String img_url, int position) {
                        // img_url and position are ignored; the dialog always gets this holder's
                        // imageUrl.
                        showLongClickDialog(imageUrl);

                        DataSend.sendLogPair("38", "449");
                    }

                    @Override
                    public void onNewsEntity(NewsEntity newsEntity) {
                        // Entity updates coming from the preview are passed to refreshLikeState.
                        refreshLikeState(newsEntity);
                    }
                }).
                setImageUrls(java.util.Collections.singletonList(imageUrl)).bindView(imageView, imageView.getId());

        // The URL list holds only imageUrl, so 0 is the only index the preview can use.
        startTransfer(selectItem);
    }


    //开始过渡动画
    public void startTransfer(int position) {
        // transferBuilder and transferManager must already exist, which only openPreview
        // guarantees.
        transferBuilder.setCurrentIndex(position);
        transferManager.apply(transferBuilder).show();
    }


    private void showLongClickDialog(final String url) {
        ArrayList<DialogListClickItem> itemlist = new ArrayList<>();
        // The ids 0 and 1 given here are the values handled by the switch in the listener below.
        itemlist.add(new DialogListClickItem(0, "保存"));

        itemlist.add(new DialogListClickItem(1, "识图"));

        // adapter.context must be an Activity, or this cast throws ClassCastException.
        longClickDialog = new LongClickDialog((Activity) adapter.context, itemlist);
        longClickDialog.setLongClickItemListener(new LongClickDialog.OnLongClickItemListener() {

            @Override
            public void onLongClickItem(int position, Object object) {

                if(LogUtils.DEBUG) {
                    LogUtils.log("handy", "onLongClickItem");
                }

                switch (position) {
                    case 0:
                        saveImage(url);
                        break;

                    case 1:
                        // The URL is first converted by UrlUtils2.getRisMeanUrl and then opened in
                        // PicNewsReadSecondActivity.
                        openPicNews(UrlUtils2.getRisMeanUrl(url));
                        break;
                }
                // The dialog is dismissed after any choice, including ids the switch does not
                // handle.
                longClickDialog.dismiss();
            }
        });
        longClickDialog.show();
    }


    private void openPicNews(String url) {
        PicNewsReadSecondActivity.gotoPicNewsReadActivity(adapter.context, url);
    }

    private void saveImage(String url) {
        // Passes an empty user agent, the type "image/jpg" and a length of 0, so the space check
        // below only needs more than 0 bytes free.
        downloadFile(url, "", "image/jpg", 0);
    }

    private void downloadFile(String url, String userAgent, String mimeType, long contentLength) {
        // The download starts only when external storage is mounted and its free size is above
        // contentLength; otherwise a toast names the problem.
        if(FileUtils2.isExternalStorageMounted()) {
            //有外置卡，并且存在
            if(FileUtils2.getExternalAvailableSize() > contentLength) {
                DownloadLauncher.startDownloadSimple((Activity) adapter.context, url, userAgent, mimeType, contentLength);
            } else {
                ToastHelper.show(adapter.context, R.string.sdcard_insufficient_space);
            }
        } else {
            ToastHelper.show(adapter.context, R.string.sdcard_can_not_be_used);
        }
    }

}

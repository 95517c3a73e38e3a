/*
 * Shows up to six of a news entity's images in a RecyclerView and plays their GIFs one after
 * another in a loop. Each bound cell loads its image through Glide. A GIF's bytes are decoded on a
 * background thread to read its duration, then queued in gifItems, sorted by getOrder. playGif
 * starts one queued GIF, hides its corner label and posts message 1 after that GIF's play time.
 * The message stops it and calls playGif on the next index, wrapping to zero. gifItems,
 * playingPosition, currentGif, currentCoverView and multiHolder.autoPlaying are shared by these
 * steps. Tapping a cell opens a full-screen preview of every image, and a long press there offers
 * save or image lookup.
 */
package com.evrovan.weixintopic.read.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.ScrollStateCallback;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ToastUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.PicNewsReadSecondActivity;
import com.evrovan.weixintopic.read.adapter.holder.FunnyMultiHolder;
import com.evrovan.weixintopic.read.adapter.holder.text.ImageDrawableItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.PicEntity;
import com.evrovan.weixintopic.read.funny.overlay.indicator.CommentIndicatorOverlay;
import com.evrovan.weixintopic.read.funny.overlay.progress.ProgressPieController;
import com.evrovan.weixintopic.read.funny.transfer.TransferConfig;
import com.evrovan.weixintopic.read.funny.transfer.TransferManager;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 趣图页Gif图列表
 */
public class FunnyImgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The entity's richImages list, held as the same list object; it is replaced whenever
     * updateData rebinds the adapter.
     */
    private List<PicEntity> entityList;
    private Context context;
    private NewsAdapter newsAdapter;
    private NewsEntity newsEntity;
    private int newsPosition;
    private FunnyMultiHolder multiHolder;

    public boolean autoPlayEnabled = false;

    /**
     * The holder, entity and position belong to the outer news row; multiHolder receives the
     * autoPlaying flag and like-state refreshes, and its itemView anchors the preview transition.
     */
    public FunnyImgListAdapter(Context context, NewsAdapter newsAdapter, FunnyMultiHolder multiHolder, NewsEntity entity,
                                int position) {
        entityList = entity.richImages;
        this.context = context;
        this.newsAdapter = newsAdapter;
        newsEntity = entity;
        newsPosition = position;
        this.multiHolder = multiHolder;
    }

    /**
     * Rebinds this adapter to another entity when the outer row is reused. gifItems is not cleared
     * here; entries left from the previous entity are dropped later in playGif, which compares
     * each entry's docId with the current one.
     */
    public void updateData(NewsEntity entity, int position) {
        entityList = entity.richImages;
        newsEntity = entity;
        newsPosition = position;
        notifyDataSetChanged();
    }

    /**
     * A single view type; every cell uses the same holder.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.funny_img_item, null, false);
        return new FunnySubListHolder(convertView);
    }

    /**
     * bindItem declares IOException, so binding goes through this wrapper; the exception is only
     * printed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            bindItem((FunnySubListHolder) holder, position);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caps the grid at six cells: with nine images only indices 0 to 5 are shown, and cell 5
     * carries the total count overlay set in bindItem.
     */
    @Override
    public int getItemCount() {
        return entityList.size() < 6 ? entityList.size() : 6;
    }

    /**
     * Holds the views of one image cell. Through ScrollStateCallback, onBegin restarts the GIF
     * rotation at index 0 and onEnd stops it.
     */
    class FunnySubListHolder extends RecyclerView.ViewHolder implements ScrollStateCallback{

        public RecyclingImageView recycImage;
        public ImageView funnyImage;
        public GifImageView gifImage;
        public TextView cornerText;
        public TextView numText;
        public View numBackground;

        public FunnySubListHolder(View rootView) {
            super(rootView);
            recycImage = (RecyclingImageView) rootView.findViewById(R.id.funny_img_recyc);
            funnyImage = (ImageView) rootView.findViewById(R.id.funny_img);
            gifImage = (GifImageView) rootView.findViewById(R.id.funny_img_gif);
            cornerText = (TextView) rootView.findViewById(R.id.funny_corner);
            numText = (TextView) rootView.findViewById(R.id.funny_num_tv);
            numBackground = rootView.findViewById(R.id.funny_num_bg);

            // Sizes the image and the count overlay to the same box, so the overlay covers the
            // image exactly.
            ImageSizeHelper.setFunnyImageSize(funnyImage);
            ImageSizeHelper.setFunnyImageSize(numBackground);
        }

        @Override
        public void onBegin() {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "onAttachedToWindow " + newsEntity.docId);
            }
            playGif(0);
        }

        @Override
        public void onEnd() {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "onDetachedFromWindow");
            }
            stopGif();
        }
    }

    /**
     * Loads the image, sets the corner label, installs the tap handler and decides whether this
     * cell shows the "more images" count.
     */
    private void bindItem(FunnySubListHolder holder, final int position) throws IOException {
        final PicEntity item = entityList.get(position);
        if (ListUtils2.isNotEmpty(entityList)) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", item.url + "  " + item.otype);
            }
            loadImage(holder, item, position);
        }
        bindText(holder, item);
        holder.funnyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a different event pair for animated and still images before opening the
                // preview.
                if (entityList.get(position).sImage.isAnimated()) {
                    DataSend.sendLogPair("38", "399");
                } else {
                    DataSend.sendLogPair("38", "417");
                }

                // The preview loads full images over the network, so with no connection only a
                // toast is shown.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    openPreview(position);
                } else {
                    ToastUtils.showToast(context.getResources().getString(R.string.no_net));
                }
            }
        });
        // The count overlay appears only when there are more than six images and only on the last
        // visible cell; with exactly six, or fewer, every cell hides it.
        if (entityList.size() > 6) {
            if (position == 5) {
                holder.numBackground.setVisibility(View.VISIBLE);
                holder.numText.setText(context.getResources().getString(R.string.funny_img_num, entityList.size()));
            } else {
                holder.numBackground.setVisibility(View.GONE);
            }
        } else {
            holder.numBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Loads into a SimpleTarget rather than straight into the ImageView, so placeholder, error and
     * result drawables are set by hand. This also lets animated results be looped and handed on to
     * the GIF queue.
     */
    private void loadImage(final FunnySubListHolder holder, final PicEntity item, final int position) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "setGlide 3");
        }
        holder.funnyImage.setVisibility(View.VISIBLE);
        Glide.with(newsAdapter.context)
                .load(item.sImage.url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(newsAdapter.getPlaceholderColor()).error(newsAdapter.getPlaceholderColor())
                .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "setGlide 4");
                        }
                        holder.funnyImage.setImageDrawable(newsAdapter.getPlaceholderColor());
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        holder.funnyImage.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        // A loop count of -1 makes an animated drawable repeat without end instead
                        // of stopping after its own count.
                        if (resource.isAnimated()) {
                            resource.setLoopCount(-1);
                        }
                        holder.funnyImage.setImageDrawable(resource);
                        // When the count overlay is shown (more than six images), cell 5 is left
                        // out of the rotation; for example, with eight images only GIFs at
                        // positions 0 to 4 are queued.
                        if (entityList.size() > 6) {
                            if (position < 5 && item.isGif()) {
                                decodeAndAddGif(resource, holder.cornerText, position, item.sImage.url);
                            }
                        } else {
                            if (item.isGif()) {
                                decodeAndAddGif(resource, holder.cornerText, position, item.sImage.url);
                            }
                        }
                    }
                });
    }

    /**
     * Tags decide equality, so the same picture decoded twice from repeated binds is queued once.
     */
    private boolean containsItem(ArrayList<ImageDrawableItem> drawables, ImageDrawableItem item) {
        if (!ListUtils2.isEmpty(drawables)) {
            for (int i = 0; i < drawables.size(); i++) {
                if (drawables.get(i).getTag().equals(item.getTag())) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("handy", "drawables return");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在子线程中解析Gif时长，并按位置排序加入播放列表
     */
    private synchronized void decodeAndAddGif(final com.bumptech.glide.load.resource.drawable.GlideDrawable drawable, final TextView tv,
            final int position, final String picUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                        byte[] mARrayData = ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).getData();
                        final Movie mMovie = Movie.decodeByteArray(mARrayData, 0, mARrayData.length);
                        final ImageDrawableItem handyDrawable = new ImageDrawableItem((com.bumptech.glide.load.resource.gif.GifDrawable) drawable,
                                position, tv, mMovie.duration(), picUrl, newsEntity.docId);
                        playHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!containsItem(gifItems, handyDrawable)) {
                                    gifItems.add(handyDrawable);
                                    if (DebugLog.debugEnabled) {
                                        DebugLog.info("handy", "time " + mMovie.duration() + " drawables " + position + " size "
                                                + gifItems.size() + " title  " + newsEntity.title + " " + picUrl);
                                    }
                                    // Sorting after each add keeps the play order fixed, whatever
                                    // order the background decodes finish in.
                                    Collections.sort(gifItems, new Comparator() {
                                        // 因为只有int变量作为排序比较项，直接做差的整数返回是没问题的，如果需要防止整数溢出最好还是用比较运算符判断
                                        public int compareItems(ImageDrawableItem lhs, ImageDrawableItem rhs) {
                                            return lhs.getOrder() - rhs.getOrder();
                                        }

                                        @Override
                                        public int compare(Object a, Object b) {
                                            return compareItems((ImageDrawableItem) a, (ImageDrawableItem) b);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                }

            }
        }).start();
    }

    /**
     * Cancels any pending "next GIF" message, then stops every queued GIF and shows its cover
     * label again. This only happens when a valid playingPosition exists and the drawable at that
     * index is non-null.
     */
    public void stopGif() {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", " stopGif " + (playHandler != null));
        }
        if (playHandler != null) {
            playHandler.removeMessages(1);
        }
        if (!ListUtils2.isEmpty(gifItems)) {
            if (playingPosition != -1 && playingPosition < gifItems.size()) {
                currentGif = gifItems.get(playingPosition).getDrawable();
                currentCoverView = gifItems.get(playingPosition).getTextView();
                if (currentGif != null) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("handy", "currentPlayPositon " + playingPosition);
                    }
                    currentCoverView.setVisibility(View.VISIBLE);
                    currentGif.stop();
                    multiHolder.autoPlaying = false;
                    for (int i = 0; i < gifItems.size(); i++) {
                        gifItems.get(i).getTextView().setVisibility(View.VISIBLE);
                        gifItems.get(i).getDrawable().stop();
                    }
                    if (playHandler != null) {
                        playHandler.removeMessages(1);
                    }
                }
            }
        }
    }

    /**
     * Play queue of decoded GIFs, sorted by getOrder and changed only on playHandler's thread.
     */
    private ArrayList<ImageDrawableItem> gifItems = new ArrayList<ImageDrawableItem>();
    /**
     * Delay in milliseconds before message 1 advances to the next GIF, taken from the current
     * item's getCount().
     */
    int currentPlayTime;
    com.bumptech.glide.load.resource.gif.GifDrawable currentGif;
    TextView currentCoverView;
    /**
     * Index in gifItems of the GIF now playing, or -1 when none is.
     */
    private int playingPosition = -1;

    /**
     * Bound to the Looper of the thread that creates the adapter; message 1 means the current
     * GIF's time is up.
     */
    @SuppressLint("HandlerLeak")
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 当前Gif播放完毕，轮到下一张
                    currentGif.stop();
                    currentCoverView.setVisibility(View.VISIBLE);
                    // Advances with wrap-around: with three queued GIFs and playingPosition 2, the
                    // next index is 3, which is not below 3, so play restarts at 0.
                    int position = playingPosition + 1;
                    playGif(position < gifItems.size() ? position : 0);
                    break;
            }
        }

    };

    /**
     * Starts, or toggles off, the GIF at the given index of gifItems. It does nothing off Wi-Fi or
     * when the entity's hasFlag is false, and it ignores an index past the end of the queue.
     */
    public synchronized void playGif(final int position) {
        if (!NetworkUtils.isWifiConnected(context)) {
            return;
        }

        if (newsEntity != null && !newsEntity.hasFlag) {
            return;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "playGif " + position);
        }
        if (!ListUtils2.isEmpty(gifItems)) {
            if (position < gifItems.size()) {
                ImageDrawableItem itemv = gifItems.get(position);
                if (itemv != null) {
                    currentGif = itemv.getDrawable();
                    currentCoverView = itemv.getTextView();
                    currentPlayTime = itemv.getCount();
                    if (currentGif != null) {
                        // An entry from an earlier entity bound to this adapter is removed, and
                        // the same index is retried, now holding the next entry. This repeats
                        // until a matching entry or the end of the list is reached.
                        if (!newsEntity.docId.equals(itemv.getText())) {
                            gifItems.remove(itemv);
                            playGif(position);
                            if (DebugLog.debugEnabled) {
                                DebugLog.warn("handy", "return " + itemv.getText() + " " + position);
                            }
                        } else {
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("handy", "mEntity " + newsEntity.docId + " " + itemv.getText()
                                        + " content " + newsEntity.content + " isVisit " + newsEntity.hasFlag);
                                DebugLog.info("handy", "playTime " + position + " " + currentPlayTime + " "
                                        + currentGif.isRunning() + " " + gifItems.size() + " " + itemv.getTag());
                            }

                            // Calling it on a running GIF stops it and clears playingPosition
                            // instead of restarting it, so play works as a toggle.
                            if (currentGif.isRunning()) {
                                currentGif.stop();
                                playingPosition = -1;
                                multiHolder.autoPlaying = false;
                            } else {
                                if (currentGif.isAnimated()) {
                                    currentGif.setLoopCount(-1);
                                }
                                currentGif.start();
                                currentCoverView.setVisibility(View.GONE);
                                playingPosition = position;
                                multiHolder.autoPlaying = true;
                                // Schedules the hand-off to the next GIF after this one's play
                                // time; stopGif cancels this by removing message 1.
                                playHandler.sendEmptyMessageDelayed(1, currentPlayTime);
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * The corner label shows the image type name and is hidden when that name is empty.
     */
    public void bindText(FunnySubListHolder holder, final PicEntity item) {
        holder.cornerText.setVisibility(TextUtils.isEmpty(item.sImage.getTypeName()) ? View.GONE : View.VISIBLE);
        holder.cornerText.setText(item.sImage.getTypeName());
    }

    protected TransferManager previewHelper;
    protected TransferConfig previewBuilder;

    /**
     * The preview gets the URLs of all images, not only the six shown. Universal Image Loader is
     * set up with its default configuration before each preview, and the transfer is anchored on
     * the funny_img views inside the outer row.
     */
    protected void openPreview(int position) {

        List<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            imgUrls.add(entityList.get(i).url);
        }
        previewHelper = TransferManager.getInstance(this.context);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
        previewBuilder = TransferConfig.build()
                .setNewsEntity(newsEntity)
                .setImageUrls(imgUrls)
                .setProgressOverlay(new ProgressPieController())
                .setIndicatorOverlay(new CommentIndicatorOverlay())
                .setEnabled(true)
                .setBackgroundColor(newsAdapter.context.getResources().getColor(R.color.funny_preview_img_bg))
                .setPreviewListener(new TransferManager.PreviewListener() {
                    @Override
                    public void onImageLongClick(ImageView view, String url, int position) {
                        showLongClickMenu(entityList.get(position).url);
                        DataSend.sendLogPair("38", "449");
                    }

                    @Override
                    public void onNewsEntity(NewsEntity entity) {
                        multiHolder.refreshLikeState(entity);
                    }
                })
                .bindView(multiHolder.itemView, R.id.funny_img);
        startPreview(position);
    }

    /**
     * Needs previewHelper and previewBuilder, which openPreview sets up first.
     */
    public void startPreview(int position) {
        previewBuilder.setCurrentIndex(position);
        previewHelper.apply(previewBuilder).show();
    }

    private LongClickDialog longClickDialog;

    /**
     * Menu type 0 saves the image and type 1 opens it through PicNewsReadSecondActivity with a URL
     * built by UrlUtils2. context must be an Activity, because it is cast for the dialog.
     */
    private void showLongClickMenu(final String url) {
        ArrayList<DialogListClickItem> list = new ArrayList<DialogListClickItem>();
        list.add(new DialogListClickItem(0, "保存"));
        list.add(new DialogListClickItem(1, "识图"));
        longClickDialog = new LongClickDialog((Activity) context, list);
        longClickDialog.setLongClickItemListener(new LongClickDialog.OnLongClickItemListener() {

            @Override
            public void onLongClickItem(int type, Object obj) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onLongClickItem");
                }
                switch (type) {
                    case 0:
                        saveImage(url);
                        break;
                    case 1:
                        openPicNewsRead(UrlUtils2.getRisMeanUrl(url));
                        break;
                    default:
                        break;
                }
                longClickDialog.dismiss();
            }
        });
        longClickDialog.show();
    }

    private void openPicNewsRead(String url) {
        PicNewsReadSecondActivity.gotoPicNewsReadActivity(context, url);
    }

    private void saveImage(String url) {
        // The size is passed as 0, so the free-space check passes whenever any external space is
        // available, and the name is left empty.
        downloadImage(url, "", "image/jpg", 0);
    }

    /**
     * Checks external storage in order: not mounted, then not enough free space beyond fileSize.
     * Each failure shows its own toast; otherwise the download is handed to DownloadLauncher.
     */
    private void downloadImage(String url, String name, String mimeType, long fileSize) {
        if (FileUtils2.isExternalStorageMounted()) {
            if (FileUtils2.getExternalAvailableSize() > fileSize) {
                DownloadLauncher.startDownloadSimple((Activity) context, url, name, mimeType, fileSize);
            } else {
                ToastHelper.showToast(context, R.string.sdcard_insufficient_space);
            }
        } else {
            ToastHelper.showToast(context, R.string.sdcard_can_not_be_used);
        }
    }
}

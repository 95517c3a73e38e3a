/*
 * Shows up to six image cells for one news entity and plays the animated GIFs among them one at a
 * time. Each bound cell loads its small image through Glide. When a GIF finishes loading,
 * addGifItem decodes its bytes to read the clip duration and queues an ImageDrawableItem in
 * previewItems. playGif starts one queued GIF, hides its corner label and schedules message 1
 * after that duration. The handler then stops the GIF, shows the label again and starts the next
 * item, wrapping to the first. The holders' scroll callbacks start the cycle at index 0 and stop
 * it, and tapping a cell opens the full-screen preview.
 */
package com.evrovan.weixintopic.read.funny;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.ScrollStateCallback;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.holder.FunnyMultiHolder;
import com.evrovan.weixintopic.read.adapter.holder.text.ImageDrawableItem;
import com.evrovan.weixintopic.read.entity.PicEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.pkg.ImagePreviewActivity;
import com.evrovan.weixintopic.read.funny.pkg.bean.FunnyImagePreviewInfo;
import com.evrovan.weixintopic.read.funny.pkg.bean.ImageInfo;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The entity's richImages list. Every cell position indexes into it, and its size decides both
     * the six-cell cap and whether the count badge is shown.
     */
    private List<PicEntity> funnyEntries;
    private Context context;
    private NewsEntity newsEntity;
    private int itemIndex;
    public boolean autoPlay = false;
    /**
     * These three fields describe the GIF that playGif or stopGif last touched. The handler's
     * message 1 stops gifDrawable and shows coverView, so they must still refer to the item that
     * playGif started.
     */
    GifDrawable gifDrawable;
    TextView coverView;
    int playDuration;

    @SuppressLint("HandlerLeak")
    Handler playHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    gifDrawable.stop();
                    coverView.setVisibility(View.VISIBLE);
                    // Advances to the next queued GIF and wraps around. With 3 items and
                    // currentPlayPosition 2, playPosition becomes 3, which is not below 3, so
                    // playback goes back to index 0.
                    int playPosition = currentPlayPosition + 1;
                    playGif(playPosition < previewItems.size() ? playPosition : 0);
                    break;
            }
        }
    };

    /**
     * GIF cells queued for playback, at most one per URL, kept sorted by cell position. Filled
     * in addGifItem on playHandler's thread.
     */
    private ArrayList<ImageDrawableItem> previewItems = new ArrayList<>();
    /**
     * -1 means no GIF is playing. playGif sets it to the index it starts, and sets it back to -1
     * when it stops an item that was already running.
     */
    private int currentPlayPosition = -1;


    /**
     * The image list is read from mEntity.richImages, so mEntity must be non-null here.
     */
    public PreviewAdapter(Context mContext, NewsAdapter mNewsAdapter, FunnyMultiHolder holder, NewsEntity mEntity, int mIndex) {
        this.funnyEntries = mEntity.richImages;
        this.context = mContext;
        this.newsEntity = mEntity;
        this.itemIndex = mIndex;
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the same view type, so one holder class covers them all.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the cell's size is set afterwards by ImageSizeHelper in the
        // holder's constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.funny_img_item, null, false);
        return new FunnySubListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A checked IOException from bindItem is printed and swallowed, so onBindViewHolder does
        // not propagate it.
        try {
            bindItem((FunnySubListHolder) viewHolder, position);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cell's image, sets its corner label, wires the tap handler and sets the count
     * badge. For example, with 9 images cells 0 to 5 are shown, and only cell 5 shows the badge
     * with the total of 9.
     */
    private void bindItem(final FunnySubListHolder holder, final int position) throws IOException {
        final PicEntity picEntity = funnyEntries.get(position);
        if (ListUtils2.isNotEmpty(this.funnyEntries)) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", picEntity.url + "  " + picEntity.otype);
            }
            loadImage(holder, picEntity, position);
        }
        bindText(holder, picEntity);

        // The listener captures the bound position. It sends one of two log pairs depending on
        // whether that image is animated, then opens the preview at that index.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funnyEntries.get(position).sImage.isAnimated()) {
                    DataSend.sendLogPair("38", "399");
                } else {
                    DataSend.sendLogPair("38", "417");
                }
                openPreview(position);
            }
        });

        // Only six cells are shown; the last one carries the total image count.
        if (funnyEntries.size() > 6) {
            // Index 5 is the last of the six visible cells.
            if (position == 5) {
                holder.numberBackground.setVisibility(View.VISIBLE);
                holder.numberText.setText(context.getResources().getString(R.string.funny_img_num, funnyEntries.size()));
            } else {
                holder.numberBackground.setVisibility(View.GONE);
            }
        } else {
            holder.numberBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one ImageInfo for every image, including those beyond the six shown cells. Each
     * carries the tapped index and the total count. For example, tapping cell 2 of 9 images yields
     * 9 infos, each with index 2 and count 9.
     */
    private void openPreview(int position) {
        FunnyImagePreviewInfo previewInfo = new FunnyImagePreviewInfo();
        for (int i = 0; i < funnyEntries.size(); i++) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setOriginUrl(funnyEntries.get(i).url);
            imageInfo.index = position;
            imageInfo.count = funnyEntries.size();
            imageInfo.imageSource = newsEntity;
            previewInfo.images.add(imageInfo);
        }
        ImagePreviewActivity.gotoActivity(context, previewInfo, newsEntity);
    }

    /**
     * Loads the small image URL. DiskCacheStrategy.SOURCE keeps the original downloaded data in
     * Glide's disk cache rather than a resized copy.
     */
    private void loadImage(final FunnySubListHolder holder, final PicEntity entity, final int position) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "setGlide 3");
        }
        holder.imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(entity.sImage.url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderDrawable())
                .error(placeholderDrawable())
                .into(new SimpleTarget<GlideDrawable>() {
                    // A SimpleTarget does not update any view by itself, so each callback below
                    // sets the drawable on the cell's ImageView directly.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "setGlide 4");
                        }
                        holder.imageView.setImageDrawable(placeholderDrawable());
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        holder.imageView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource.isAnimated()) {
                            // A loop count of -1 makes an animated drawable repeat without end
                            // while it runs.
                            resource.setLoopCount(-1);
                        }
                        holder.imageView.setImageDrawable(resource);
                        if (DebugLog.debugEnabled)
                            DebugLog.debug("handy", "into onResourceReady " + resource + " " + position);
                        // With more than six images, only cells 0 to 4 queue their GIFs; cell 5,
                        // which carries the count badge, is left out. With six or fewer images,
                        // every GIF cell is queued.
                        if (funnyEntries.size() > 6) {
                            if (position < 5 && entity.isGif()) {
                                addGifItem(resource, holder.cornerText, position, entity.sImage.url);
                            }
                        } else {
                            if (entity.isGif()) {
                                addGifItem(resource, holder.cornerText, position, entity.sImage.url);
                            }
                        }
                    }
                });
    }


    /**
     * Scans the list and compares each item's tag with equals. It returns true on the first match
     * and false for an empty list.
     */
    private boolean containsItem(ArrayList<ImageDrawableItem> previewItems, ImageDrawableItem item) {
        boolean found = false;
        if (!ListUtils2.isEmpty(previewItems)) {
            for (int i = 0; i < previewItems.size(); i++) {
                if (previewItems.get(i).getTag().equals(item.getTag())) {
                    if (DebugLog.debugEnabled)
                        DebugLog.debug("handy", "drawables return");
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * The lock covers only starting the thread; the decode runs on the new thread, and the add
     * and sort are posted to playHandler's thread.
     */
    private synchronized void addGifItem(final GlideDrawable resource, final TextView cornerText, final int position, final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (resource instanceof GifDrawable) {
                        // The raw GIF bytes are parsed with Movie only to read the clip length in
                        // milliseconds, which becomes the item's play time. If decoding yields
                        // null, the duration call throws and the catch below drops the item.
                        byte[] b = ((GifDrawable) resource).getData();
                        Movie movie = null;
                        movie = Movie.decodeByteArray(b, 0, b.length);
                        // The entity's docId is stored in the item. playGif later compares it with
                        // getText() to discard items that belong to another entity.
                        final ImageDrawableItem item = new ImageDrawableItem((GifDrawable) resource, position, cornerText, movie.duration(), imageUrl, newsEntity.docId);
                        playHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The duplicate check and the add run on the handler thread, the
                                // same thread whose message 1 reads previewItems.
                                if (!containsItem(previewItems, item)) {
                                    previewItems.add(item);
                                    if (DebugLog.debugEnabled)
                                        DebugLog.info("handy", "time " + item.getCount() + " drawables " + position + " size " + previewItems.size()
                                                + " title  " + newsEntity.title + " " + imageUrl);
                                    // Sorting by getOrder keeps the queue in cell order whatever
                                    // order the downloads finish in. For example, GIFs from cells
                                    // 3 and then 1 end up as [1, 3].
                                    Collections.sort(previewItems, new Comparator<ImageDrawableItem>() {
                                        @Override
                                        public int compare(ImageDrawableItem first, ImageDrawableItem second) {
                                            return compareByPosition(first, second);
                                        }

                                        public int compareByPosition(ImageDrawableItem first, ImageDrawableItem second) {
                                            return first.getOrder() - second.getOrder();
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A GIF that cannot be decoded is simply not queued for playback.
                }
            }
        }).start();

    }

    @Override
    public int getItemCount() {
        // Caps the grid at six cells: 4 images give 4 cells, and 9 images give 6.
        return funnyEntries.size() < 6 ? funnyEntries.size() : 6;
    }

    /**
     * Besides finding and sizing the cell views, the holder acts as a ScrollStateCallback. Its
     * onBegin and onEnd start and stop GIF playback for the whole adapter, not just for this cell.
     */
    class FunnySubListHolder extends RecyclerView.ViewHolder implements ScrollStateCallback {
        public RecyclingImageView recyclingImage;
        public ImageView imageView;
        public GifImageView gifImage;
        public TextView cornerText;
        public TextView numberText;
        public View numberBackground;

        public FunnySubListHolder(View itemView) {
            super(itemView);
            recyclingImage = (RecyclingImageView) itemView.findViewById(R.id.funny_img_recyc);
            imageView = (ImageView) itemView.findViewById(R.id.funny_img);
            gifImage = (GifImageView) itemView.findViewById(R.id.funny_img_gif);
            cornerText = (TextView) itemView.findViewById(R.id.funny_corner);
            numberText = (TextView) itemView.findViewById(R.id.funny_num_tv);
            numberBackground = itemView.findViewById(R.id.funny_num_bg);
            ImageSizeHelper.setFunnyImageSize(imageView);
            ImageSizeHelper.setFunnyImageSize(numberBackground);
        }

        @Override
        public void onBegin() {
            if (DebugLog.debugEnabled)
                DebugLog.debug("handy", "onAttachedToWindow " + newsEntity.docId);
            // Always restarts from the first queued GIF.
            playGif(0);
        }

        @Override
        public void onEnd() {
            if (DebugLog.debugEnabled)
                DebugLog.debug("handy", "onDetachedFromWindow");
            stopGif();
        }
    }


    /**
     * Pending message 1 is removed first so the handler cannot advance to another GIF after the
     * stop. If a valid current item exists, every queued item's label is shown again and every
     * drawable is stopped. currentPlayPosition is left unchanged here.
     */
    public void stopGif() {
        if (DebugLog.debugEnabled)
            DebugLog.debug("handy", " stopGif " + (playHandler != null));
        if (playHandler != null)
            playHandler.removeMessages(1);
        if (!ListUtils2.isEmpty(previewItems) && currentPlayPosition != -1 && currentPlayPosition < previewItems.size()) {
            // The shared fields are reloaded from the current item rather than trusted from the
            // last playGif call.
            gifDrawable = previewItems.get(currentPlayPosition).getDrawable();
            coverView = previewItems.get(currentPlayPosition).getTextView();
            if (gifDrawable != null) {
                if (DebugLog.debugEnabled)
                    DebugLog.debug("handy", "currentPlayPositon " + currentPlayPosition);
                coverView.setVisibility(View.VISIBLE);
                gifDrawable.stop();
                for (int i = 0; i < previewItems.size(); i++) {
                    previewItems.get(i).getTextView().setVisibility(View.VISIBLE);
                    previewItems.get(i).getDrawable().stop();
                }

                if (playHandler != null)
                    playHandler.removeMessages(1);
            }
        }
    }


    /**
     * Plays only on Wi-Fi, and only when the entity is null or its hasFlag is set. An index past
     * the end of the queue, or an empty queue, does nothing.
     */
    public synchronized void playGif(int playPosition) {
        if (NetworkUtils.isWifiConnected(context) && (newsEntity == null || newsEntity.hasFlag)) {
            if (DebugLog.debugEnabled)
                DebugLog.debug("handy", "playGif " + playPosition);
            if (!ListUtils2.isEmpty(previewItems)) {
                if (playPosition < previewItems.size()) {
                    ImageDrawableItem imageDrawableItem = previewItems.get(playPosition);
                    if (imageDrawableItem != null) {
                        gifDrawable = imageDrawableItem.getDrawable();
                        coverView = imageDrawableItem.getTextView();
                        playDuration = imageDrawableItem.getCount();
                        final int position = playPosition;
                        final ImageDrawableItem item = imageDrawableItem;
                        if (gifDrawable != null) {
                            // Items left over from a previously bound entity are dropped.
                            if (!newsEntity.docId.equals(imageDrawableItem.getText())) {
                                // After the removal, the same index holds the next item, so the
                                // recursive call retries that index. For example, with [a from
                                // another entity, b], playing index 0 removes a and then plays b
                                // at index 0.
                                previewItems.remove(imageDrawableItem);
                                playGif(position);
                                if (DebugLog.debugEnabled)
                                    DebugLog.warn("handy", "return " + imageDrawableItem.getText() + " " + position);
                                return;
                            }
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("handy", "mEntity " + newsEntity.docId + " " + item.getText() + " content " + newsEntity.content + " isVisit " + newsEntity.hasFlag);
                                DebugLog.info("handy", "playTime " + position + " " + playDuration + " " + gifDrawable.isRunning() + " " + previewItems.size() + " " + item.getTag());
                            }
                            // Calling playGif on a GIF that is already running stops it instead.
                            // No message is scheduled in that case, so the cycle does not advance.
                            if (gifDrawable.isRunning()) {
                                gifDrawable.stop();
                                currentPlayPosition = -1;
                            } else {
                                if (gifDrawable.isAnimated())
                                    gifDrawable.setLoopCount(-1);
                                gifDrawable.start();
                                coverView.setVisibility(View.GONE);
                                currentPlayPosition = position;
                                // Message 1 fires after the decoded clip duration. For example, a
                                // 2400 ms GIF runs for 2.4 s before the next one starts.
                                playHandler.sendEmptyMessageDelayed(1, playDuration);
                            }
                        }
                    }
                }

            }
        }
    }

    public void bindText(FunnySubListHolder holder, PicEntity entity) {
        // TextUtils.isEmpty treats both null and "" as empty, so the label is hidden whenever the
        // type name is missing.
        holder.cornerText.setVisibility(TextUtils.isEmpty(entity.sImage.getTypeName()) ? View.GONE : View.VISIBLE);
        holder.cornerText.setText(entity.sImage.getTypeName());
    }

    public ColorDrawable placeholderDrawable() {
        // A new ColorDrawable is built on each call, so the placeholder and the error image are
        // separate instances.
        return new ColorDrawable(context.getResources().getColor(R.color.bottom_background));
    }
}
